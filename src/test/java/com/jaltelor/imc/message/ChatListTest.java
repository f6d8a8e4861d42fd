package com.jaltelor.imc.message;

import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The chat list of the main screen: new messages arrive by polling, a conversation is deleted. */
public class ChatListTest extends MessageTestBase {

    @Test
    public void aNewMessageIsStoredAndListedWithItsUnreadCount() throws Exception {
        MainActivity main = loginToMain();
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "下午三点开会", "ClientMessage_ID", "7", "ClientCode", "c2");

        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("李四", text(row, R.id.tv_title));
        assertEquals("下午三点开会", text(row, R.id.tv_content));
        assertEquals("1", text(row, R.id.tv_unremind));
        // The app tells the server that the message was received.
        await(() -> server.last("Message_ReadMulti") != null);
        assertEquals("1", server.last("Message_ReadMulti").p("IsRead"));
        List<MessageBean> stored = MessageSqlLiteDao.getInstance().getHistoryMessage(10, 0, 2);
        assertEquals(1, stored.size());
        assertEquals("下午三点开会", stored.get(0).getContent());
    }

    @Test
    public void aLongPressDeletesTheConversation() throws Exception {
        MainActivity main = loginToMain();
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "收到请回复", "ClientMessage_ID", "8", "ClientCode", "c2");
        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1);

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("deleteMessage") != null);
        MakeSureDialogFragment dialog = (MakeSureDialogFragment) main.getSupportFragmentManager().findFragmentByTag("deleteMessage");
        dialog.getView().findViewById(R.id.tv_sure).performClick();

        await(() -> list.getAdapter().getCount() == 0);
        assertNotNull(server.last("Message_Delete"));
        assertEquals("2", server.last("Message_Delete").p("Other_ID"));
        assertTrue(MessageSqlLiteDao.getInstance().getHistoryMessage(10, 0, 2).isEmpty());
    }
}
