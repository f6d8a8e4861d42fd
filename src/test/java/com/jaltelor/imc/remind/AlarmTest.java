package com.jaltelor.imc.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaltelor.imc.remind.model.BellBean;
import com.jaltelor.imc.remind.presenter.HandleLocalRemind;
import com.jaltelor.imc.schedule.ScheduleTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local alarm of a reminder: set at its time, ringing through the receiver, cancelled on delete. */
public class AlarmTest extends ScheduleTestBase {

    private BellBean bell(int id, int repeat) {
        BellBean b = new BellBean();
        b.setBellId(id);
        b.setBellName("交周报");
        b.setBellContent("本周工作");
        b.setIsRepeat(repeat);
        b.setBellDate(new SimpleDateFormat("yyyy/M/d H:mm:ss").format(at(1, 9, 0)));
        return b;
    }

    /** What the bell sync does: hands the bell to AlarmService, which sets the alarm. */
    private ShadowAlarmManager.ScheduledAlarm addToLocal(BellBean b) {
        HandleLocalRemind.addRemindToLocal(b);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        return shadowOf(alarms()).getNextScheduledAlarm();
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void theAlarmRingsAtTheSetTime() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = addToLocal(bell(7, 0));
        assertNotNull(alarm);
        assertEquals(at(1, 9, 0).getTime(), alarm.getTriggerAtMs());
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
    }

    @Test
    public void deletingCancelsTheAlarm() {
        BellBean b = bell(8, 0);
        assertNotNull(addToLocal(b));
        BellBean gone = new BellBean();
        gone.setBellId(8);
        HandleLocalRemind.deleteRemind(gone);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aDailyAlarmQueuesTheNextDay() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = addToLocal(bell(9, 1));
        alarm.operation.send();
        await(() -> true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("the next ring is queued", next);
        BellBean queued = next.getParcelableExtra("bellBean");
        assertEquals(9, queued.getBellId());
        assertEquals(1, queued.getIsRepeat());
    }
}
