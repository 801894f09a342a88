// Stand-in for Baidu Map SDK's Marker (BaiduMapSDK, not on Maven Central and native): an icon at a point, its bottom
// centre on the point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        super(position);
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
