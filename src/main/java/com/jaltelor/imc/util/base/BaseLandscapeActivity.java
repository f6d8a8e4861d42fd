/*
 * Locks every subclass to landscape orientation.
 */
package com.jaltelor.imc.util.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 功能描述    横屏页面基类
 */
public abstract class BaseLandscapeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate, so it is already in place when
        // BaseActivity runs the init steps.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
