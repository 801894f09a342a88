/*
 * Shows vaccine brands as expandable groups, each with a three-column grid of its companies, and
 * lets the user toggle companies in and out of a shared selection list. The selection list comes
 * from the caller and is changed in place, so the caller sees the result through its own reference
 * or through getSelectJiMiaoDataArrayList. A company counts as selected when some entry matches
 * both its brand name and its company name. Group and child views are recycled through holder
 * objects kept in each view's tag.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linyuzai.expandablegridview.ExpandableGridAdapter;
import com.pelrilia.zhushou.databean.JiMiaoCompanyData;
import com.pelrilia.zhushou.databean.JiMiaoData;
import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

/**
 * Grid adapter for choosing vaccine companies grouped by brand.
 */
public class JiMiaoXuanZeAdapter extends ExpandableGridAdapter {

    private Context mContext;
    private ArrayList<JiMiaoData> jiMiaoDataArrayList;
    /**
     * Entries the user has picked; it starts with whatever the caller passes in, so companies
     * already in it show as selected on the first bind.
     */
    private ArrayList<ShaiXuanJiMiaoData> selectJiMiaoDataArrayList;

    public JiMiaoXuanZeAdapter(Context context, ArrayList<JiMiaoData> jiMiaoDataArrayList, ArrayList<ShaiXuanJiMiaoData> selectJiMiaoDataArrayList) {
        mContext = context;
        this.jiMiaoDataArrayList = jiMiaoDataArrayList;
        this.selectJiMiaoDataArrayList = selectJiMiaoDataArrayList;
    }

    public ArrayList<ShaiXuanJiMiaoData> getSelectJiMiaoDataArrayList() {
        return selectJiMiaoDataArrayList;
    }

    @Override
    public int getGridGroupCount() {
        return jiMiaoDataArrayList.size();
    }

    @Override
    public int getGridChildCount(int gridGroupPosition) {
        // The child count is the size of the group's company list, so a group with no companies
        // expands to an empty grid.
        return jiMiaoDataArrayList.get(gridGroupPosition).companys.size();
    }

    @Override
    public int getNumColumns(int gridGroupPosition) {
        // Every group uses a fixed three-column grid whatever its position.
        return 3;
    }

    @Override
    public View getGridGroupView(final int gridGroupPosition, boolean isExpand, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_group, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.group_name_txt = (TextView) convertView.findViewById(R.id.group_name_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        viewHolder.group_name_txt.setText(jiMiaoDataArrayList.get(gridGroupPosition).brandname);
        return convertView;
    }

    @Override
    public View getGridChildView(final int gridGroupPosition, final int gridChildPosition, View convertView, ViewGroup parent) {

        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_child, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.child_name_txt = (TextView) convertView.findViewById(R.id.child_name_txt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        final JiMiaoData groupData = jiMiaoDataArrayList.get(gridGroupPosition);
        final JiMiaoCompanyData childData = jiMiaoDataArrayList.get(gridGroupPosition).companys.get(gridChildPosition);
        boolean isSelected = false;
        // The tag is cleared first because this view may be recycled from another company; a stale
        // entry left in the tag would be the one removed on the next click.
        viewHolder.child_name_txt.setTag(null);
        // Linear scan over the selection: on a match the entry itself becomes the tag, so a click
        // can remove exactly that entry, and the first match wins.
        for (int i = 0; i < selectJiMiaoDataArrayList.size(); i++) {
            ShaiXuanJiMiaoData tempData = selectJiMiaoDataArrayList.get(i);
            if (tempData.brandname.equals(groupData.brandname) && tempData.companyname.equals(childData.companyname)) {
                viewHolder.child_name_txt.setTag(tempData);
                isSelected = true;
                break;
            }
        }

        if (isSelected) {
            viewHolder.child_name_txt.setSelected(true);
        } else {
            viewHolder.child_name_txt.setSelected(false);
        }
        viewHolder.child_name_txt.setText(jiMiaoDataArrayList.get(gridGroupPosition).companys.get(gridChildPosition).companyname);
        viewHolder.child_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means the company is not selected, so a new entry is built from the
                // group id, brand name, company id and company name and appended. Otherwise the
                // stored entry is removed from the list. Both branches call notifyDataSetChanged,
                // so every child is rebound and its tag and selected state are worked out again
                // from the list.
                ShaiXuanJiMiaoData mShaiXuanJiMiaoData = (ShaiXuanJiMiaoData) v.getTag();
                if (mShaiXuanJiMiaoData == null) {
                    ShaiXuanJiMiaoData jiMiaoData = new ShaiXuanJiMiaoData();
                    jiMiaoData.id = groupData.id;
                    jiMiaoData.brandname = groupData.brandname;
                    jiMiaoData.ccompanyid = childData.ccompanyid;
                    jiMiaoData.companyname = childData.companyname;
                    selectJiMiaoDataArrayList.add(jiMiaoData);
                    notifyDataSetChanged();
                } else {
                    selectJiMiaoDataArrayList.remove(mShaiXuanJiMiaoData);
                    v.setTag(null);
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    class GroupViewHolder {
        TextView group_name_txt;
    }

    class ChildViewHolder {
        TextView child_name_txt;
    }
}
