// Stand-in for Baidu Map SDK's SDKInitializer (BaiduMapSDK, not on Maven Central and native): the
// stand-in map needs no engine, key check or native library, so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // nothing to load: the stand-in map classes work without initialisation
    }
}
