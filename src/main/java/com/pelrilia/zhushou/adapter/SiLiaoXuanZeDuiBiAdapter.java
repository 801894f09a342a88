/*
 * Lists companies with their fodders in an expandable list so the user can tick fodders to compare
 * against one reference fodder, identified by duibi_siliaoid. Ticks are written straight into each
 * child's isSelect field, so the caller reads the result by walking its own data list. The
 * reference fodder's row hides its checkbox. Every tick change triggers a full refresh, and the
 * listener is detached before each rebind so restoring a recycled checkbox does not write into
 * another row's data.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelrilia.zhushou.databean.SiLiaoData;
import com.pelrilia.zhushou.databean.SiLiaoXiLieData;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class SiLiaoXuanZeDuiBiAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private ArrayList<SiLiaoData> dataArrayList;

    /**
     * Compared with equals as the receiver, so it must be non-null whenever a child row is bound.
     */
    private String duibi_siliaoid;

    public SiLiaoXuanZeDuiBiAdapter(Context mContext, ArrayList<SiLiaoData> dataArrayList, String duibi_siliaoid) {
        this.mContext = mContext;
        this.dataArrayList = dataArrayList;
        this.duibi_siliaoid = duibi_siliaoid;
    }

    @Override
    public int getGroupCount() {
        return dataArrayList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's fodders list.
        return dataArrayList.get(groupPosition).fodders.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return dataArrayList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataArrayList.get(groupPosition).fodders.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder mGroupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_siliao_group, parent, false);
            mGroupViewHolder = new GroupViewHolder();
            mGroupViewHolder.group_name_txt = (TextView) convertView.findViewById(R.id.group_name_txt);
            convertView.setTag(mGroupViewHolder);
        } else {
            mGroupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The group row shows only the company name.
        mGroupViewHolder.group_name_txt.setText(dataArrayList.get(groupPosition).companyname);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder mChildViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_siliao_child_duibi, parent, false);
            mChildViewHolder = new ChildViewHolder();
            mChildViewHolder.child_name_txt = (TextView) convertView.findViewById(R.id.child_name_txt);
            mChildViewHolder.siliao_check = (CheckBox) convertView.findViewById(R.id.siliao_check);
            convertView.setTag(mChildViewHolder);
        } else {
            mChildViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final SiLiaoXiLieData siLiaoXiLieData = dataArrayList.get(groupPosition).fodders.get(childPosition);
        mChildViewHolder.child_name_txt.setText(siLiaoXiLieData.foddername);

        // The row whose fodderid equals the reference id gets no visible checkbox, so it cannot be
        // ticked from this list.
        if (duibi_siliaoid.equals(siLiaoXiLieData.fodderid)) {
            mChildViewHolder.siliao_check.setVisibility(View.GONE);
        } else {
            mChildViewHolder.siliao_check.setVisibility(View.VISIBLE);
        }

        // setChecked calls any attached listener. On a recycled view, the listener left from the
        // previous row would copy this row's state into the previous row's data, so it is removed
        // before restoring the state.
        mChildViewHolder.siliao_check.setOnCheckedChangeListener(null);
        // The checkbox state comes from the model and not from the view, so ticks survive
        // scrolling and recycling.
        if (siLiaoXiLieData.isSelect) {
            mChildViewHolder.siliao_check.setChecked(true);
        } else {
            mChildViewHolder.siliao_check.setChecked(false);
        }

        // The listener is attached only after the state is restored, so it fires for user changes
        // alone and writes to this row's own data object.
        mChildViewHolder.siliao_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    siLiaoXiLieData.isSelect = true;
                    notifyDataSetChanged();
                } else {
                    siLiaoXiLieData.isSelect = false;
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows do not take list selection; interaction goes through the checkbox alone.
        return false;
    }

    /**
     * After this swap, tick states come from the isSelect values on the new objects.
     */
    public void changeData(ArrayList<SiLiaoData> dataArrayList) {
        this.dataArrayList = dataArrayList;
        notifyDataSetChanged();
    }

    /**
     * Cached in convertView tags, like the child holder below.
     */
    class GroupViewHolder {
        TextView group_name_txt;
    }

    class ChildViewHolder {
        TextView child_name_txt;
        CheckBox siliao_check;
    }
}
