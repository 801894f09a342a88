/*
 * Presents a list of strings in a title-less dialog pinned to the bottom of the window at full
 * width, and reports the tapped row's position through Callback before dismissing. The constructor
 * builds the dialog and binds the adapter immediately, so show and setCancelable always act on a
 * dialog that is ready. After a row is picked, the dialog reference is cleared and later show and
 * setCancelable calls do nothing, so picking again needs a new instance.
 */
package com.pelrilia.zhushou.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.view.dialogPicker.PickerContentAdapter;

import java.util.ArrayList;

public class ContentPicker2 {
    private Dialog mPickerDialog;
    private boolean mCanDialogShow;

    private ListView content_listview;
    private ArrayList<String> contentList = new ArrayList<>();
    private TextView tipsText;
    private Callback mCallback;
    private Context mContext;

    public ContentPicker2(final Context mContext, Callback callback, ArrayList<String> contentList) {
        this.mContext = mContext;
        this.mCallback = callback;
        this.contentList = contentList;
        initView();
        initData();
        mCanDialogShow = true;
    }

    private void initView() {
        mPickerDialog = new Dialog(mContext, R.style.date_picker_dialog);
        mPickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPickerDialog.setContentView(R.layout.dialog_content_picker2);

        Window window = mPickerDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        tipsText = mPickerDialog.findViewById(R.id.tv_tips);
        // The tip line starts hidden, and only setTips can reveal it.
        tipsText.setVisibility(View.GONE);

        content_listview = mPickerDialog.findViewById(R.id.content_listview);
    }

    private void initData() {
        PickerContentAdapter adapter = new PickerContentAdapter(mContext, contentList);
        content_listview.setAdapter(adapter);
        content_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String data = (String) (parent.getAdapter().getItem(position));
                // The raw list position is passed on, and the caller maps it back to its own list.
                mCallback.onPickerSelected(position);
                if (mPickerDialog != null && mPickerDialog.isShowing()) {
                    mPickerDialog.dismiss();
                    // Setting the dialog to null is what makes canShow return false after a pick.
                    // Cancelling the dialog keeps the reference, so show can reopen it.
                    mPickerDialog = null;
                }
            }
        });

    }


    public void setTips(String value) {
        // Null or empty text hides the tip line rather than showing a blank one.
        if (TextUtils.isEmpty(value)) {
            tipsText.setVisibility(View.GONE);
        } else {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(value);
        }
    }

    public void show() {
        if (!canShow()) {
            return;
        }
        mPickerDialog.show();
    }

    private boolean canShow() {
        return mCanDialogShow && mPickerDialog != null;
    }

    public void setCancelable(boolean cancelable) {
        if (!canShow()) {
            return;
        }
        mPickerDialog.setCancelable(cancelable);
    }


    public interface Callback {
        void onPickerSelected(int index);
    }


}
