/*
 * Base for reminder screens. initContentView drops the title and adds window flags so the screen
 * shows over the lock screen, turns the display on, dismisses the keyguard and stays on. The find
 * and data steps are left empty.
 */
package com.jaltelor.imc.util.base;

import android.view.Window;
import android.view.WindowManager;

/**
 * 功能描述    提醒页面基类: 锁屏时也显示并点亮屏幕
 */
public abstract class BaseRemindActivity extends BaseActivity {

    @Override
    protected void initContentView() {
        // A subclass that overrides initContentView must still call this and set its layout
        // afterwards, because the title feature has to be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initFindView() {
    }

    @Override
    public void initData() {
    }
}
