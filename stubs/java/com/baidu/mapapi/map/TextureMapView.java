// Stand-in for Baidu Map SDK's TextureMapView (BaiduMapSDK, not on Maven Central and native: its map
// engine cannot run here): a View that draws no map tiles, only its BaiduMap's overlays and the user's
// location, placed by Web Mercator projection around the map status centre at its zoom level. A tap on
// a marker's icon goes to the map's OnMarkerClickListener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TextureMapView extends View {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(245, 243, 240));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        // no render thread to resume
    }

    public void onPause() {
        // no render thread to pause
    }

    public void onDestroy() {
        mMap.clear();
    }

    /** Screen position of p; the map must have a centre. */
    private PointF toScreen(LatLng p) {
        MapStatus s = mMap.getMapStatus();
        double world = 256 * Math.pow(2, s.zoom) * getResources().getDisplayMetrics().density;
        return new PointF((float) ((mercX(p) - mercX(s.target)) * world) + getWidth() / 2f,
                (float) ((mercY(p) - mercY(s.target)) * world) + getHeight() / 2f);
    }

    private static double mercX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercY(LatLng p) {
        double lat = Math.toRadians(p.latitude);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    /** Bounds of an icon whose bottom centre is on pt. */
    private Rect iconBounds(Drawable d, PointF pt) {
        int w = Math.max(d.getIntrinsicWidth(), 1);
        int h = Math.max(d.getIntrinsicHeight(), 1);
        return new Rect((int) pt.x - w / 2, (int) pt.y - h, (int) pt.x + w - w / 2, (int) pt.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMap.getMapStatus().target == null) {
            return;
        }
        for (Overlay o : mMap.getOverlays()) {
            PointF pt = toScreen(o.position);
            if (o instanceof Marker) {
                Drawable d = ((Marker) o).icon.getDrawable(getContext());
                d.setBounds(iconBounds(d, pt));
                d.draw(canvas);
            } else if (o instanceof Text) {
                Text t = (Text) o;
                mPaint.setColor(Color.BLACK);
                mPaint.setTextSize(t.fontSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(t.text == null ? "" : t.text, pt.x, pt.y, mPaint);
            }
        }
        MyLocationData data = mMap.getLocationData();
        if (!mMap.isMyLocationEnabled() || data == null) {
            return;
        }
        PointF pt = toScreen(new LatLng(data.latitude, data.longitude));
        MyLocationConfiguration conf = mMap.getLocationConfiguration();
        if (conf != null && conf.customMarker != null) {
            Drawable d = conf.customMarker.getDrawable(getContext());
            d.setBounds(iconBounds(d, pt));
            d.draw(canvas);
        } else {
            mPaint.setColor(Color.BLUE);
            canvas.drawCircle(pt.x, pt.y, 6 * getResources().getDisplayMetrics().density, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mMap.getMapStatus().target != null) {
            List<Overlay> overlays = mMap.getOverlays();
            for (int i = overlays.size() - 1; i >= 0; i--) {
                Overlay o = overlays.get(i);
                PointF pt = toScreen(o.position);
                if (o instanceof Marker) {
                    Rect r = iconBounds(((Marker) o).icon.getDrawable(getContext()), pt);
                    if (r.contains((int) event.getX(), (int) event.getY())) {
                        mMap.performMarkerClick((Marker) o);
                        break;
                    }
                }
            }
        }
        return true;
    }
}
