/*
 * Converts between dp and pixels using the display density read once at construction. Adding 0.5
 * before truncating rounds positive results to the nearest integer; for example, 10 dp at density
 * 2.75 gives 28 px.
 */
package com.jaltelor.imc.util.utils;

import android.content.Context;

/**
 * 功能描述    dp 与 px 的转换
 */
public class DensityUtil {

    private final float mDensity;

    public DensityUtil(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public int dip2px(float dpValue) {
        return (int) (dpValue * mDensity + 0.5f);
    }

    public int px2dip(float pxValue) {
        return (int) (pxValue / mDensity + 0.5f);
    }
}
