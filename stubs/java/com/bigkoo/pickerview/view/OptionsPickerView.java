/*
 * selected holds the chosen row of each column. setPicker clears the first column, select records
 * a tap, and refresh zeroes every later column before refilling its adapter from items. items
 * indexes the nested lists by the rows chosen in the earlier columns. Confirm reports the selected
 * array as it stands at that moment.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for OptionsPickerView of Android-PickerView (com.contrarywind:Android-PickerView 4.1.x,
 * not on Maven Central): a bottom dialog with a bar (cancel "取消" tagged "cancel", the title,
 * confirm "确定" tagged "submit") over one to three linked single-choice ListViews tagged
 * "options1".."options3". Picking a row in a column resets the columns after it to their first
 * row. Confirm dismisses the dialog and reports the three chosen indexes (0 for unused columns).
 * Rows show IPickerViewData.getPickerViewText(), else toString().
 */
public class OptionsPickerView<T> {
    private final OptionsPickerBuilder builder;
    private final Dialog dialog;
    private final ListView[] columns = new ListView[3];
    private final int[] selected = new int[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
        Context context = builder.context;
        // A Dialog window is used here, whereas the library by default adds its picker to the
        // activity's decor view rather than opening a dialog.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", builder.cancelColor, "cancel");
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView title = barText(builder.titleText, builder.titleColor, "title");
        title.setGravity(Gravity.CENTER);
        TextView submit = barText("确定", builder.submitColor, "submit");
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);

        LinearLayout wheels = new LinearLayout(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < columns.length; i++) {
            final int column = i;
            ListView list = new ListView(context);
            list.setTag("options" + (i + 1));
            list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            // Lines are drawn between every row here; the library's wheels draw the divider colour
            // only around the centre row.
            list.setDivider(new ColorDrawable(builder.dividerColor));
            list.setDividerHeight(1);
            // A tap chooses a row here, where the library's wheels take the row scrolled to the
            // centre.
            list.setOnItemClickListener((parent, view, position, id) -> select(column, position));
            wheels.addView(list, new LinearLayout.LayoutParams(0, height, 1));
            columns[i] = list;
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        selected[0] = 0;
        refresh(0);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private TextView barText(String text, int color, String tag) {
        TextView view = new TextView(builder.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTag(tag);
        int padding = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private void select(int column, int position) {
        selected[column] = position;
        ((ArrayAdapter<?>) columns[column].getAdapter()).notifyDataSetChanged();
        refresh(column + 1);
    }

    /** Refills the columns from the given one on, each starting at its first row. */
    private void refresh(int from) {
        for (int c = from; c < columns.length; c++) {
            if (c > from) {
                selected[c] = 0;
            }
            List<?> items = items(c);
            ListView list = columns[c];
            list.setVisibility(items == null ? View.GONE : View.VISIBLE);
            List<String> texts = new ArrayList<>();
            if (items != null) {
                for (Object item : items) {
                    texts.add(item instanceof IPickerViewData
                            ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
                }
            }
            list.setAdapter(new Rows(c, texts));
            if (!texts.isEmpty()) {
                list.setItemChecked(selected[c], true);
            }
        }
    }

    /** The options a column shows for the rows chosen before it; null if the column is unused. */
    private List<?> items(int column) {
        if (column == 0) {
            return options1;
        }
        if (column == 1) {
            return options2 == null ? null : at(options2, selected[0]);
        }
        return options3 == null ? null : at(at(options3, selected[0]), selected[1]);
    }

    private static <E> List<E> at(List<List<E>> lists, int index) {
        return index < lists.size() && lists.get(index) != null ? lists.get(index) : Collections.emptyList();
    }

    /** Rows in the builder's text size and colours, the chosen row in the centre colour. */
    private class Rows extends ArrayAdapter<String> {
        private final int column;

        Rows(int column, List<String> texts) {
            super(builder.context, android.R.layout.simple_list_item_single_choice, texts);
            this.column = column;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) super.getView(position, convertView, parent);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
            row.setTextColor(position == selected[column] ? builder.textColorCenter : builder.textColorOut);
            row.setMinHeight(Math.round(row.getLineHeight() * builder.lineSpacingMultiplier));
            return row;
        }
    }
}
