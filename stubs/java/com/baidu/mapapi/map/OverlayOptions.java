// Stand-in for Baidu Map SDK's OverlayOptions (BaiduMapSDK, not on Maven Central and native): what BaiduMap.addOverlay
// turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
