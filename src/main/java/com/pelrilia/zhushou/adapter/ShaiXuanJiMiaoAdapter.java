/*
 * Fills the filter grid with chosen chick brand entries. The cell shows brandname alone when
 * ccompanyid is null or empty; otherwise it shows brandname, a plus sign and companyname, so brand
 * X with company Y reads X+Y.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.pelrilia.zhushou.databean.ShaiXuanJiMiaoData;
import com.pelrilia.zhushou.view.MyGridView;

import java.util.ArrayList;

/**
 * Chosen chick brands: the brand, or brand+company.
 */
public class ShaiXuanJiMiaoAdapter extends ShaiXuanBaseAdapter<ShaiXuanJiMiaoData> {

    public ShaiXuanJiMiaoAdapter(Context context, ArrayList<ShaiXuanJiMiaoData> dataList, MyGridView gridView) {
        super(context, dataList, gridView);
    }

    @Override
    protected String getText(ShaiXuanJiMiaoData data) {
        return TextUtils.isEmpty(data.ccompanyid) ? data.brandname : data.brandname + "+" + data.companyname;
    }
}
