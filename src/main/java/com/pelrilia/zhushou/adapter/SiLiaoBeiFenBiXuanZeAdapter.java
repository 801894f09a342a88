/*
 * Backs a list or grid of percentage options that the user toggles on and off. The selection lives
 * in a list supplied by the caller and read back through the getter. A row counts as selected when
 * any entry in that list has an equal percent string. Each click adds or removes an entry and then
 * rebinds every row, so highlight state and view tags always come from the selection list.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrilia.zhushou.databean.SiLiaoBaiFenBiData;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class SiLiaoBeiFenBiXuanZeAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<SiLiaoBaiFenBiData> dataList;
    /**
     * Kept by reference, so each add and remove made by a click shows up in the caller's own list.
     */
    private ArrayList<SiLiaoBaiFenBiData> selectDataList;

    public SiLiaoBeiFenBiXuanZeAdapter(Context mContext, ArrayList<SiLiaoBaiFenBiData> dataList, ArrayList<SiLiaoBaiFenBiData> selectDataList) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.selectDataList = selectDataList;
    }

    /**
     * Returns the same list instance that clicks change, not a snapshot.
     */
    public ArrayList<SiLiaoBaiFenBiData> getSelectSiLiaoBaiFenBiDataArrayList() {
        return selectDataList;
    }

    @Override
    public int getCount() {
        // A null data list reports zero rows, so the view binds nothing.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public SiLiaoBaiFenBiData getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return dataList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder mChildViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_child, parent, false);
            mChildViewHolder = new ChildViewHolder();
            mChildViewHolder.child_name_txt = (TextView) convertView.findViewById(R.id.child_name_txt);
            convertView.setTag(mChildViewHolder);
        } else {
            mChildViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final SiLiaoBaiFenBiData siLiaoBaiFenBiData = dataList.get(position);
        boolean isSelected = false;
        // The view may be recycled and still carry the previous row's selected entry in its tag.
        // Clearing it first keeps a click from removing the wrong entry.
        mChildViewHolder.child_name_txt.setTag(null);
        // This is a linear scan on percent text, and the first match wins. A row showing "20" is
        // highlighted if any selected entry has percent "20", even a different object.
        for (int i = 0; i < selectDataList.size(); i++) {
            SiLiaoBaiFenBiData selectedData = selectDataList.get(i);
            if (selectedData.percent.equals(siLiaoBaiFenBiData.percent)) {
                isSelected = true;
                // The tag stores the exact instance found in the list, so a later remove takes out
                // that instance.
                mChildViewHolder.child_name_txt.setTag(selectedData);
                break;
            }
        }
        if (isSelected) {
            mChildViewHolder.child_name_txt.setSelected(true);
        } else {
            mChildViewHolder.child_name_txt.setSelected(false);
        }
        mChildViewHolder.child_name_txt.setText(siLiaoBaiFenBiData.percent);
        mChildViewHolder.child_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiLiaoBaiFenBiData selectedData = (SiLiaoBaiFenBiData) v.getTag();
                // A null tag means the row is not selected, so the row's own data object is added.
                // Otherwise the tagged instance is removed. In both cases the full refresh rebinds
                // the row and resets its tag.
                if (selectedData == null) {
                    selectDataList.add(siLiaoBaiFenBiData);
                    notifyDataSetChanged();
                } else {
                    selectDataList.remove(selectedData);
                    v.setTag(null);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Only the rows are replaced. Earlier selections stay, and any whose percent matches a new row
     * show as selected.
     */
    public void changeData(ArrayList<SiLiaoBaiFenBiData> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Cached in the convertView tag so findViewById runs only when a row is inflated.
     */
    class ChildViewHolder {
        TextView child_name_txt;
    }
}
