/*
 * Holds three Calendars, the two bounds and the current selection, and a dialog built once in
 * code. Every change goes through refreshWheels, which clamps the selection into the bounds and
 * then sets each wheel's range and value from it. show parses the starting text, refreshes and
 * opens the dialog. onValueChange rebuilds the selection from all the wheels after any wheel
 * moves, and confirm passes the selection in milliseconds to the callback. After onDestroy drops
 * the dialog, show does nothing.
 */
package com.alviria.kanjihui.view.dialogPicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alviria.kanjihui.R;

import java.util.Calendar;

/**
 * Bottom dialog with year, month and day wheels (plus hour and minute when precise time is on),
 * limited to [begin, end]. Confirm hands the chosen time in milliseconds to the callback.
 */
public class CustomDatePicker implements NumberPicker.OnValueChangeListener {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Context mContext;
    private Callback mCallback;
    /**
     * Each of the three starts at the creation time; the constructor overwrites the bounds and
     * show overwrites the selection.
     */
    private Calendar mBeginTime = Calendar.getInstance();
    private Calendar mEndTime = Calendar.getInstance();
    private Calendar mSelectedTime = Calendar.getInstance();

    private Dialog mPickerDialog;
    /**
     * Created and added left to right in this order, which matches the order of the wheels array
     * in refreshWheels.
     */
    private NumberPicker mYearPicker, mMonthPicker, mDayPicker, mHourPicker, mMinutePicker;

    /**
     * When false, the hour and minute wheels are hidden, and neither show nor onValueChange takes
     * hour or minute from them.
     */
    private boolean mCanShowPreciseTime;
    private boolean mScrollLoop = true;

    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mContext = context;
        mCallback = callback;
        // min and max let callers pass the bounds in either order; (end, begin) gives the same
        // range as (begin, end).
        mBeginTime.setTimeInMillis(Math.min(beginTimestamp, endTimestamp));
        mEndTime.setTimeInMillis(Math.max(beginTimestamp, endTimestamp));
        // The views must exist before the two setters below, which use the hour and minute wheels
        // and the dialog window.
        initView();
        setCanShowPreciseTime(false);
        setCanShowAnim(true);
    }

    private void initView() {
        mPickerDialog = new Dialog(mContext, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);

        LinearLayout buttons = new LinearLayout(mContext);
        TextView cancel = newButton(R.string.date_picker_cancel, Gravity.START | Gravity.CENTER_VERTICAL);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerDialog.dismiss();
            }
        });
        TextView confirm = newButton(R.string.queding, Gravity.END | Gravity.CENTER_VERTICAL);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the selection as refreshWheels last clamped it, so the value lies within
                // [begin, end].
                mCallback.onTimeSelected(mSelectedTime.getTimeInMillis());
                mPickerDialog.dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(mContext);
        // newWheel also registers this object as the value listener, so moving any wheel reaches
        // onValueChange.
        mYearPicker = newWheel(wheels);
        mMonthPicker = newWheel(wheels);
        mDayPicker = newWheel(wheels);
        mHourPicker = newWheel(wheels);
        mMinutePicker = newWheel(wheels);
        root.addView(wheels);

        mPickerDialog.setContentView(root);
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom gravity with full width and wrapped height docks the dialog along the bottom
            // edge.
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private TextView newButton(int text, int gravity) {
        TextView button = new TextView(mContext);
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setGravity(gravity);
        button.setTextSize(16);
        button.setTextColor(0xff333333);
        button.setText(text);
        // Width 0 with weight 1 splits the row evenly between cancel on the left and confirm on
        // the right.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private NumberPicker newWheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(mContext);
        // Blocking focus to the descendants keeps the wheel's text field from taking focus, so
        // values can only be scrolled, not typed.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * With precise time off only the date is chosen (00:00, or the bound's time on a bound day).
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
        mHourPicker.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
        mMinutePicker.setVisibility(canShowPreciseTime ? View.VISIBLE : View.GONE);
    }

    public void setScrollLoop(boolean canLoop) {
        mScrollLoop = canLoop;
        // Refreshing applies the new wrap setting to every wheel at once.
        refreshWheels();
    }

    /**
     * Whether the dialog slides in and out.
     */
    public void setCanShowAnim(boolean canShowAnim) {
        Window window = mPickerDialog.getWindow();
        if (window != null) {
            // 0 turns the window animation off.
            window.setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
        }
    }

    /**
     * Opens on the given date text (yyyy-MM-dd, with HH:mm when precise time is on); text that is
     * not such a date opens on now. The start is kept within the bounds.
     */
    public void show(String dateStr) {
        // Null after onDestroy, so show then returns without effect.
        if (mPickerDialog == null) {
            return;
        }
        // A result of 0 from str2Long falls back to the current time.
        long time = DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime);
        mSelectedTime.setTimeInMillis(time != 0 ? time : System.currentTimeMillis());
        if (!mCanShowPreciseTime) {
            mSelectedTime.set(Calendar.HOUR_OF_DAY, 0);
            mSelectedTime.set(Calendar.MINUTE, 0);
        }
        // No wheel shows seconds, so they are zeroed. A confirmed value is therefore a whole
        // minute unless clamping copies a bound's own seconds.
        mSelectedTime.set(Calendar.SECOND, 0);
        mSelectedTime.set(Calendar.MILLISECOND, 0);
        refreshWheels();
        mPickerDialog.show();
    }

    /**
     * Dismisses and releases the dialog; the null check makes a second call harmless.
     */
    public void onDestroy() {
        if (mPickerDialog != null) {
            mPickerDialog.dismiss();
            mPickerDialog = null;
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The day is read first and the day of month is set to 1 before year and month change, so
        // getActualMaximum measures the chosen month rather than one that rolled over. For
        // example, day 31 with February 2023 chosen: max is 28, so the day becomes 28.
        int day = mDayPicker.getValue();
        mSelectedTime.set(Calendar.DAY_OF_MONTH, 1);
        mSelectedTime.set(Calendar.YEAR, mYearPicker.getValue());
        mSelectedTime.set(Calendar.MONTH, mMonthPicker.getValue() - 1);
        mSelectedTime.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelectedTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (mCanShowPreciseTime) {
            mSelectedTime.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
            mSelectedTime.set(Calendar.MINUTE, mMinutePicker.getValue());
        }
        // Clamps the rebuilt selection to the bounds and narrows the remaining wheels to the new
        // year and month.
        refreshWheels();
    }

    /**
     * Clamps the selection to the bounds and narrows each wheel to what the bounds allow for the
     * fields above it.
     */
    private void refreshWheels() {
        // Clamping copies the bound's exact time, including its hour, minute and seconds.
        if (mSelectedTime.before(mBeginTime)) {
            mSelectedTime.setTimeInMillis(mBeginTime.getTimeInMillis());
        } else if (mSelectedTime.after(mEndTime)) {
            mSelectedTime.setTimeInMillis(mEndTime.getTimeInMillis());
        }
        // Walks from year down to minute. A field's range is limited by a bound only while every
        // larger field equals that bound's value.
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        NumberPicker[] wheels = {mYearPicker, mMonthPicker, mDayPicker, mHourPicker, mMinutePicker};
        boolean atBegin = true;
        boolean atEnd = true;
        for (int i = 0; i < fields.length; i++) {
            int field = fields[i];
            // Calendar months run 0 to 11; the offset shows them as 1 to 12, and onValueChange
            // subtracts it again.
            int offset = field == Calendar.MONTH ? 1 : 0;
            int value = mSelectedTime.get(field) + offset;
            // Example: begin 2020-03-15, end 2021-06-10, selection 2020-05-01. The year wheel is
            // 2020 to 2021; atBegin stays true and atEnd turns false. The month wheel is 3 to 12
            // at 5, after which atBegin turns false. The day wheel is 1 to 31, May's actual range.
            int min = (atBegin ? mBeginTime.get(field) : mSelectedTime.getActualMinimum(field)) + offset;
            int max = (atEnd ? mEndTime.get(field) : mSelectedTime.getActualMaximum(field)) + offset;
            setRange(wheels[i], min, max, value);
            // &= keeps each flag false once any larger field has differed from the bound.
            atBegin &= value == mBeginTime.get(field) + offset;
            atEnd &= value == mEndTime.get(field) + offset;
        }
    }

    private void setRange(NumberPicker wheel, int min, int max, int value) {
        // When the new range lies wholly above the old maximum, the max is raised first, so the
        // min never passes the max between the two calls.
        if (min > wheel.getMaxValue()) {
            wheel.setMaxValue(max);
            wheel.setMinValue(min);
        } else {
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
        }
        // Set after both limits, so the value falls within the new range.
        wheel.setValue(value);
        // Reapplied on every refresh, so after each range change each wheel keeps the caller's
        // loop choice.
        wheel.setWrapSelectorWheel(mScrollLoop);
    }
}
