/*
 * Fills the filter grid with chosen region entries. Each cell's text is city followed directly by
 * town with no separator; everything else is inherited from ShaiXuanBaseAdapter.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;

import com.pelrilia.zhushou.databean.ShaiXuanQuYuData;
import com.pelrilia.zhushou.view.MyGridView;

import java.util.ArrayList;

/**
 * Chosen regions: city and town.
 */
public class ShaiXuanQuYuAdapter extends ShaiXuanBaseAdapter<ShaiXuanQuYuData> {

    public ShaiXuanQuYuAdapter(Context context, ArrayList<ShaiXuanQuYuData> dataList, MyGridView gridView) {
        super(context, dataList, gridView);
    }

    @Override
    protected String getText(ShaiXuanQuYuData data) {
        return data.city + data.town;
    }
}
