// Stand-in for the Baidu map SDK: describes a text.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    private String text;
    private LatLng position;
    private int fontSize = 12;
    private int fontColor = 0xff000000;
    private float rotate;

    public TextOptions text(String v) {
        text = v;
        return this;
    }

    public TextOptions position(LatLng v) {
        position = v;
        return this;
    }

    public TextOptions fontSize(int v) {
        fontSize = v;
        return this;
    }

    public TextOptions fontColor(int v) {
        fontColor = v;
        return this;
    }

    public TextOptions rotate(float v) {
        rotate = v;
        return this;
    }

    @Override
    Overlay getOverlay() {
        Text t = new Text();
        t.text = text;
        t.position = position;
        t.fontSize = fontSize;
        t.fontColor = fontColor;
        t.rotate = rotate;
        return t;
    }
}
