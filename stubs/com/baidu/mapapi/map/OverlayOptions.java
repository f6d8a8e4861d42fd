// Stand-in for the Baidu map SDK: the description of an overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}
