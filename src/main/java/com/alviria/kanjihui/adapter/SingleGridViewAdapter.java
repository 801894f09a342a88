package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.CaiWuFenLeiData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows CaiWuFenLeiData entries as a single-select grid of name labels and marks the entry at
 * selectorPosition with a different background and the selected state. changeState moves that
 * mark. changeData swaps the list and puts the mark back on the first entry. Both redraw the grid.
 * Rows are recycled through a ViewHolder kept as the view's tag, which also stores the label's
 * inflated text size so a shrunk label can be restored.
 */
public class SingleGridViewAdapter extends BaseAdapter {

    private Context mContext;// 上下文
    private List<CaiWuFenLeiData> mList;//数据集合
    public final static int INIT_POSITION = 0;
    /**
     * Starts at 0, so the first entry shows as selected before changeState is ever called.
     */
    private int selectorPosition = INIT_POSITION;//选中的位置

    public SingleGridViewAdapter(Context context, List<CaiWuFenLeiData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public CaiWuFenLeiData getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not tied to the entries themselves.
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.singlegridview_item, null);
            holder = new ViewHolder();
            holder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
            // Read once, when the row is first inflated, in pixels. This is before any resizing,
            // so it stays the layout's own size.
            holder.defaultTextSize = holder.name_txt.getTextSize();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CaiWuFenLeiData caiWuFenLeiData = mList.get(position);
        // Names longer than 3 characters get size 12 in the default unit, sp. Names of 3 or fewer
        // characters, for example "ABC", get the saved pixel size back. That restore is needed
        // because the recycled label may have been shrunk for an earlier, longer name.
        if (caiWuFenLeiData.catename.length() > 3) {
            holder.name_txt.setTextSize(12);
        } else {
            holder.name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        }
        holder.name_txt.setText(caiWuFenLeiData.catename);
        // 设置选中状态
        if (selectorPosition == position) {
            holder.name_txt.setBackgroundResource(R.drawable.btn_bg_app_empty_shape);
            holder.name_txt.setSelected(true);
        } else {
            holder.name_txt.setBackgroundResource(R.drawable.btn_gray1_empty_shape);
            holder.name_txt.setSelected(false);
        }
        return convertView;
    }

    /**
     * 刷新状态
     *
     * @param selectorPosition
     */
    public void changeState(int selectorPosition) {
        // There is no range check. A position outside the list marks no entry at all.
        this.selectorPosition = selectorPosition;
        notifyDataSetChanged();
    }

    /**
     * 改变数据源
     * @param list
     */
    public void changeData(ArrayList<CaiWuFenLeiData> list) {
        // Resets the mark to the first entry, because the old index may not fit the new list.
        mList = list;
        selectorPosition = INIT_POSITION;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView name_txt;//名字
        float defaultTextSize;
    }
}
