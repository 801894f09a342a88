// Stand-in for Baidu Map SDK's TextOptions (BaiduMapSDK, not on Maven Central and native).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {

    private LatLng position;
    private String text;
    private int fontSize = 12;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    /** Font size in px. */
    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Text(position, text, fontSize);
    }
}
