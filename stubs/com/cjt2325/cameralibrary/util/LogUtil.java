// Stand-in for cjt2325 CameraView's LogUtil: logs to logcat under one tag.
package com.cjt2325.cameralibrary.util;

import android.util.Log;

public class LogUtil {
    private static final String DEFAULT_TAG = "CJT";

    public static void i(String msg) {
        Log.i(DEFAULT_TAG, msg);
    }

    public static void d(String msg) {
        Log.d(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
