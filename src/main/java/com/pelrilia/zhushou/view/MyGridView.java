/*
 * A GridView that, when its layout height is wrap_content, measures itself tall enough for every
 * row instead of taking the height the parent offers.
 */
package com.pelrilia.zhushou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content height, measure all rows so the grid is not scrollable on its own
        int throughHeight = heightMeasureSpec;
        if (getLayoutParams().height == FrameLayout.LayoutParams.WRAP_CONTENT)
            throughHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, throughHeight);
    }
}
