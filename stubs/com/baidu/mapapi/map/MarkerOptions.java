// Stand-in for the Baidu map SDK: describes a marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private int zIndex;
    private String title;
    private boolean perspective;

    /**
     * The SDK throws IllegalArgumentException for a null position or icon; these setters here
     * store null without a check.
     */
    public MarkerOptions position(LatLng v) {
        position = v;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor v) {
        icon = v;
        return this;
    }

    public MarkerOptions zIndex(int v) {
        zIndex = v;
        return this;
    }

    public MarkerOptions title(String v) {
        title = v;
        return this;
    }

    public MarkerOptions perspective(boolean v) {
        perspective = v;
        return this;
    }

    @Override
    Overlay getOverlay() {
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.zIndex = zIndex;
        m.title = title;
        m.perspective = perspective;
        return m;
    }
}
