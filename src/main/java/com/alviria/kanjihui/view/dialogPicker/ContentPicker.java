package com.alviria.kanjihui.view.dialogPicker;

import android.content.Context;

import com.pelrilia.zhushou.view.ContentPicker2;

import java.util.ArrayList;

/**
 * The same bottom list picker as ContentPicker2; ContentPicker.Callback is its inherited interface.
 */
public class ContentPicker extends ContentPicker2 {

    public ContentPicker(Context context, Callback callback, ArrayList<String> contentList) {
        super(context, callback, contentList);
    }
}
