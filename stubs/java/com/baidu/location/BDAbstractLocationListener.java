// Stand-in for Baidu Location SDK's BDAbstractLocationListener (BaiduLBS location SDK, not on Maven
// Central and native): receives the fixes a LocationClient reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
