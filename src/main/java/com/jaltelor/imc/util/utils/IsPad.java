/*
 * Counts a device as a tablet when its screen size class is large or extra large; the size
 * constants are ordered from small to extra large.
 */
package com.jaltelor.imc.util.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 判断设备是否为平板
 */
public class IsPad {

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
