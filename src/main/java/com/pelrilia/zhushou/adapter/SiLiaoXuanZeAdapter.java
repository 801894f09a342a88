/*
 * Shows companies as expandable group headers, each with its fodders laid out as a two-column grid
 * of toggle cells. Selections are kept in a caller-supplied list of ShaiXuanSiLiaoData records. A
 * cell counts as selected when a record's company name and fodder name both equal that cell's.
 * Clicking a cell creates or removes such a record and then refreshes the whole grid, which
 * reapplies highlight state and the view tags that the click handler depends on.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linyuzai.expandablegridview.ExpandableGridAdapter;
import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoXiLieData;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class SiLiaoXuanZeAdapter extends ExpandableGridAdapter {

    private Context mContext;

    private ArrayList<SiLiaoData> siLiaoDataArrayList;
    /**
     * Held by reference. The caller reads the same list back through the getter below after the
     * user has made choices.
     */
    private ArrayList<ShaiXuanSiLiaoData> selectSiLiaoDataArrayList;

    public SiLiaoXuanZeAdapter(Context mContext, ArrayList<SiLiaoData> siLiaoDataArrayList, ArrayList<ShaiXuanSiLiaoData> selectSiLiaoDataArrayList) {
        this.mContext = mContext;
        this.siLiaoDataArrayList = siLiaoDataArrayList;
        this.selectSiLiaoDataArrayList = selectSiLiaoDataArrayList;
    }

    /**
     * Returns the live list that clicks change.
     */
    public ArrayList<ShaiXuanSiLiaoData> getSelectSiLiaoDataArrayList() {
        return selectSiLiaoDataArrayList;
    }

    @Override
    public int getGridGroupCount() {
        return siLiaoDataArrayList.size();
    }

    @Override
    public int getGridChildCount(int groupPosition) {
        // Each group has one child cell per entry in that company's fodders list.
        return siLiaoDataArrayList.get(groupPosition).fodders.size();
    }

    @Override
    public View getGridGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder mGroupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_group, parent, false);
            mGroupViewHolder = new GroupViewHolder();
            mGroupViewHolder.group_name_txt = (TextView) convertView.findViewById(R.id.group_name_txt);
            convertView.setTag(mGroupViewHolder);
        } else {
            mGroupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The group header shows only the company name.
        mGroupViewHolder.group_name_txt.setText(siLiaoDataArrayList.get(groupPosition).companyname);
        return convertView;
    }

    @Override
    public View getGridChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        ChildViewHolder mChildViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_child, parent, false);
            mChildViewHolder = new ChildViewHolder();
            mChildViewHolder.child_name_txt = (TextView) convertView.findViewById(R.id.child_name_txt);
            convertView.setTag(mChildViewHolder);
        } else {
            mChildViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final SiLiaoData groupData = siLiaoDataArrayList.get(groupPosition);
        final SiLiaoXiLieData childData = siLiaoDataArrayList.get(groupPosition).fodders.get(childPosition);
        boolean isSelected = false;
        // The tag is reset because a recycled cell may still hold the record of the cell it showed
        // before.
        mChildViewHolder.child_name_txt.setTag(null);
        // Matching needs both names to be equal. So one fodder name listed under two companies
        // gives two separate selections, and selecting it in one group does not highlight it in
        // the other.
        for (int i = 0; i < selectSiLiaoDataArrayList.size(); i++) {
            ShaiXuanSiLiaoData selectedData = selectSiLiaoDataArrayList.get(i);
            if (selectedData.companyname.equals(groupData.companyname) && selectedData.foddername.equals(childData.foddername)) {
                isSelected = true;
                // The matched record is kept on the view so the click handler can remove that same
                // record.
                mChildViewHolder.child_name_txt.setTag(selectedData);
                break;
            }
        }
        if (isSelected) {
            mChildViewHolder.child_name_txt.setSelected(true);
        } else {
            mChildViewHolder.child_name_txt.setSelected(false);
        }
        mChildViewHolder.child_name_txt.setText(siLiaoDataArrayList.get(groupPosition).fodders.get(childPosition).foddername);
        mChildViewHolder.child_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null tag means the cell is unselected. In that case a new record is built,
                // taking the ids and names from the group and child data, rather than storing
                // those objects directly.
                ShaiXuanSiLiaoData selectedData = (ShaiXuanSiLiaoData) v.getTag();
                if (selectedData == null) {
                    ShaiXuanSiLiaoData temp = new ShaiXuanSiLiaoData();
                    temp.fcompanyid = groupData.fcompanyid;
                    temp.companyname = groupData.companyname;
                    temp.fodderid = childData.fodderid;
                    temp.foddername = childData.foddername;
                    selectSiLiaoDataArrayList.add(temp);
                    // The refresh rebinds this cell, and the scan then finds the new record and
                    // tags the view with it.
                    notifyDataSetChanged();
                } else {
                    // selectedData is the instance found in the list during bind, so remove takes out that
                    // entry.
                    selectSiLiaoDataArrayList.remove(selectedData);
                    // The tag is cleared at once so a second click before the rebind adds the cell
                    // again instead of trying a second remove.
                    v.setTag(null);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public int getNumColumns(int groupPosition) {
        // Every group uses two columns, whatever its child count.
        return 2;
    }

    /**
     * Holders are cached in convertView tags so each layout is looked up once per inflated view.
     */
    class GroupViewHolder {
        TextView group_name_txt;
    }

    class ChildViewHolder {
        TextView child_name_txt;
    }
}
