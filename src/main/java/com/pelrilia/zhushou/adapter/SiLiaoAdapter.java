/*
 * Backs an expandable list where each group is one SiLiaoData and its children are that entry's
 * fodders list. Group rows show the company name and child rows the feed name; changeData swaps in
 * a new list and refreshes. A tap on a child's text starts ActivitySiLiaoXiangQing with the feed's
 * id and name as intent extras.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.alviria.kanjihui.R;
import com.pelrilia.zhushou.ActivitySiLiaoXiangQing;
import com.pelrilia.zhushou.databean.SiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoXiLieData;

import java.util.ArrayList;

/**
 * Feed companies as groups and their feeds as children; tapping a feed opens its details.
 */
public class SiLiaoAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<SiLiaoData> siLiaoDataArrayList;

    public SiLiaoAdapter(Context context, ArrayList<SiLiaoData> siLiaoDataArrayList) {
        this.mContext = context;
        this.siLiaoDataArrayList = siLiaoDataArrayList;
    }

    public void changeData(ArrayList<SiLiaoData> siLiaoDataArrayList) {
        this.siLiaoDataArrayList = siLiaoDataArrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return siLiaoDataArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<SiLiaoXiLieData> fodders = siLiaoDataArrayList.get(groupPosition).fodders;
        // A group whose fodders is null reports no children, so it shows as a header with nothing
        // under it.
        return fodders == null ? 0 : fodders.size();
    }

    @Override
    public SiLiaoData getGroup(int groupPosition) {
        return siLiaoDataArrayList.get(groupPosition);
    }

    @Override
    public SiLiaoXiLieData getChild(int groupPosition, int childPosition) {
        return siLiaoDataArrayList.get(groupPosition).fodders.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so rows are not tracked by id
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_name_txt)).setText(getGroup(groupPosition).companyname);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_child, parent, false);
        }
        // The child is held in a final local so the anonymous listener can send it. Each bind
        // replaces the listener, which keeps a recycled row sending the feed it now shows.
        final SiLiaoXiLieData fodder = getChild(groupPosition, childPosition);
        TextView child_name_txt = (TextView) convertView.findViewById(R.id.child_name_txt);
        child_name_txt.setText(fodder.foddername);
        // The listener sits on the text view, not the whole row, so only taps on the text open the
        // details screen.
        child_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivitySiLiaoXiangQing.class);
                // The details screen gets the feed only through these two extra keys, "siliao_id"
                // and "siliao_name".
                intent.putExtra("siliao_id", fodder.fodderid);
                intent.putExtra("siliao_name", fodder.foddername);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
