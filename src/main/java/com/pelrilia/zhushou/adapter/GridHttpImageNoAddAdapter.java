/*
 * Shows image address strings as a grid with no add cell and no delete marks, handing each string
 * unchanged to the loader as its path.
 */
package com.pelrilia.zhushou.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Read-only grid of image URLs.
 */
public class GridHttpImageNoAddAdapter extends GridImageBaseAdapter<String> {

    public GridHttpImageNoAddAdapter(Context context, ArrayList<String> list) {
        super(context, null, list, false);
    }

    @Override
    protected String getPath(String item) {
        return item;
    }
}
