/*
 * Fills the shared filter grid with chosen package size entries, each cell showing the entry's
 * total text; all other list behaviour is inherited from ShaiXuanBaseAdapter.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;

import com.pelrilia.zhushou.databean.GuiGeData;
import com.pelrilia.zhushou.view.MyGridView;

import java.util.ArrayList;

/**
 * Chosen package sizes.
 */
public class ShaiXuanGuiGeAdapter extends ShaiXuanBaseAdapter<GuiGeData> {

    public ShaiXuanGuiGeAdapter(Context context, ArrayList<GuiGeData> dataList, MyGridView gridView) {
        super(context, dataList, gridView);
    }

    @Override
    protected String getText(GuiGeData data) {
        return data.total;
    }
}
