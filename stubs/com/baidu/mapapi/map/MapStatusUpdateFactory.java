// Stand-in for the Baidu map SDK: builds map status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Both arguments are ignored in this stub, unlike the Baidu SDK, whose update moves the
        // map to this point and zoom.
        return new MapStatusUpdate();
    }
}
