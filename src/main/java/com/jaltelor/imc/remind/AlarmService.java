/*
 * Schedules one reminder with AlarmManager each time the service is started with a BellBean extra.
 * onStartCommand copies the reminder's repeat mode, title, content, id and date into an
 * ALARM_ACTION broadcast intent. It wraps that intent in a PendingIntent and sets an alarm for the
 * parsed date. AlarmReceiver then handles the broadcast.
 */
package com.jaltelor.imc.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.jaltelor.imc.remind.model.BellBean;
import com.jaltelor.imc.remind.model.RemindFlag;
import com.jaltelor.imc.remind.presenter.HandleLocalRemind;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.util.Date;

public class AlarmService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intents, int flags, int startId) {
        if (intents != null) {
            BellBean bellBean = intents.getParcelableExtra("bellBean");
            Intent intent = new Intent(AlarmReceiver.ALARM_ACTION);
            // This flag lets the broadcast reach the receiver even while the app is in the stopped
            // state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("isRepeat", bellBean.getIsRepeat());
            intent.putExtra("title", bellBean.getBellName());
            intent.putExtra("content", bellBean.getBellContent());
            intent.putExtra("bellId", bellBean.getBellId());
            try {
                Date date = MyDateFormat.getDateTimeFormat2().parse(bellBean.getBellDate());
                intent.putExtra("date", bellBean.getBellDate());
                // Because the bell id is the request code and FLAG_UPDATE_CURRENT is set,
                // scheduling the same bell again updates that bell's pending intent and its
                // extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(AppContext.getInstance(), bellBean.getBellId(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) AppContext.getInstance().getSystemService(Context.ALARM_SERVICE);
                long intervalMillis = HandleLocalRemind.getIntervalMillis(bellBean.getIsRepeat());
                setAlarmForDifferentVersion(bellBean, date, pendingIntent, alarmManager, intervalMillis);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intents, flags, startId);
    }

    private void setAlarmForDifferentVersion(BellBean bellBean, Date date, PendingIntent pendingIntent,
                                             AlarmManager alarmManager, long intervalMillis) {
        // On KitKat and later every reminder is set as a single exact alarm, and repetition comes
        // from AlarmReceiver saving the next occurrence. Older versions use setRepeating with an
        // interval that HandleLocalRemind supplies for the repeat mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
        } else {
            if (bellBean.getIsRepeat() == RemindFlag.NO_REPEAT) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), intervalMillis, pendingIntent);
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
