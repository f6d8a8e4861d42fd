package com.jaltelor.imc.alive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 屏幕亮灭广播: 记录屏幕状态, 灭屏时启动保活页面, 亮屏时关闭它 (只能动态注册)
 */
public class KeepLiveReceiver extends BroadcastReceiver {

    /**
     * 屏幕是否亮着; 应用启动时屏幕是亮的
     */
    public static boolean mIsScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mIsScreenOn = false;
            KeepLiveManager.getInstance().startKeepLiveActivity(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mIsScreenOn = true;
            KeepLiveManager.getInstance().finishKeepLiveActivity();
        }
    }
}
