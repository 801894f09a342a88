/*
 * Fills the filter grid with chosen feed entries. The cell shows companyname alone when fodderid
 * is null or empty; otherwise it shows companyname, a plus sign and foddername, so company X with
 * feed Y reads X+Y.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrilia.zhushou.databean.ShaiXuanSiLiaoData;
import com.pelrilia.zhushou.view.MyGridView;

import java.util.ArrayList;

/**
 * Chosen feeds: the company, or company+feed.
 */
public class ShaiXuanSiLiaoAdapter extends ShaiXuanBaseAdapter<ShaiXuanSiLiaoData> {

    public ShaiXuanSiLiaoAdapter(Context context, ArrayList<ShaiXuanSiLiaoData> dataList, MyGridView gridView) {
        super(context, dataList, gridView);
    }

    @Override
    protected String getText(ShaiXuanSiLiaoData data) {
        return TextUtils.isEmpty(data.fodderid) ? data.companyname : data.companyname + "+" + data.foddername;
    }
}
