/*
 * Checks what happens when messages arrive while the app is not in front. Two tests run the
 * reminder job by hand and set KeepLiveReceiver.mIsScreenOn to false, so a new message starts the
 * reminder screen, and only once. Another destroys the message service and checks that no notice
 * notification follows. Two more follow notifications' content intents: into MainActivity and the
 * chat, or into NotificationHandleActivity and the notice detail. notificationTo and
 * notificationFrom find a posted notification by its target screen or by its title.
 */
package com.jaltelor.imc.message;

import android.app.DialogFragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.alive.KeepLiveReceiver;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageRemindActivity;
import com.jaltelor.imc.message.network.MessageJobScheduler;
import com.jaltelor.imc.message.activity.NotificationHandleActivity;
import com.jaltelor.imc.notice.MyNoticeDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** New messages while the app is not in front: their notifications open the chat, or the screen a system message names. */
public class NotificationTest extends MessageTestBase {

    @After
    public void screenOn() {
        // mIsScreenOn is static and outlives a test, so it is set back to true after every test.
        KeepLiveReceiver.mIsScreenOn = true;
    }

    @Test
    public void withTheScreenOffANewMessageShowsTheReminder() throws Exception {
        loginToMain();
        // The message service schedules the reminder job; the system runs it.
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job must be the one the message service scheduled, which is checked
        // through its service class.
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(MessageJobScheduler.class.getName(), job.getService().getClassName());
        // The job is run directly, as the system would run it, before the screen is marked off.
        Robolectric.buildService(MessageJobScheduler.class).create().get().onStartJob(null);
        KeepLiveReceiver.mIsScreenOn = false;

        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "明早七点集合", "ClientMessage_ID", "2", "ClientCode", "c2");

        // Polls for up to 10 seconds of wall time. Each pass lets pending work run and then takes
        // one started activity, skipping any that is not the reminder screen.
        Intent remind = null;
        long end = System.currentTimeMillis() + 10_000;
        while (remind == null && System.currentTimeMillis() < end) {
            await(() -> true);
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && MessageRemindActivity.class.getName().equals(i.getComponent().getClassName())) {
                remind = i;
            }
        }
        MessageRemindActivity screen = Robolectric.buildActivity(MessageRemindActivity.class, remind).setup().get();
        // The reminder screen shows its content in a dialog fragment tagged "alarmDialog".
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("alarmDialog");
        assertEquals("李四", ((TextView) dialog.getDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("明早七点集合", ((TextView) dialog.getDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aLaterRunOfTheReminderJobShowsTheReminderOnce() throws Exception {
        loginToMain();
        // The system ran the job and destroyed it; a later run creates it again.
        Robolectric.buildService(MessageJobScheduler.class).create().destroy();
        Robolectric.buildService(MessageJobScheduler.class).create().get().onStartJob(null);
        KeepLiveReceiver.mIsScreenOn = false;

        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "明早七点集合", "ClientMessage_ID", "3", "ClientCode", "c3");

        List<Intent> reminders = new ArrayList<>();
        // Each pass drains every started activity and keeps the reminder intents; the wait ends
        // once at least one has come.
        await(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && MessageRemindActivity.class.getName().equals(i.getComponent().getClassName())) {
                    reminders.add(i);
                }
            }
            return !reminders.isEmpty();
        });
        assertEquals(1, reminders.size());
    }

    @Test
    public void aDestroyedMessageServiceNotifiesNoNewNotices() {
        loginToMain();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is destroyed before the count is added, so any later notice notification
        // would have to come from elsewhere.
        messageService.destroy();

        // The notice part tells user 1 of a new notice; the polling goes on and brings the count.
        int logId = server.store.nextId();
        server.store.table("numupdate").add(Store.row("NumUpdateLog_ID", logId, "User_ID", 1,
                "Remind_ID", 2303, "RemindName", "通知公告", "Num", "1", "NumKey", "", "IsCount", "1"));
        // Waits until a poll has asked with MaxNumUpdateLog_ID at or beyond the new log's id, that
        // is, a poll that would have brought this count.
        await(() -> server.last("Message_GetByMaxID2") != null
                && Integer.parseInt(server.last("Message_GetByMaxID2").p("MaxNumUpdateLog_ID")) >= logId);
        assertNull(notificationFrom(manager, "通知公告"));
    }

    @Test
    public void theNotificationOfANewMessageOpensItsChat() throws Exception {
        loginToMain();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "文件已发你邮箱", "ClientMessage_ID", "1", "ClientCode", "c2");

        await(() -> notificationFrom(manager, "李四") != null);
        Notification n = notificationFrom(manager, "李四");
        assertEquals("文件已发你邮箱", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The saved intent is what the notification's PendingIntent would start when tapped.
        Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                nextStarted(main, MessageDetailActivity.class)).setup().get();
        assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theNotificationOfANoticeOpensTheNotice() throws Exception {
        loginToMain();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Remind id 2306 with the URL "Notice_ID=42"; the handler must turn that into noticeId 42.
        systemMessage(2306, "通知", "关于期末考试安排的通知", "Notice_ID=42", 1);

        await(() -> notificationTo(manager, NotificationHandleActivity.class) != null);
        Intent tapped = shadowOf(notificationTo(manager, NotificationHandleActivity.class).contentIntent).getSavedIntent();
        NotificationHandleActivity handler = Robolectric.buildActivity(NotificationHandleActivity.class, tapped).setup().get();

        Intent notice = nextStarted(handler, MyNoticeDetailActivity.class);
        assertEquals(42, notice.getBundleExtra("extra").getInt("noticeId"));
        // Opening the notice also marks the reminder read with its Remind_ID.
        await(() -> server.last("RemindMessage_Read") != null);
        assertEquals("2306", server.last("RemindMessage_Read").p("Remind_ID"));
    }

    /**
     * Returns the first posted notification whose content intent targets the given screen, or
     * null. Notifications without a content intent are skipped.
     */
    private static Notification notificationTo(NotificationManager manager, Class<?> screen) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            Intent i = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            if (i != null && i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return n;
            }
        }
        return null;
    }

    /**
     * Matches on EXTRA_TITLE and returns the first match, or null if none has that title.
     */
    private static Notification notificationFrom(NotificationManager manager, String title) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            CharSequence t = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (t != null && title.contentEquals(t)) {
                return n;
            }
        }
        return null;
    }
}
