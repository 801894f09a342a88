/*
 * Shows category names (catename) in a grid and highlights one of them. getView reuses cells
 * through a ViewHolder stored in the view's tag, sizes the text by name length, and styles the
 * cell at selectorPosition as selected. changeState moves that highlight, and changeData swaps the
 * list and moves the highlight back to the first item; both then call notifyDataSetChanged so the
 * grid redraws.
 */
package com.alviria.kanjihui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.alviria.kanjihui.databean.GongQiuFenLeiData;

import java.util.ArrayList;
import java.util.List;

/**
 * 供求
 * **/
public class GongQiuFenLeiAdapter extends BaseAdapter {
    private Context mContext;
    private List<GongQiuFenLeiData> mList;
    /**
     * Index of the highlighted cell. It starts at INIT_POSITION, so the first category shows as
     * selected until changeState is called.
     */
    private int selectorPosition = 0;
    public static final int INIT_POSITION = 0;

    public GongQiuFenLeiAdapter(Context mContext, List<GongQiuFenLeiData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        if (null != mList) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public GongQiuFenLeiData getItem(int position) {
        if (null != mList) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; no id is read from the data.
        if (null != mList) {
            return position;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new cell is inflated and has its TextView looked up; a recycled cell reuses the
        // holder saved in its tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.singlegridview_item, null);
            viewHolder.name_txt = (TextView) convertView.findViewById(R.id.name_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GongQiuFenLeiData temp = mList.get(position);
        viewHolder.name_txt.setText(temp.catename);
        // Names longer than four characters use the smaller size. For example, a five-character
        // name is drawn at 12 and a four-character one at 14.
        if (temp.catename.length() > 4) {
            viewHolder.name_txt.setTextSize(12);
        } else {
            viewHolder.name_txt.setTextSize(14);
        }

        // Both branches set the background and the selected state, because a recycled cell keeps
        // whatever its previous position set.
        if (selectorPosition == position) {
            viewHolder.name_txt.setBackgroundResource(R.drawable.btn_bg_app_empty_shape);
            viewHolder.name_txt.setSelected(true);
        } else {
            viewHolder.name_txt.setBackgroundResource(R.drawable.btn_gray1_empty_shape);
            viewHolder.name_txt.setSelected(false);
        }
        return convertView;
    }

    /**
     * Moves the highlight and redraws every cell. The position is not range-checked, so a value
     * outside the list simply highlights nothing.
     */
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and resets the highlight to the first item, because the old index may not
     * match the new data.
     */
    public void changeData(ArrayList<GongQiuFenLeiData> infos1) {
        mList = infos1;
        selectorPosition = INIT_POSITION;
        notifyDataSetChanged();
    }


    class ViewHolder {
        TextView name_txt;
    }
}
