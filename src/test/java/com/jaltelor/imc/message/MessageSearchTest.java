/*
 * Tests searching chat history through the search bar. Each test has user 2 send messages or set
 * up a discussion through the server, logs in as user 1, and runs a search from the chat list. It
 * then follows the started intents screen by screen. Robolectric only records started activities,
 * so every step takes the next recorded intent with nextStarted and builds that activity by hand.
 * The search helper at the end taps the chat list's search row, builds the search screen, types
 * the word and fires the keyboard's search action.
 */
package com.jaltelor.imc.message;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.DiscussMessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageSearchActivity;
import com.jaltelor.imc.message.activity.SearchResultListActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching the chat history from the chat list's search bar. */
public class MessageSearchTest extends MessageTestBase {

    @Test
    public void aWordFindsTheMessageAndOpensItsChat() throws Exception {
        MainActivity main = loginToMain();
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "下午三点开会", "ClientMessage_ID", "5", "ClientCode", "c2");
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "记得带材料", "ClientMessage_ID", "6", "ClientCode", "c2");
        MessageFragment chats = chatList(main);
        // Waiting for an unread badge of 2 ensures both messages are in the local database before
        // searching, since the hits come from what the app has stored.
        await(() -> listOf(chats).getAdapter().getCount() == 1 && "2".equals(text(row(listOf(chats), 0), R.id.tv_unremind)));

        MessageSearchActivity search = search(main, "开会");
        ListView hits = (ListView) search.findViewById(R.id.message_list_view);
        // The adapter may still be unset until the search has run, so it is checked for null
        // before its count. One hit here stands for one chat, not one message.
        await(() -> hits.getAdapter() != null && hits.getAdapter().getCount() == 1);
        // getView builds the row afresh, and the click goes to the row's own listener rather than
        // the ListView's item click.
        hits.getAdapter().getView(0, null, hits).performClick();
        Intent chat = nextStarted(search, MessageDetailActivity.class);
        // With a single matching message, the hit opens the chat itself, and its title shows the
        // other party's name.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, chat).setup().get();
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aWordFoundSeveralTimesInAChatListsEachHit() throws Exception {
        MainActivity main = loginToMain();
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "周一开会", "ClientMessage_ID", "5", "ClientCode", "c2");
        as(2, "Message_Send", "Other_ID", "1", "OtherName", "张三", "Content", "周三也开会", "ClientMessage_ID", "6", "ClientCode", "c2");
        MessageFragment chats = chatList(main);
        await(() -> listOf(chats).getAdapter().getCount() == 1 && "2".equals(text(row(listOf(chats), 0), R.id.tv_unremind)));

        MessageSearchActivity search = search(main, "开会");
        ListView hits = (ListView) search.findViewById(R.id.message_list_view);
        // Both messages contain the word, yet the result list still shows a single row for the
        // chat.
        await(() -> hits.getAdapter() != null && hits.getAdapter().getCount() == 1);
        hits.getAdapter().getView(0, null, hits).performClick();

        // A chat with several hits opens a list of those hits instead of the chat. That list has
        // one row per matching message, hence 2.
        SearchResultListActivity results = Robolectric.buildActivity(SearchResultListActivity.class,
                nextStarted(search, SearchResultListActivity.class)).setup().get();
        ListView each = (ListView) results.findViewById(R.id.listView_search);
        assertEquals(2, each.getAdapter().getCount());
        // This list reacts to performItemClick, unlike the search results, whose rows handle their
        // own clicks.
        each.performItemClick(each.getAdapter().getView(0, null, each), 0, 0);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                nextStarted(results, MessageDetailActivity.class)).setup().get();
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aDiscussionFoundByNameOpensItsChat() throws Exception {
        // The group is created by user 2 with GroupType "2" and user 1 is then added, so user 1
        // belongs to a discussion that has no message yet.
        int groupId = new JSONObject(as(2, "Group_Add", "GroupName", "教研讨论", "GroupType", "2", "UserName", "李四"))
                .getJSONObject("Jaltelor").getInt("Group_ID");
        as(2, "GroupUser_Add", "Group_ID", "" + groupId, "UserIDs", "1", "UserNames", "张三");
        MainActivity main = loginToMain();
        // No chat yet; the chat list keeps the discussions for the search.
        await(() -> "教研讨论".equals(MessageSqlLiteDao.getInstance().queryGroupName(-groupId)));

        MessageSearchActivity search = search(main, "教研");
        LinearLayout groups = (LinearLayout) search.findViewById(R.id.group_item_ll);
        // Discussion hits appear as child views of a separate LinearLayout, not in the message
        // list.
        await(() -> groups.getChildCount() == 1);
        groups.getChildAt(0).performClick();

        DiscussMessageDetailActivity chat = Robolectric.buildActivity(DiscussMessageDetailActivity.class,
                nextStarted(search, DiscussMessageDetailActivity.class)).setup().get();
        ((EditText) chat.findViewById(R.id.edt_sendmessage)).setText("周五教研");
        chat.findViewById(R.id.tv_send).performClick();
        // Sending proves the opened chat is bound to the right discussion: the server must receive
        // the text with Other_ID set to the negated group id.
        await(() -> server.store.find("message", "MsgContent", "周五教研") != null);
        assertEquals("" + (-groupId), server.last("Message_Send").p("Other_ID"));
    }

    /** The chat list's search bar, with a word searched. */
    private MessageSearchActivity search(MainActivity main, String word) {
        // The search screen is reached only by tapping the chat list's search row, so its intent
        // is taken from what the main screen started.
        chatList(main).getView().findViewById(R.id.ll_search).performClick();
        MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class,
                nextStarted(main, MessageSearchActivity.class)).setup().get();
        TextView edit = (TextView) search.findViewById(R.id.edt_search);
        edit.setText(word);
        // The search runs on the keyboard's search action, not on each change of the text.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search;
    }
}
