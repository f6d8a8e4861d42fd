/*
 * Turns a fired alarm broadcast into a launch of MainActivity, reusing the received intent so that
 * its extras, including timeIndex, reach the activity.
 */
package com.jaltelor.imc.daily.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.LogUtils;

/**
 * 日常活干预提醒的BroadcastReceiver
 */

public class AlarmAutoDailyRepeatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            startAuto(intent,context);
        }
    }

    private void startAuto(Intent intent, Context context) {
        Intent intentNew = intent;
        intentNew.setClass(context, MainActivity.class);

        // A missing extra reads as 0; writing it back leaves the intent's value unchanged.
        int timeIndex = intentNew.getIntExtra("timeIndex",0);
        LogUtils.e("timeIndex==="+timeIndex);
        intentNew.putExtra("timeIndex",timeIndex);

        // A receiver's context is not an Activity, so startActivity needs a new task flag.
        intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentNew);
    }

}
