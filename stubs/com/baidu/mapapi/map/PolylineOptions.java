// Stand-in for the Baidu map SDK: describes a line (needs at least two points, as the SDK does).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int color = 0xff000000;
    private int width = 5;
    private boolean dottedLine;

    public PolylineOptions points(List<LatLng> v) {
        if (v == null) throw new IllegalArgumentException("points list can not be null");
        if (v.size() < 2) throw new IllegalArgumentException("points count can not less than 2");
        // The SDK also rejects a list that contains a null point; this stub copies such a list as
        // it is.
        points = new ArrayList<>(v);
        return this;
    }

    public PolylineOptions color(int v) {
        color = v;
        return this;
    }

    public PolylineOptions width(int v) {
        if (v > 0) width = v;
        return this;
    }

    public PolylineOptions dottedLine(boolean v) {
        dottedLine = v;
        return this;
    }

    @Override
    Overlay getOverlay() {
        Polyline p = new Polyline();
        p.points = points;
        p.color = color;
        p.width = width;
        p.dottedLine = dottedLine;
        return p;
    }
}
