package com.pelrilia.zhushou.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * Editable grid of image URLs or local paths, at most 3, with an add cell; when editable each
 * image can be removed from the caller's list.
 */
public class GridHttpImageAdapter extends GridImageBaseAdapter<String> {

    public GridHttpImageAdapter(Context context, onAddPicClickListener addListener, ArrayList<String> list, boolean editable) {
        super(context, editable ? addListener : null, list, editable);
    }

    @Override
    protected String getPath(String item) {
        return item;
    }
}
