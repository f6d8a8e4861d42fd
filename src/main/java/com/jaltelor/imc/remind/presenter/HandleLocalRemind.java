/*
 * Schedules and cancels device alarms for reminders. Scheduling always cancels first and then
 * hands the bean to AlarmService. Cancelling rebuilds a broadcast PendingIntent on the alarm
 * action, with the bell id as request code, and passes it to AlarmManager.cancel.
 */
package com.jaltelor.imc.remind.presenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaltelor.imc.remind.AlarmService;
import com.jaltelor.imc.remind.model.BellBean;
import com.jaltelor.imc.remind.model.RemindFlag;
import com.jaltelor.imc.util.application.AppContext;

public class HandleLocalRemind {

    public static void addRemindToLocal(BellBean bellBean) {

        // Clears any alarm with the same bell id, so a repeated add or an edit leaves one alarm
        // rather than two.
        deleteRemind(bellBean);

        Context context = AppContext.getInstance();
        Intent intent = new Intent(context, AlarmService.class);
        intent.putExtra("bellBean", bellBean);
        context.startService(intent);
    }


    public static void editRemind(BellBean bellBean) {
        addRemindToLocal(bellBean);
    }

    /**
     * AlarmManager.cancel matches on request code and Intent action, not extras, so a bean holding
     * only the bell id is enough to cancel.
     */
    public static void deleteRemind(BellBean bellBean) {
        Intent intent = new Intent("com.jaltelor.imc.ALARM_ACTION");
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        intent.putExtra("isRepeat", bellBean.getIsRepeat());
        intent.putExtra("title", bellBean.getBellName());
        intent.putExtra("content", bellBean.getBellContent());
        intent.putExtra("date", bellBean.getBellDate());
        intent.putExtra("bellId", bellBean.getBellId());

        PendingIntent sender = PendingIntent.getBroadcast(AppContext.getInstance(), bellBean.getBellId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) AppContext.getInstance().getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    /**
     * Maps a repeat flag to an interval: 0 for none, 7 days (604800000 ms, still within int range)
     * for weekly, and one day (86400000 ms) for daily or any other value.
     */
    public static long getIntervalMillis(int isRepeat){
        switch (isRepeat) {

            case RemindFlag.NO_REPEAT:
                return 0;
            case RemindFlag.WEEK_REPEAT:
                return 24 * 60 * 60 * 1000 * 7;
            case RemindFlag.DAY_REPEAT:
            default:
                return 24 * 60 * 60 * 1000;
        }
    }

}
