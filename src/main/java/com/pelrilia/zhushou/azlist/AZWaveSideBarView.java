/*
 * Draws the 27 labels stacked evenly down the padded height, the chosen one in a highlight colour.
 * onTouchEvent maps the finger's y to a label index and clamps it. On a change it stores the index
 * in mChoose, redraws and calls the listener. Lifting or cancelling clears the choice so no label
 * stays highlighted.
 */
package com.pelrilia.zhushou.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of the letters A to Z and #; touching or sliding over it reports the letter under the
 * finger each time it changes.
 */
public class AZWaveSideBarView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no label is under the finger, so onDraw highlights none.
     */
    private int mChoose = -1;
    private OnLetterChangeListener mListener;

    public AZWaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mListener = listener;
    }

    private float itemHeight() {
        // Example: a height of 540 with no padding gives 20 px per label.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xfff08300 : 0xff666666);
            // Label i is centred in its slot, e.g. label 0 at 10 px and label 26 at 530 px with 20
            // px slots. Shifting by half of ascent plus descent puts the glyph's middle on that
            // line.
            float centre = getPaddingTop() + itemHeight * (i + 0.5f);
            canvas.drawText(LETTERS[i], x, centre - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight());
                // Touches above the first slot or below the last still pick A or #, so dragging
                // past the ends keeps a valid letter.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != mChoose) {
                    mChoose = index;
                    invalidate();
                    if (mListener != null) {
                        mListener.onLetterChange(LETTERS[index]);
                    }
                }
                // Returning true for the down event keeps the following move and up events coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
