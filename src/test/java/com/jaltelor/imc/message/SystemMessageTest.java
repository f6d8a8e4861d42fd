package com.jaltelor.imc.message;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.NewSystemListActivity;
import com.jaltelor.imc.message.activity.SystemMessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** System messages: the categories with their unread counts, read all, one category's messages. */
public class SystemMessageTest extends MessageTestBase {

    /** What the server holds once another part (e.g. notices) has told user 1 something of a category. */
    private void systemMessage(int remindId, String name, String content, int unread) {
        int id = server.store.nextId();
        server.store.table("message").add(Store.row("Message_ID", id, "Send_ID", 0, "Send_ID2", remindId, "SendName", name,
                "Receive_ID", 1, "ReceiveName", "张三", "SendDate", new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date()),
                "MsgType", 0, "MsgContent", content, "MsgUrl", "", "IsRead", 0, "ClientMessage_ID", "0", "ClientCode", "",
                "Unit_ID", "1001", "DeletedBy", new ArrayList<Object>()));
        server.store.table("numupdate").add(Store.row("NumUpdateLog_ID", server.store.nextId(), "User_ID", 1,
                "Remind_ID", remindId, "RemindName", name, "Num", "" + unread, "NumKey", "", "IsCount", "1"));
        server.store.table("messagelog").add(Store.row("MessageLog_ID", server.store.nextId(), "Message_ID", id, "Send_ID", 0,
                "Send_ID2", remindId, "Receive_ID", 1, "LogType", 1, "FromStat", 0, "ToStat", 0, "LogDate", "",
                "Users", new ArrayList<Object>(Arrays.asList(1))));
    }

    @Test
    public void theCategoriesShowTheirUnreadCountsAndAllAreMarkedRead() throws Exception {
        MainActivity main = loginToMain();
        systemMessage(2300, "接收通知", "您有一条新通知：期末安排", 1);
        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1 && "系统消息".equals(text(row(list, 0), R.id.tv_title)));

        list.performItemClick(row(list, 0), 0, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NewSystemListActivity.class.getName(), started.getComponent().getClassName());
        NewSystemListActivity screen = Robolectric.buildActivity(NewSystemListActivity.class, started).setup().get();
        ListView categories = (ListView) screen.findViewById(R.id.listView);
        await(() -> categories.getAdapter().getCount() == server.store.table("remind").size());
        View notices = row(categories, 0);
        assertEquals("接收通知", text(notices, R.id.tv_title));
        assertEquals("您有一条新通知：期末安排", text(notices, R.id.tv_content));
        assertEquals("1", text(notices, R.id.tv_un_read));

        screen.findViewById(R.id.tv_read_all).performClick();
        await(() -> server.last("RemindMessage_ReadAll") != null && row(categories, 0).findViewById(R.id.tv_un_read).getVisibility() == View.GONE);

        categories.performItemClick(row(categories, 0), 0, 0);
        Intent category = shadowOf(screen).getNextStartedActivity();
        assertEquals(SystemMessageListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(2300, category.getIntExtra("remind_id", 0));
        assertNotNull(Robolectric.buildActivity(SystemMessageListActivity.class, category).setup().get());
    }
}
