// Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart 3.1.0, not on Maven
// Central): draws each LineDataSet as a line (straight or smoothed) with a circle and value per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getXPadding() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas, LineData data) {
        for (LineDataSet set : data.getDataSets()) {
            int n = getVisibleCount(set.getEntryCount());
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = px(e.getX());
                float y = py(e.getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    Entry p = set.getEntryForIndex(i - 1);
                    float mx = (px(p.getX()) + x) / 2f;
                    // Smooths with control points at the horizontal midpoint, at the previous and
                    // current heights; MPAndroidChart instead derives them from neighbouring
                    // entries and a cubic intensity.
                    path.cubicTo(mx, py(p.getY()), mx, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
            mPaint.setColor(set.getColor());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            float r = set.getCircleRadius() * mDensity;
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), r, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    // The hole here is always white with half the circle radius; the library has
                    // its own hole colour and hole radius settings.
                    canvas.drawCircle(px(e.getX()), py(e.getY()), r / 2f, mPaint);
                }
                drawValue(canvas, set, e.getY(), px(e.getX()), py(e.getY()) - r - 2 * mDensity);
            }
        }
    }
}
