// Stand-in for Baidu Map SDK's MapStatusUpdate (BaiduMapSDK, not on Maven Central and native): a change of the map status.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
