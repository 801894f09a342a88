/*
 * Lays out regions as an expandable grid, with one group per `DiQuData` and one cell per entry in
 * its `county` list, three cells to a row. A cell counts as selected when the shared selection
 * list holds an entry whose `city` equals the group name and whose `town` equals the cell name.
 * Tapping a cell toggles that entry in the list and redraws the grid. Callers get the result from
 * `getSelectDiQuDataArrayList`, which returns the same list passed in.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.linyuzai.expandablegridview.ExpandableGridAdapter;
import com.pelrilia.zhushou.databean.DiQuData;
import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class DiQuXuanZeAdapter extends ExpandableGridAdapter {
    private Context mContext;

    private ArrayList<DiQuData> diQuDataArrayList;
    /**
     * Shared with the caller and changed in place by cell taps; entries are matched by city and
     * town names, not by identity.
     */
    private ArrayList<ShaiXuanQuYuData> selectDiQuDataArrayList;

    public DiQuXuanZeAdapter(Context context,ArrayList<DiQuData> diQuDataArrayList,ArrayList<ShaiXuanQuYuData> selectDiQuDataArrayList){
        this.mContext = context;
        this.diQuDataArrayList = diQuDataArrayList;
        this.selectDiQuDataArrayList = selectDiQuDataArrayList;
    }
    public ArrayList<ShaiXuanQuYuData> getSelectDiQuDataArrayList(){
        return selectDiQuDataArrayList;
    }

    @Override
    public int getGridGroupCount() {
        return diQuDataArrayList.size();
    }

    @Override
    public int getGridChildCount(int groupPosition) {
        // A group's child count is the size of its `county` list, so `getGridChildView` indexes
        // that same list.
        return diQuDataArrayList.get(groupPosition).county.size();
    }

    @Override
    public View getGridGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_group, parent,false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.group_name_txt = (TextView) convertView.findViewById(R.id.group_name_txt);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.group_name_txt.setText(diQuDataArrayList.get(groupPosition).name);

        return convertView;
    }

    @Override
    public View getGridChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_child, parent,false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.child_name_txt = (TextView) convertView.findViewById(R.id.child_name_txt);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Takes the first selection entry whose city and town names match this cell and keeps it
        // as the text view's tag for the click handler.
        final DiQuData.DiQuItemData childData = diQuDataArrayList.get(groupPosition).county.get(childPosition);
        final DiQuData groupData = diQuDataArrayList.get(groupPosition);
        boolean is_select = false;
        ShaiXuanQuYuData st = null;
        for (int i = 0;i < selectDiQuDataArrayList.size();i++){
            ShaiXuanQuYuData shaiXuanQuYuData = selectDiQuDataArrayList.get(i);
            if (shaiXuanQuYuData.city.equals(groupData.name) && shaiXuanQuYuData.town.equals(childData.name)){
                is_select = true;
                st = shaiXuanQuYuData;
                childViewHolder.child_name_txt.setTag(st);
                break;
            }
        }
        if (is_select){
            childViewHolder.child_name_txt.setSelected(true);

        }
        else{
            childViewHolder.child_name_txt.setSelected(false);
            // a recycled view may still carry another item's selection
            childViewHolder.child_name_txt.setTag(null);
        }
        childViewHolder.child_name_txt.setText(diQuDataArrayList.get(groupPosition).county.get(childPosition).name);
        // A null tag means the cell is unselected, so a new entry is built from the group and cell
        // names and added; otherwise the exact tagged entry is removed. Either way the whole grid
        // redraws so every cell's selected state is recomputed from the list.
        childViewHolder.child_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShaiXuanQuYuData st = (ShaiXuanQuYuData) v.getTag();
                if (st == null){
                    st = new ShaiXuanQuYuData();
                    st.city = groupData.name;
                    st.town = childData.name;
                    selectDiQuDataArrayList.add(st);
                    notifyDataSetChanged();
                }
                else{
                    selectDiQuDataArrayList.remove(st);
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

    @Override
    public int getNumColumns(int groupPosition) {
        // Every group is laid out three cells per row.
        return 3;
    }


}
