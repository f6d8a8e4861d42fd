// Stand-in for the Baidu map SDK: describes a circle (radius in metres).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {
    private LatLng center;
    private int radius;
    private int fillColor;
    private Stroke stroke;

    public CircleOptions center(LatLng v) {
        center = v;
        return this;
    }

    public CircleOptions radius(int v) {
        radius = v;
        return this;
    }

    public CircleOptions fillColor(int v) {
        fillColor = v;
        return this;
    }

    public CircleOptions stroke(Stroke v) {
        stroke = v;
        return this;
    }

    @Override
    Overlay getOverlay() {
        Circle c = new Circle();
        c.center = center;
        c.radius = radius;
        c.fillColor = fillColor;
        c.stroke = stroke;
        return c;
    }
}
