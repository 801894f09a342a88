// Stand-in for MPAndroidChart's BarLineChartBase (com.github.PhilJay:MPAndroidChart 3.1.0, not on Maven
// Central): the chart View. It keeps the data set on it (getData) and draws it plainly: axes, labels,
// legend and the data scaled into the view, zoomed by the ViewPortHandler matrix or the visible x
// range and panned by dragging.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * onDraw works out the data bounds, the x padding, the content rect and the x scale anew on every
 * frame, and only then calls the subclass's drawData. The subclass maps values to pixels through
 * px and py. Of the ViewPortHandler matrix, only the x scale and x translation are used.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private Description mDescription = new Description();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private String mNoDataText = "No chart data available.";
    private int mNoDataTextColor = Color.rgb(247, 189, 51);
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private float mBorderWidth = 1f;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private boolean mHighlightPerDrag = true;
    private int mMaxVisibleValueCount = 100;
    private float mVisibleXRangeMax = Float.MAX_VALUE;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;
    private float mLastTouchX;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;
    protected final RectF mContent = new RectF();
    /** Lowest x and the y range, set before drawData. */
    protected float mXMin, mYMin, mYMax;
    private float mPixelsPerX, mTransX;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description desc) {
        mDescription = desc;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Border width in dp. */
    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Pinch zoom, scaling and highlight-on-drag are stored but never read in this stub.
     * MPAndroidChart uses them to zoom on pinch or double tap and to highlight entries while
     * dragging.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDrag = enabled;
    }

    /** Values are written next to the entries only while the data has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    /** At most maxXRange x units are shown at once; the rest is reached by dragging. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        // minXRange is ignored here, while MPAndroidChart also uses it to limit how far the chart
        // can zoom in. This stub applies the range at draw time, so the call may also come before
        // setData. MPAndroidChart expects it after setData.
        mVisibleXRangeMax = maxXRange;
        invalidate();
    }

    public void animateX(int durationMillis) {
        animateX(durationMillis, Easing.Linear);
    }

    public void animateX(int durationMillis, Easing.EasingFunction easing) {
        animate(true, durationMillis, easing);
    }

    public void animateY(int durationMillis) {
        animateY(durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animate(false, durationMillis, easing);
    }

    private void animate(final boolean x, int durationMillis, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                if (x) {
                    mPhaseX = (float) a.getAnimatedValue();
                } else {
                    mPhaseY = (float) a.getAnimatedValue();
                }
                invalidate();
            }
        });
        animator.start();
    }

    /** How many of count entries the x animation has revealed so far. */
    protected int getVisibleCount(int count) {
        return (int) Math.ceil(count * mPhaseX);
    }

    /** Extra x room on each side of the entries (half a bar for bar charts). */
    protected abstract float getXPadding();

    /** Draws the data sets into mContent using px/py. */
    protected abstract void drawData(Canvas canvas, T data);

    protected float px(float x) {
        return mContent.left + mTransX + (x - mXMin) * mPixelsPerX;
    }

    protected float py(float y) {
        return mContent.bottom - (y - mYMin) / (mYMax - mYMin) * mContent.height() * mPhaseY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !mDragEnabled || mData == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
            // Only horizontal panning is done, and it stops as soon as the finger lifts.
            // MPAndroidChart also pans vertically when zoomed and keeps moving with a fling after
            // release.
            m.postTranslate(event.getX() - mLastTouchX, 0);
            mViewPortHandler.refresh(m, this, true);
        }
        mLastTouchX = event.getX();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(12 * mDensity);
        float[] b = mData == null ? null : mData.getBounds();
        if (b == null) {
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        float pad = getXPadding();
        float xMin = b[0] - pad;
        float xMax = Math.max(b[1] + pad, xMin + 1f);
        Float min = mAxisLeft.getAxisMinimum();
        mYMin = min != null ? min : Math.min(0f, b[2]);
        mYMax = b[3] > mYMin ? b[3] * 1.1f - mYMin * 0.1f : mYMin + 1f;

        float text = mXAxis.getTextSize() * mDensity;
        float legend = 16 * mDensity;
        boolean xBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mContent.set(mAxisLeft.isEnabled() ? 40 * mDensity : 8 * mDensity,
                (xBottom ? 0 : text * 2) + 8 * mDensity,
                getWidth() - (mAxisRight.isEnabled() ? 40 * mDensity : 8 * mDensity),
                getHeight() - legend - (xBottom ? text * 2 : 0));

        float scale = Math.max(Math.max(1f, mViewPortHandler.getScaleX()), (xMax - xMin) / mVisibleXRangeMax);
        mXMin = xMin;
        mPixelsPerX = mContent.width() * scale / (xMax - xMin);
        mTransX = Math.min(0f, Math.max(mViewPortHandler.getTransX(), mContent.width() * (1f - scale)));

        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContent, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);

        canvas.save();
        canvas.clipRect(mContent.left, 0, mContent.right, getHeight());
        if (mXAxis.isEnabled()) {
            mPaint.setTextSize(text);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float g = Math.max(mXAxis.getGranularity(), 0.0001f);
            for (float x = (float) Math.ceil(xMin / g) * g; x <= xMax; x += g) {
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(px(x), mContent.top, px(x), mContent.bottom, mPaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(mXAxis.getFormattedLabel(x), px(x),
                            xBottom ? mContent.bottom + text * 1.5f : mContent.top - text * 0.5f, mPaint);
                }
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(Color.GRAY);
                float y = xBottom ? mContent.bottom : mContent.top;
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
        }
        canvas.clipRect(mContent);
        drawData(canvas, mData);
        canvas.restore();

        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth * mDensity);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mContent, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        drawLegend(canvas, legend);
        if (mDescription.isEnabled()) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(8 * mDensity);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - 4 * mDensity, getHeight() - 4 * mDensity, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float x = left ? mContent.left : mContent.right;
        mPaint.setTextSize(axis.getTextSize() * mDensity);
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i <= 5; i++) {
            float v = mYMin + (mYMax - mYMin) * i / 5f;
            float y = mContent.bottom - mContent.height() * i / 5f;
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                mPaint.setColor(Color.BLACK);
                canvas.drawText(label(axis, v), left ? x - 4 * mDensity : x + 4 * mDensity, y, mPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
        }
    }

    private static String label(AxisBase axis, float v) {
        return axis.getValueFormatter() != null ? axis.getFormattedLabel(v) : String.format("%.1f", v);
    }

    private void drawLegend(Canvas canvas, float height) {
        float x = 8 * mDensity;
        float y = getHeight() - height / 2f;
        mPaint.setTextSize(10 * mDensity);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y - 4 * mDensity, x + 8 * mDensity, y + 4 * mDensity, mPaint);
            x += 12 * mDensity;
            mPaint.setColor(Color.BLACK);
            canvas.drawText(set.getLabel(), x, y + 4 * mDensity, mPaint);
            x += mPaint.measureText(set.getLabel()) + 12 * mDensity;
        }
    }

    /** Writes an entry's value centred at (x, y) when the entry count allows it. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, float value, float x, float y) {
        // This stub compares the entry count with the limit alone, whereas MPAndroidChart scales
        // the limit by the current x zoom, so zooming in there brings the values back.
        if (mData.getEntryCount() >= mMaxVisibleValueCount) {
            return;
        }
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(set.getValueTextSize() * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(value == (int) value ? String.valueOf((int) value) : String.valueOf(value), x, y, mPaint);
    }
}
