// Stand-in for Baidu Location SDK's LocationClient (BaiduLBS location SDK, not on Maven Central and
// native): start() asks Android's LocationManager for the newest last known location of any provider
// (GPS only if the option opens it) and reports it once, on the main looper, to the registered
// listeners: TypeGpsLocation from the GPS provider, TypeNetWorkLocation from the others,
// TypeCriteriaException when there is no fix. No periodic reports (scanSpan is not followed).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation location = locate();
                for (BDAbstractLocationListener l : new ArrayList<>(mListeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    private BDLocation locate() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            if (!mOption.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            Location l;
            try {
                l = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                l = null;
            }
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        BDLocation location = new BDLocation();
        if (best != null) {
            location.setLatitude(best.getLatitude());
            location.setLongitude(best.getLongitude());
            location.setRadius(best.getAccuracy());
            if (best.hasBearing()) {
                location.setDirection(best.getBearing());
            }
            location.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        }
        return location;
    }
}
