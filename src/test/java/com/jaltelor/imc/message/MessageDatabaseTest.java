/*
 * Checks two rules of the local message database against the test server's store. First, a
 * conversation deleted by a request made for user 1 must vanish from both the local history and
 * the chat list. Second, the system row's unread badge must add up only the reminder counts marked
 * as counted. Each test logs in through the base class, which also starts the polling service, and
 * then waits on the chat list's adapter until the polled data has arrived.
 */
package com.jaltelor.imc.message;

import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules of the local message database that the chat screens rest on. */
public class MessageDatabaseTest extends MessageTestBase {

    @Test
    public void aConversationDeletedOnAnotherDeviceGoesHereToo() throws Exception {
        MainActivity main = loginToMain();
        // as() returns the server's JSON reply, and the Message_ID inside it is the message that
        // the delete request later names as the last one.
        String sent = as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "周末加班", "ClientMessage_ID", "4", "ClientCode", "c2");
        ListView list = listOf(chatList(main));
        // Waiting for the row ensures the message has been polled into the local database before
        // the delete, so the deletion has something to remove.
        await(() -> list.getAdapter().getCount() == 1);

        // 张三 deletes the conversation on his other phone.
        int id = new JSONObject(sent).getJSONObject("Jaltelor").getInt("Message_ID");
        // The request is made as user 1 about the chat with user 2, so the app learns of the
        // deletion only through its polling.
        as(1, "Message_Delete", "Other_ID", "2", "LastMessage_ID", "" + id, "Unit_ID", "1001");

        // getHistoryMessage(10, 0, 2) reads the chat with user 2. Both the database and the
        // adapter must be empty, since either could lag behind the other.
        await(() -> MessageSqlLiteDao.getInstance().getHistoryMessage(10, 0, 2).isEmpty() && list.getAdapter().getCount() == 0);
    }

    @Test
    public void theSystemRowCountsOnlyTheCategoriesCountedInTheTotal() throws Exception {
        // Unread counts the server keeps for 张三: two counted categories and one that is not counted.
        server.store.table("numupdate").add(Store.row("NumUpdateLog_ID", server.store.nextId(), "User_ID", 1,
                "Remind_ID", 2300, "RemindName", "接收通知", "Num", "2", "NumKey", "", "IsCount", "1"));
        server.store.table("numupdate").add(Store.row("NumUpdateLog_ID", server.store.nextId(), "User_ID", 1,
                "Remind_ID", 9402, "RemindName", "点评", "Num", "3", "NumKey", "", "IsCount", "1"));
        server.store.table("numupdate").add(Store.row("NumUpdateLog_ID", server.store.nextId(), "User_ID", 1,
                "Remind_ID", 9411, "RemindName", "外出申请通过", "Num", "4", "NumKey", "", "IsCount", "0"));
        // The single message of category 2300 gives the chat list a system row, which is where the
        // summed count is shown.
        int id = server.store.nextId();
        server.store.table("message").add(Store.row("Message_ID", id, "Send_ID", 0, "Send_ID2", 2300, "SendName", "接收通知",
                "Receive_ID", 1, "ReceiveName", "张三", "SendDate", "2026/12/1 8:00:00", "MsgType", 0, "MsgContent", "新通知",
                "MsgUrl", "", "IsRead", 0, "ClientMessage_ID", "0", "ClientCode", "", "Unit_ID", "1001", "DeletedBy", new ArrayList<Object>()));
        server.store.table("messagelog").add(Store.row("MessageLog_ID", server.store.nextId(), "Message_ID", id, "Send_ID", 0,
                "Send_ID2", 2300, "Receive_ID", 1, "LogType", 1, "FromStat", 0, "ToStat", 0, "LogDate", "",
                "Users", new ArrayList<Object>(Arrays.asList(1))));
        // Login comes after the rows are stored, so the first poll already finds them.
        MainActivity main = loginToMain();

        ListView list = listOf(chatList(main));
        // The badge must read 5 = 2 + 3 from the two rows with IsCount "1". The 4 of category 9411
        // is left out because its IsCount is "0".
        await(() -> list.getAdapter().getCount() == 1 && "5".equals(text(row(list, 0), R.id.tv_unremind)));
        assertEquals(5, MessageSqlLiteDao.getInstance().getAllNoticeCount());
        // The uncounted category still keeps its own count of 4 locally; it is only excluded from
        // the total.
        assertTrue(MessageSqlLiteDao.getInstance().getNoticeUnreadCount(9411) == 4);
    }
}
