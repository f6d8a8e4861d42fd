// Stand-in for the youth Banner library (com.youth.banner): names of page-change animations (this
// stand-in switches pages without animation).
package com.youth.banner;

public enum Transformer {
    Default, Accordion, BackgroundToForeground, ForegroundToBackground, CubeIn, CubeOut, DepthPage,
    FlipHorizontal, FlipVertical, RotateDown, RotateUp, ScaleInOut, Stack, Tablet, ZoomIn, ZoomOut, ZoomOutSlide
}
