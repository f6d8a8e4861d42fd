package com.jaltelor.imc.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageTestBase;

import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;

public class UnreadTest extends MessageTestBase {

    @Test
    public void aMailAndAScheduleReminderShowTheirNumbersOnTheTabs() {
        MainActivity main = loginToMain();
        LinearLayout bar = main.findViewById(R.id.ll_main_tab);
        assertEquals(View.GONE, unread(bar, "邮件").getVisibility());

        // The mail part tells user 1 of 3 unread mails; the next poll brings the count.
        reminder(9426, "邮件未读", 3);
        await(() -> unread(bar, "邮件").getVisibility() == View.VISIBLE);
        assertEquals("3", unread(bar, "邮件").getText().toString());
        assertEquals(3, main.emailNun);

        // A schedule reminder (9415) shows on the schedule tab.
        reminder(9415, "日程提醒", 2);
        await(() -> unread(bar, "日程").getVisibility() == View.VISIBLE);
        assertEquals("2", unread(bar, "日程").getText().toString());

        // Mails read elsewhere (9427): the mail tab's number is replaced.
        reminder(9427, "邮件未读", 1);
        await(() -> "1".contentEquals(unread(bar, "邮件").getText()));
        assertEquals(View.VISIBLE, unread(bar, "邮件").getVisibility());
    }

    private void reminder(int remindId, String name, int unread) {
        server.store.table("numupdate").add(Store.row("NumUpdateLog_ID", server.store.nextId(), "User_ID", 1,
                "Remind_ID", remindId, "RemindName", name, "Num", "" + unread, "NumKey", "", "IsCount", "1"));
    }

    private static TextView unread(LinearLayout bar, String tab) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            TextView name = bar.getChildAt(i).findViewById(R.id.tv_tab_name);
            if (name != null && tab.contentEquals(name.getText())) {
                return bar.getChildAt(i).findViewById(R.id.tv_tab_unread);
            }
        }
        throw new AssertionError("no tab " + tab);
    }
}
