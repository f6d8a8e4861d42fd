/*
 * A Scroller whose scrolls always last mDuration milliseconds, which is 1000 unless setmDuration
 * changes it. Both startScroll overloads drop the duration they receive, and a new duration
 * applies only to scrolls started after the change.
 */
package com.jaltelor.imc.util.utils;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 功能描述    固定滑动时长的 Scroller (设置给 ViewPager)
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }
}
