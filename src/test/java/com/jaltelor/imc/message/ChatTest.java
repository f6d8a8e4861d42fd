/*
 * Drives the one-to-one chat screen against the stub server. Each test logs user 1 in, has user 2
 * send a message so the chat list gets a row, opens that row's chat, and then works the screen's
 * views. Results are checked on both sides: through the last request the server received and its
 * stored message table, and through the local history that find reads back. The refused-send test
 * registers a second Message_Send handler partway through, and the later handler is the one that
 * answers the resend.
 */
package com.jaltelor.imc.message;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.dialog.MsgSendAgainDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Chatting with a person, opened from the chat list. */
public class ChatTest extends MessageTestBase {

    /**
     * User 2 writes to user 1 first, because the chat list only has a row to click once a
     * conversation exists. Waiting for exactly one row keeps the click from landing on an empty
     * list. The click is expected to start MessageDetailActivity, and that intent is replayed into
     * a fully set-up activity because Robolectric does not launch started activities by itself.
     */
    private MessageDetailActivity openChatWithLisi(MainActivity main) throws Exception {
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "在吗", "ClientMessage_ID", "9", "ClientCode", "c2");
        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        Intent started = nextStarted(main, MessageDetailActivity.class);
        return Robolectric.buildActivity(MessageDetailActivity.class, started).setup().get();
    }

    @Test
    public void aTextIsSentToThePerson() throws Exception {
        MainActivity main = loginToMain();
        MessageDetailActivity chat = openChatWithLisi(main);

        ((EditText) chat.findViewById(R.id.edt_sendmessage)).setText("我在，马上到");
        chat.findViewById(R.id.tv_send).performClick();

        // The wait checks User_ID as well as existence. The Message_Send that user 2 made during
        // setup is also recorded, and only the request carrying User_ID 1 comes from this screen.
        await(() -> server.last("Message_Send") != null && "1".equals(server.last("Message_Send").p("User_ID")));
        assertEquals("2", server.last("Message_Send").p("Other_ID"));
        assertEquals("我在，马上到", server.last("Message_Send").p("Content"));
        // Stored locally as sent, with the server's message id.
        await(() -> find("我在，马上到") != null && find("我在，马上到").getIsSend() == 1 && find("我在，马上到").getMessageId() > 0);
        // Receive_ID on the stored server row confirms that the message was addressed to user 2,
        // which matches the Other_ID the client sent.
        Map<String, Object> onServer = server.store.find("message", "MsgContent", "我在，马上到");
        assertEquals(2, ((Number) onServer.get("Receive_ID")).intValue());
    }

    @Test
    public void anEmojiIsSentAsItsTextCodeAndShownAsAPicture() throws Exception {
        MainActivity main = loginToMain();
        MessageDetailActivity chat = openChatWithLisi(main);

        // The emoji button opens the panel; its first page holds the emoji of assets/emoji/emoji.
        chat.findViewById(R.id.iv_emoji).performClick();
        ViewPager pager = (ViewPager) chat.findViewById(R.id.viewPager);
        // instantiateItem builds page 0 directly, so the grid can be read without laying out the
        // pager. Its count of 4 is the number of emoji on that page.
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(4, page.getAdapter().getCount());
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        assertEquals("[smile]", ((EditText) chat.findViewById(R.id.edt_sendmessage)).getText().toString());
        chat.findViewById(R.id.tv_send).performClick();

        await(() -> find("[smile]") != null && find("[smile]").getIsSend() == 1);
        assertEquals("[smile]", server.last("Message_Send").p("Content"));
        // The chat shows the code as the emoji's picture.
        ListView rows = (ListView) chat.findViewById(R.id.listView);
        // The loop keeps the last row whose text equals the code. If no row shows it, shown stays
        // null and the test ends with an exception at the span check.
        Spanned shown = null;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            TextView content = (TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_content);
            if (content != null && "[smile]".equals(content.getText().toString())) {
                shown = (Spanned) content.getText();
            }
        }
        // Exactly one ImageSpan across the text means the code is drawn as a single picture, while
        // the underlying text is still the code.
        assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
    }

    @Test
    public void anEmptyTextIsNotSent() throws Exception {
        MainActivity main = loginToMain();
        MessageDetailActivity chat = openChatWithLisi(main);
        // The table size is taken after setup, so the message user 2 sent while the chat was being
        // opened is already counted. Only a new row would change the number.
        int sent = server.store.table("message").size();

        ((EditText) chat.findViewById(R.id.edt_sendmessage)).setText("");
        chat.findViewById(R.id.tv_send).performClick();

        // The toast is the only visible sign of the refusal; the table size afterwards shows that
        // nothing reached the server.
        await(() -> "请输入".equals(String.valueOf(StartFlow.lastToast())));
        assertEquals(sent, server.store.table("message").size());
    }

    @Test
    public void theReadReceiptOfThePersonReachesTheSender() throws Exception {
        MainActivity main = loginToMain();
        MessageDetailActivity chat = openChatWithLisi(main);
        ((EditText) chat.findViewById(R.id.edt_sendmessage)).setText("明天见");
        chat.findViewById(R.id.tv_send).performClick();
        await(() -> server.store.find("message", "MsgContent", "明天见") != null);
        Object id = server.store.find("message", "MsgContent", "明天见").get("Message_ID");

        // User 2 marks the message read with IsRead 2, using the server's Message_ID. The
        // assertion that a Message_GetByMaxID2 request was made ties the local update to the app's
        // own fetching.
        as(2, "Message_ReadMulti", "MessageIDs", String.valueOf(id), "IsRead", "2");

        await(() -> find("明天见").getIsRead() == 2);
        assertNotNull(server.last("Message_GetByMaxID2"));
    }

    @Test
    public void aTextTheServerRefusesIsKeptUnsentAndSentAgain() throws Exception {
        MainActivity main = loginToMain();
        MessageDetailActivity chat = openChatWithLisi(main);
        // From here on, every Message_Send answers with a failure whose text the app is expected
        // to show as a toast, and the message stays stored with IsSend 0.
        server.on("Message_Send", r -> StubServer.fail("对方已停用"));

        ((EditText) chat.findViewById(R.id.edt_sendmessage)).setText("请回电话");
        chat.findViewById(R.id.tv_send).performClick();
        await(() -> "对方已停用".equals(StartFlow.lastToast()));
        MessageBean failed = find("请回电话");
        assertEquals(0, failed.getIsSend());

        // The row of the failed text offers to send it again.
        server.on("Message_Send", r -> StubServer.ok("Message_ID", 4242));
        ListView rows = (ListView) chat.findViewById(R.id.listView);
        View row = null;
        // Only a failed message's row shows the resend icon. The loop keeps the last such row, and
        // row stays null if no icon is visible.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View v = rows.getAdapter().getView(i, null, rows);
            View again = v.findViewById(R.id.iv_send_again);
            if (again != null && again.getVisibility() == View.VISIBLE) {
                row = v;
            }
        }
        row.findViewById(R.id.iv_send_again).performClick();
        // The resend icon opens a confirmation dialog under the tag dialogFragment. Its own
        // send-again button is what makes the request.
        await(() -> chat.getSupportFragmentManager().findFragmentByTag("dialogFragment") != null);
        ((MsgSendAgainDialogFragment) chat.getSupportFragmentManager().findFragmentByTag("dialogFragment"))
                .getView().findViewById(R.id.tv_send_again).performClick();

        await(() -> find("请回电话") != null && find("请回电话").getIsSend() == 1);
        assertEquals(4242, find("请回电话").getMessageId());
    }

    /**
     * Looks the content up in local history rather than on the server and returns the first match
     * or null. The call passes 20, 0 and 2, so a message outside what that call returns is not
     * found. Callers run it repeatedly inside await, so every call re-reads the database.
     */
    private static MessageBean find(String content) {
        for (MessageBean b : MessageSqlLiteDao.getInstance().getHistoryMessage(20, 0, 2)) {
            if (content.equals(b.getContent())) {
                return b;
            }
        }
        return null;
    }
}
