// Stand-in for Baidu Map SDK's Overlay (BaiduMapSDK, not on Maven Central and native): something added to the map,
// with the extra Bundle the code keeps on it.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public abstract class Overlay {

    final LatLng position;
    private Bundle mExtraInfo;

    Overlay(LatLng position) {
        this.position = position;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
    }
}
