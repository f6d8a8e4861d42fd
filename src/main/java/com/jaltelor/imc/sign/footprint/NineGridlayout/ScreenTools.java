/*
 * Lazily created singleton that reports screen width and converts dp to pixels, using the display
 * metrics of the application context.
 */
package com.jaltelor.imc.sign.footprint.NineGridlayout;

import android.content.Context;

/**
 * 屏幕宽度和 dp 换算
 */
public class ScreenTools {
    private static ScreenTools mScreenTools;
    private Context mContext;

    private ScreenTools(Context context) {
        // Keeping the application context rather than the caller's context avoids holding an
        // activity in the static instance.
        mContext = context.getApplicationContext();
    }

    public static ScreenTools instance(Context context) {
        if (mScreenTools == null) {
            mScreenTools = new ScreenTools(context);
        }
        return mScreenTools;
    }

    public int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3 dp at density
        // 1.5 gives 4.5, plus 0.5 is 5.0, which casts to 5 rather than 4.
        return (int) (dpValue * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }
}
