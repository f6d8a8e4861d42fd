/*
 * Writes error logs under the fixed tag "IMC"; String.valueOf turns a null message into the text
 * "null".
 */
package com.jaltelor.imc.util.utils;

import android.util.Log;

/**
 * 功能描述    日志工具
 */
public class LogUtils {

    private static final String TAG = "IMC";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
