package com.jaltelor.imc.remind;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.remind.model.BellBean;
import com.jaltelor.imc.schedule.ScheduleTestBase;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reminder added in the app: the main screen's message polling syncs its bell, AlarmService sets the
 * alarm, and at its time the receiver shows AlarmActivity; deleting it cancels the alarm.
 */
public class AlarmTest extends ScheduleTestBase {

    /** The main screen starts the message service (the polling); Robolectric only records that, so it runs here. */
    @Override
    protected MainActivity loginToMain() {
        MainActivity main = super.loginToMain();
        Intent service;
        do {
            service = shadowOf(main).getNextStartedService();
        } while (service != null && !MessageService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull("the main screen starts the message service", service);
        Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
        return main;
    }

    @After
    public void stopPolling() {
        MyConfig.setCanConnect(false);
        MessageNetWork.getInstance().release();
    }

    /** "+" → 提醒 → 添加: a reminder at that minute on the repeat tab, reminded when it starts. */
    private RemindActivity add(String title, Date at, int repeat) {
        RemindActivity a = openFromMore(R.id.btn_remind, RemindActivity.class);
        click(a.getWindow().getDecorView(), R.id.iv_add);
        AddRemindActivity add = started(a, AddRemindActivity.class);
        View root = add.getWindow().getDecorView();
        type(root, R.id.edt_title, title);
        type(root, R.id.edt_content, "本周工作");
        click(root, R.id.rl_time);
        View dlg = dialog(add, "loginDialog");
        Calendar c = Calendar.getInstance();
        c.setTime(at);
        ((DatePicker) dlg.findViewById(R.id.datePicker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dlg.findViewById(R.id.timepicker);
        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(c.get(Calendar.MINUTE));
        click(dlg, R.id.tv_sure);
        ((ViewGroup) add.findViewById(R.id.ll_select_repeat)).getChildAt(repeat).findViewById(R.id.tv).performClick();
        click(root, R.id.rl_remind_time);
        SelectRemindTimeActivity pick = started(add, SelectRemindTimeActivity.class);
        // 开始时 (正点提醒)
        itemClick((ListView) pick.findViewById(R.id.listView), 0);
        click(pick.getWindow().getDecorView(), R.id.tv_sure);
        result(add, pick);
        click(root, R.id.tv_sure);
        await(() -> add.isFinishing());
        result(a, add);
        return a;
    }

    /** What the polling handed to AlarmService, run as the system would: the alarm it set. */
    private static ShadowAlarmManager.ScheduledAlarm synced() {
        Intent[] service = {null};
        await(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (AlarmService.class.getName().equals(i.getComponent().getClassName())) {
                    service[0] = i;
                    return true;
                }
            }
            return false;
        });
        Robolectric.buildService(AlarmService.class, service[0]).create().startCommand(0, 1);
        return shadowOf(alarms()).getNextScheduledAlarm();
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    /** Three minutes from now, to the minute. */
    private static Date soon() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 3);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    @Test
    public void aReminderAddedInTheAppRingsAtItsTime() throws Exception {
        Date at = soon();
        add("交周报", at, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = synced();
        assertNotNull(alarm);
        assertEquals(at.getTime(), alarm.getTriggerAtMs());
        alarm.operation.send();
        await(() -> true);
        Intent ring = null;
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && AlarmActivity.class.getName().equals(i.getComponent().getClassName())) {
                ring = i;
            }
        }
        assertNotNull("the alarm screen opens", ring);
        assertEquals("交周报", ring.getStringExtra("title"));
        assertEquals("本周工作", ring.getStringExtra("content"));
    }

    @Test
    public void deletingTheReminderInTheAppCancelsItsAlarm() {
        RemindActivity a = add("交周报", soon(), 0);
        assertNotNull(synced());
        click(a.getWindow().getDecorView(), R.id.ll_remind_list);
        ListView list = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && !f.isHidden()) {
                list = f.getView().findViewById(R.id.listView);
            }
        }
        ListView shown = list;
        await(() -> rowTexts(shown).contains("交周报"));
        // the list's header, the search header, then the row
        shown.getAdapter().getView(2, null, shown).findViewById(R.id.tv_delete).performClick();
        await(() -> server.last("BellEvent_Delete") != null);
        await(() -> shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aDailyAlarmQueuesTheNextDay() throws Exception {
        add("晨读", soon(), 1);
        ShadowAlarmManager.ScheduledAlarm alarm = synced();
        alarm.operation.send();
        await(() -> true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the next ring is queued", next);
        BellBean queued = next.getParcelableExtra("bellBean");
        assertEquals("晨读", queued.getBellName());
        assertEquals(1, queued.getIsRepeat());
    }
}
