/*
 * Fills the shared filter grid with chosen feed percentage entries, each cell showing the entry's
 * percent text as it stands; listing, view reuse and refreshing come from ShaiXuanBaseAdapter.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;

import com.pelrilia.zhushou.databean.SiLiaoBaiFenBiData;
import com.pelrilia.zhushou.view.MyGridView;

import java.util.ArrayList;

/**
 * Chosen feed percentages.
 */
public class ShaiXuanBaiFenBiAdapter extends ShaiXuanBaseAdapter<SiLiaoBaiFenBiData> {

    public ShaiXuanBaiFenBiAdapter(Context context, ArrayList<SiLiaoBaiFenBiData> dataList, MyGridView gridView) {
        super(context, dataList, gridView);
    }

    @Override
    protected String getText(SiLiaoBaiFenBiData data) {
        return data.percent;
    }
}
