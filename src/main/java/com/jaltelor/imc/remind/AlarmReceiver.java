/*
 * Handles the alarm broadcast that AlarmService schedules. On KitKat and later, each repeating
 * reminder first has its next occurrence saved locally. After that, non-repeating, daily and
 * weekly reminders open AlarmActivity at once. Monthly and yearly reminders open it only when
 * today matches the stored date in the fields that mode checks. Any other repeat value falls into
 * the switch and opens nothing.
 */
package com.jaltelor.imc.remind;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jaltelor.imc.remind.model.BellBean;
import com.jaltelor.imc.remind.model.RemindFlag;
import com.jaltelor.imc.remind.presenter.HandleLocalRemind;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String ALARM_ACTION = "com.jaltelor.imc.ALARM_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ALARM_ACTION)) {
            setRepeatAlarm(intent);
            // When the extra is absent, the repeat mode defaults to 0.
            int interval = intent.getIntExtra("isRepeat", 0);
            if (interval == RemindFlag.NO_REPEAT || interval == RemindFlag.DAY_REPEAT || interval == RemindFlag.WEEK_REPEAT) {
                startAlarm(intent, context);
            } else {
                setMonthAndYearAlarm(context, intent, interval);
            }
        }
    }

    private void setMonthAndYearAlarm(Context context, Intent intent, int interval) {
        try {
            // If the date extra cannot be parsed, the error is logged and no activity is opened.
            Date date = MyDateFormat.getDateFormat2().parse(intent.getStringExtra("date"));
            Calendar alarmCalendar = Calendar.getInstance();
            alarmCalendar.setTime(date);
            Calendar realCal = Calendar.getInstance();
            switch (interval) {
                case RemindFlag.MONTH_REPEAT:
                    // The reminder rings when the day of month matches and either the year or the
                    // month differs from the stored date. For example, a stored day 15 rings on
                    // day 15 of a later month, but not on day 15 of the stored month itself.
                    if ((alarmCalendar.get(Calendar.YEAR) != realCal.get(Calendar.YEAR)//不同年份
                            || alarmCalendar.get(Calendar.MONTH) != realCal.get(Calendar.MONTH))//不同月份
                            && alarmCalendar.get(Calendar.DATE) == realCal.get(Calendar.DATE)) {//同一天
                        startAlarm(intent, context);
                    }
                    break;
                case RemindFlag.YEAR_REPEAT:
                    // The reminder rings only when the day and month match and the year differs,
                    // so it never rings within the stored year.
                    if (alarmCalendar.get(Calendar.YEAR) != realCal.get(Calendar.YEAR)//不同年份
                            && alarmCalendar.get(Calendar.MONTH) == realCal.get(Calendar.MONTH)//同一个月
                            && alarmCalendar.get(Calendar.DATE) == realCal.get(Calendar.DATE)) {//同一天
                        startAlarm(intent, context);
                    }
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重复提醒的下一次提醒存到本地
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setRepeatAlarm(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (intent.getIntExtra("isRepeat", 0) == RemindFlag.NO_REPEAT) {
                return;
            }
            // The next occurrence keeps the same bell id, title, content and repeat mode; only the
            // date moves forward from the current time.
            BellBean bellBean = new BellBean();
            bellBean.setBellId(intent.getIntExtra("bellId", 0));
            Calendar calendar = Calendar.getInstance();
            if (intent.getIntExtra("isRepeat", 0) == RemindFlag.WEEK_REPEAT) {
                //每周循环模式，下一次提醒为一周后
                calendar.add(Calendar.WEEK_OF_YEAR, 1);
            } else {
                // Every repeat mode other than weekly, including monthly and yearly, is pushed one
                // day ahead. Monthly and yearly reminders therefore depend on the date check in
                // setMonthAndYearAlarm to decide whether to ring.
                calendar.add(Calendar.DATE, 1);
            }
            bellBean.setBellDate(MyDateFormat.getDateTimeFormat2().format(calendar.getTime()));
            bellBean.setBellContent(intent.getStringExtra("content"));
            bellBean.setIsRepeat(intent.getIntExtra("isRepeat", 0));
            bellBean.setBellName(intent.getStringExtra("title"));
            HandleLocalRemind.addRemindToLocal(bellBean);
        }
    }

    private void startAlarm(Intent intent, Context context) {
        // The incoming intent is reused, so AlarmActivity receives its title and content extras.
        // NEW_TASK is needed because a receiver's context is not an activity.
        intent.setClass(context, AlarmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
