/*
 * Fills the filter grid with chosen salesperson entries, each cell showing the entry's realname;
 * listing, view reuse and changeData refreshing all come from ShaiXuanBaseAdapter.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;

import com.pelrilia.zhushou.databean.PelriLiaData;
import com.pelrilia.zhushou.view.MyGridView;

import java.util.ArrayList;

/**
 * Chosen salespeople.
 */
public class ShaiXuanPelriLiaAdapter extends ShaiXuanBaseAdapter<PelriLiaData> {

    public ShaiXuanPelriLiaAdapter(Context context, ArrayList<PelriLiaData> dataList, MyGridView gridView) {
        super(context, dataList, gridView);
    }

    @Override
    protected String getText(PelriLiaData data) {
        return data.realname;
    }
}
