// Stand-in for Baidu Map SDK's Text (BaiduMapSDK, not on Maven Central and native): a text centred on a point.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Text extends Overlay {

    final String text;
    final int fontSize;

    Text(LatLng position, String text, int fontSize) {
        super(position);
        this.text = text;
        this.fontSize = fontSize;
    }

    public String getText() {
        return text;
    }
}
