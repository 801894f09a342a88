// Stand-in for Baidu Map SDK's MapStatusUpdateFactory (BaiduMapSDK, not on Maven Central and native).
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
