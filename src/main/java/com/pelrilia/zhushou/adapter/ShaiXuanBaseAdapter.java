package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.pelrilia.zhushou.view.MyGridView;

import java.util.ArrayList;

/**
 * Grid of the chosen filter values of the filter screen, one selected-looking cell each. The
 * screen shows and hides the grid itself; a null list shows nothing.
 */
public abstract class ShaiXuanBaseAdapter<T> extends BaseAdapter {
    private Context mContext;
    private ArrayList<T> dataList;

    ShaiXuanBaseAdapter(Context context, ArrayList<T> dataList, MyGridView gridView) {
        this.mContext = context;
        this.dataList = dataList;
    }

    /** The cell text of one value. */
    protected abstract String getText(T data);

    public void changeData(ArrayList<T> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_child, parent, false);
        }
        TextView child_name_txt = (TextView) convertView.findViewById(R.id.child_name_txt);
        child_name_txt.setSelected(true);
        child_name_txt.setText(getText(getItem(position)));
        return convertView;
    }
}
