/*
 * Shows spec options as a grid of toggle cells, one per `GuiGeData`, labelled with its `total`. An
 * option counts as selected when the shared selection list holds an entry with equal `id` and
 * equal `total`. Tapping a cell adds or removes it and redraws, and `getSelectGuiGeDataArrayList`
 * returns that same list to the caller.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrilia.zhushou.databean.GuiGeData;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class GuiGeXuanZeAdapter extends BaseAdapter {
    private Context mContext;

    private ArrayList<GuiGeData> dataList;
    /**
     * Changed in place by taps and returned as is by the getter, so the caller's list shows every
     * toggle.
     */
    private ArrayList<GuiGeData> selectDataList;

    public GuiGeXuanZeAdapter(Context context,ArrayList<GuiGeData> dataList,ArrayList<GuiGeData> selectDataList){
        this.mContext = context;
        this.dataList = dataList;
        this.selectDataList = selectDataList;
    }
    public ArrayList<GuiGeData> getSelectGuiGeDataArrayList(){
        return selectDataList;
    }

    @Override
    public int getCount() {
        // A null data list is shown as an empty grid, so `getView`, which indexes `dataList`
        // directly, is never called for it.
        return dataList==null?0:dataList.size();
    }

    @Override
    public GuiGeData getItem(int position) {
        return dataList==null?null:dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return dataList==null?0:position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_child, parent,false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.child_name_txt = (TextView) convertView.findViewById(R.id.child_name_txt);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        final GuiGeData guiGeData = dataList.get(position);
        boolean is_select = false;
        GuiGeData st = null;
        for (int i = 0;i < selectDataList.size();i++){
            GuiGeData selectGuiGeData = selectDataList.get(i);
            // Both `id` and `total` must match, so two options with the same id but different
            // totals are selected separately.
            if (selectGuiGeData.id.equals(guiGeData.id) && selectGuiGeData.total.equals(guiGeData.total)){
                is_select = true;
                st = selectGuiGeData;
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
        childViewHolder.child_name_txt.setText(guiGeData.total);
        childViewHolder.child_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuiGeData st = (GuiGeData) v.getTag();
                if (st == null){
                    // Unlike the region grid, the option object itself is added, and a later tap
                    // removes the matched entry kept in the tag.
                    selectDataList.add(guiGeData);
                    notifyDataSetChanged();
                }
                else{
                    selectDataList.remove(st);
                    v.setTag(null);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }
    class ChildViewHolder {
        TextView child_name_txt;
    }

    /**
     * Replaces the options but keeps the selection list, so previously selected options stay
     * selected if they reappear with the same id and total.
     */
    public void changeData(ArrayList<GuiGeData> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }


}
