// Stand-in for the Baidu map SDK: a change of centre and zoom (the stand-in map draws nothing, so it keeps none).
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    MapStatusUpdate() {
    }
}
