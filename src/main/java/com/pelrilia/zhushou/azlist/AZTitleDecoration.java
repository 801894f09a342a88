/*
 * titleOf decides for each adapter position whether a header belongs there: only when the adapter
 * is an AZBaseAdapter and the letter differs from the previous entry's. getItemOffsets reserves
 * header height above such rows. onDraw then paints a background bar and the letter into that gap
 * for each visible child. The list must be grouped by letter, since a letter that returns after a
 * different one gets a second header.
 */
package com.pelrilia.zhushou.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a letter header above the first entry of each letter of an AZBaseAdapter list.
 */
public class AZTitleDecoration extends RecyclerView.ItemDecoration {
    private TitleAttributes mAttributes;
    private Paint mBackgroundPaint = new Paint();
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AZTitleDecoration(TitleAttributes attributes) {
        mAttributes = attributes;
        mBackgroundPaint.setColor(attributes.backgroundColor);
        mTextPaint.setColor(attributes.textColor);
        mTextPaint.setTextSize(attributes.textSize);
    }

    /**
     * Header sizes and colours, in pixels scaled for the screen.
     */
    public static class TitleAttributes {
        int height;
        int textSize;
        int textPadding;
        int textColor = 0xff666666;
        int backgroundColor = 0xfff2f2f2;

        public TitleAttributes(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            // Example: at density 3.0 the header is 84 px high with 48 px text padding. The text
            // size uses scaledDensity, so it follows the user's font scale.
            height = (int) (28 * density);
            textSize = (int) (14 * context.getResources().getDisplayMetrics().scaledDensity);
            textPadding = (int) (16 * density);
        }
    }

    private String titleOf(RecyclerView parent, int position) {
        if (position == RecyclerView.NO_POSITION || !(parent.getAdapter() instanceof AZBaseAdapter)) {
            return null;
        }
        AZBaseAdapter<?, ?> adapter = (AZBaseAdapter<?, ?>) parent.getAdapter();
        String letters = adapter.getSortLetters(position);
        // Position 0 always gets a header; later positions get one only when their letter changes,
        // so letters A, A, B give headers at 0 and 2.
        if (position > 0 && letters.equals(adapter.getSortLetters(position - 1))) {
            return null;
        }
        return letters;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (titleOf(parent, parent.getChildAdapterPosition(view)) != null) {
            // The top offset pushes the row down by the header height, leaving the gap that onDraw
            // fills.
            outRect.set(0, mAttributes.height, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = titleOf(parent, parent.getChildAdapterPosition(child));
            if (title == null) {
                continue;
            }
            // The bar ends where the row's top margin begins, so it sits above the margin inside
            // the reserved offset.
            int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
            int top = bottom - mAttributes.height;
            c.drawRect(left, top, right, bottom, mBackgroundPaint);
            // Ascent is negative, so subtracting ascent and descent from top plus bottom and
            // halving puts the glyphs' middle at the bar's middle.
            float baseline = (top + bottom - metrics.ascent - metrics.descent) / 2;
            c.drawText(title, left + mAttributes.textPadding, baseline, mTextPaint);
        }
    }
}
