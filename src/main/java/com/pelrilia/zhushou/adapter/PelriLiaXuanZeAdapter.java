/*
 * Shows a list of PelriLiaData names as toggleable items and keeps the chosen ones in a selection
 * list. The list object passed to the constructor is stored, not copied, so the caller sees every
 * add and remove. On each bind, getView looks up the row's item in that selection list by id and
 * realname, sets the text view's selected state, and stores the matching entry as the text view's
 * tag. A click reads that tag: an empty tag adds the row's item, a set tag removes the stored
 * entry, and notifyDataSetChanged then redraws every row from the updated list.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrilia.zhushou.databean.PelriLiaData;
import com.alviria.kanjihui.R;

import java.util.ArrayList;

public class PelriLiaXuanZeAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PelriLiaData> dataList;
    /**
     * Must be non-null, because getView walks it on every bind; getSelectPelriLiaDataArrayList
     * hands back this same object.
     */
    private ArrayList<PelriLiaData> selectDataList;

    public PelriLiaXuanZeAdapter(Context context, ArrayList<PelriLiaData> dataList, ArrayList<PelriLiaData> selectDataList) {
        mContext = context;
        this.dataList = dataList;
        this.selectDataList = selectDataList;
    }

    public ArrayList<PelriLiaData> getSelectPelriLiaDataArrayList() {
        return selectDataList;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public PelriLiaData getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it stays stable only while the list order stays the
        // same.
        return dataList != null ? position : 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Holder pattern: the first inflate stores a ChildViewHolder as the row's tag, and
        // recycled rows read it back instead of calling findViewById again.
        ChildViewHolder childViewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_expandgrid_child, viewGroup, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.child_name_txt = (TextView) view.findViewById(R.id.child_name_txt);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        final PelriLiaData pelriLiaData = dataList.get(position);
        boolean isSelect = false;
        // 标签保存已选中的项，未选中时为空
        childViewHolder.child_name_txt.setTag(null);
        // An item counts as selected only if both id and realname match, e.g. "7"/"Li" matches a
        // selected "7"/"Li" but not "7"/"Wang"; equals is called on the selected entry's fields.
        for (int i = 0; i < selectDataList.size(); i++) {
            PelriLiaData data = selectDataList.get(i);
            if (data.id.equals(pelriLiaData.id) && data.realname.equals(pelriLiaData.realname)) {
                childViewHolder.child_name_txt.setTag(data);
                isSelect = true;
                break;
            }
        }
        if (isSelect) {
            childViewHolder.child_name_txt.setSelected(true);
        } else {
            childViewHolder.child_name_txt.setSelected(false);
        }

        childViewHolder.child_name_txt.setText(pelriLiaData.realname);
        childViewHolder.child_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is read at click time, so it reflects the latest bind rather than the
                // state when the listener was created.
                PelriLiaData data = (PelriLiaData) view.getTag();
                if (data == null) {
                    selectDataList.add(pelriLiaData);
                    notifyDataSetChanged();
                } else {
                    // The removal uses the very instance taken from selectDataList, so
                    // ArrayList.remove finds it even if PelriLiaData compares only by identity.
                    selectDataList.remove(data);
                    view.setTag(null);
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }


    class ChildViewHolder {
        TextView child_name_txt;
    }


    /**
     * Only the item list is replaced: selections stay, and any new item whose id and realname
     * match a selected entry is drawn as selected.
     */
    public void changeData(ArrayList<PelriLiaData> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }
}
