// Stand-in for Baidu Map SDK's UiSettings (BaiduMapSDK, not on Maven Central and native): gesture switches. The
// stand-in map has no rotate or overlook gestures, so these only record the choice.
package com.baidu.mapapi.map;

public class UiSettings {

    boolean rotateGestures = true;
    boolean overlookingGestures = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }
}
