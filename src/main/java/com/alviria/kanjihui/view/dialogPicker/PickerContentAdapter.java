/*
 * Adapts a string list to a picker list: getCount treats a null list as empty, and getView reuses
 * or builds a plain TextView row and sets it to the string at that position. Rows are made in
 * code, so no layout resource is involved.
 */
package com.alviria.kanjihui.view.dialogPicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One centred text row per string of a picker list.
 */
public class PickerContentAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> contentList;

    public PickerContentAdapter(Context context, ArrayList<String> contentList) {
        this.mContext = context;
        this.contentList = contentList;
    }

    @Override
    public int getCount() {
        return contentList == null ? 0 : contentList.size();
    }

    @Override
    public String getItem(int position) {
        return contentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // Row height is 48 dp turned into pixels by the screen density; at density 2.0 that is
            // 96 px. The text size 16 is read as sp, the unit setTextSize(float) uses.
            int height = (int) (48 * mContext.getResources().getDisplayMetrics().density);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setTextColor(0xff333333);
        }
        textView.setText(getItem(position));
        return textView;
    }
}
