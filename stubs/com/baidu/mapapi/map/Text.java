// Stand-in for the Baidu map SDK: a text on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    String text;
    LatLng position;
    int fontSize;
    int fontColor;
    float rotate;

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
