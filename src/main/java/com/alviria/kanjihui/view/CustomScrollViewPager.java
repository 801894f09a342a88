package com.alviria.kanjihui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A NoScrollViewPager that starts with swiping off, so only its RadioGroup changes the page.
 */
public class CustomScrollViewPager extends NoScrollViewPager {

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScanScroll(false);
    }
}
