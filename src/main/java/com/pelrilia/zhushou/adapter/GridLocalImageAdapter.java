package com.pelrilia.zhushou.adapter;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Grid of picked local images or videos (a video shows its frame), with an add cell while fewer
 * than the maximum (3 unless set) are picked.
 */
public class GridLocalImageAdapter extends GridImageBaseAdapter<LocalMedia> {

    public GridLocalImageAdapter(Context context, onAddPicClickListener addListener, List<LocalMedia> list) {
        super(context, addListener, list, false);
    }

    @Override
    protected String getPath(LocalMedia item) {
        return item.getPath();
    }
}
