// Stand-in for Baidu Map SDK's BitmapDescriptor (BaiduMapSDK, not on Maven Central and native): a marker image, either a
// bitmap or a drawable resource resolved when the map draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BitmapDescriptor {

    private final Bitmap mBitmap;
    private final int mResId;

    BitmapDescriptor(Bitmap bitmap, int resId) {
        mBitmap = bitmap;
        mResId = resId;
    }

    Drawable getDrawable(Context context) {
        return mBitmap != null ? new BitmapDrawable(context.getResources(), mBitmap)
                : ContextCompat.getDrawable(context, mResId);
    }
}
