/*
 * Tests the system-message screens. The base helper writes a message and a counted unread number
 * into the server, and the chat list shows them as one system row. Tapping that row opens the
 * category list, whose size must equal the server's remind table. The tests then cover the first
 * category's title, content and unread badge, the read-all request, and the intent into one
 * category's list. They also cover a repair message whose url lacks a state, and a category
 * without a url that is reported read when opened.
 */
package com.jaltelor.imc.message;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.NewSystemListActivity;
import com.jaltelor.imc.message.activity.SystemMessageListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** System messages: the categories with their unread counts, read all, one category's messages. */
public class SystemMessageTest extends MessageTestBase {

    @Test
    public void theCategoriesShowTheirUnreadCountsAndAllAreMarkedRead() throws Exception {
        MainActivity main = loginToMain();
        systemMessage(2300, "接收通知", "您有一条新通知：期末安排", "", 1);
        ListView list = listOf(chatList(main));
        // The only row must be the system row, checked by its title, before it is tapped.
        await(() -> list.getAdapter().getCount() == 1 && "系统消息".equals(text(row(list, 0), R.id.tv_title)));

        list.performItemClick(row(list, 0), 0, 0);
        Intent started = nextStarted(main, NewSystemListActivity.class);
        NewSystemListActivity screen = Robolectric.buildActivity(NewSystemListActivity.class, started).setup().get();
        ListView categories = (ListView) screen.findViewById(R.id.listView);
        // Every category in the server's remind table is listed, so the count is compared with
        // that table's size rather than a fixed number.
        await(() -> categories.getAdapter().getCount() == server.store.table("remind").size());
        View notices = row(categories, 0);
        assertEquals("接收通知", text(notices, R.id.tv_title));
        assertEquals("您有一条新通知：期末安排", text(notices, R.id.tv_content));
        // The badge shows the unread number 1 that systemMessage stored for category 2300.
        assertEquals("1", text(notices, R.id.tv_un_read));

        screen.findViewById(R.id.tv_read_all).performClick();
        // After read all, the server must have received the request and the badge of the rebuilt
        // row must be GONE.
        await(() -> server.last("RemindMessage_ReadAll") != null && row(categories, 0).findViewById(R.id.tv_un_read).getVisibility() == View.GONE);

        categories.performItemClick(row(categories, 0), 0, 0);
        Intent category = nextStarted(screen, SystemMessageListActivity.class);
        // The chosen category reaches the next screen as the int extra remind_id, here 2300.
        assertEquals(2300, category.getIntExtra("remind_id", 0));
        assertNotNull(Robolectric.buildActivity(SystemMessageListActivity.class, category).setup().get());
    }

    @Test
    public void aRepairMessageWhoseAddressLacksItsStateSaysSo() throws Exception {
        // Category 2202 is added to the remind table before login, so the category list includes
        // it as its last row.
        server.store.table("remind").add(Store.row("Remind_ID", 2202, "RemindName", "物件报修"));
        MainActivity main = loginToMain();
        systemMessage(2202, "物件报修", "报修单已受理", "id=7", 1);
        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(row(list, 0), 0, 0);
        NewSystemListActivity screen = Robolectric.buildActivity(NewSystemListActivity.class,
                nextStarted(main, NewSystemListActivity.class)).setup().get();
        ListView categories = (ListView) screen.findViewById(R.id.listView);
        await(() -> categories.getAdapter().getCount() == server.store.table("remind").size());
        // Since the added category comes last, its position is the row count minus one; for
        // example, 5 categories put it at 4.
        int repairs = categories.getAdapter().getCount() - 1;
        assertEquals("物件报修", text(row(categories, repairs), R.id.tv_title));

        // The position passed must match the row, because the list picks the category by position.
        categories.performItemClick(row(categories, repairs), repairs, 0);
        SystemMessageListActivity messages = Robolectric.buildActivity(SystemMessageListActivity.class,
                nextStarted(screen, SystemMessageListActivity.class)).setup().get();
        ListView rows = (ListView) messages.findViewById(R.id.listView);
        // What the screens before asked to start (such as the main screen's permission requests) is not the tap's.
        while (shadowOf(messages).getNextStartedActivity() != null) {
        }
        // The list's first position is its header.
        rows.performItemClick(null, 1, 0);
        // The url "id=7" carries no state, so the tap must show the address error toast instead of
        // opening anything.
        assertEquals("地址解析出错！", StartFlow.lastToast());
        // Because earlier intents were drained, any intent found here would have come from the tap
        // itself.
        assertNull(shadowOf(messages).getNextStartedActivity());
    }

    @Test
    public void anUnreadDeletionReminderWithoutAnAddressIsListedAndRead() throws Exception {
        MainActivity main = loginToMain();
        systemMessage(9418, "材料删除提醒", "材料已被删除", "", 1);
        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1);
        // The category list is opened directly with its remind_id and title extras rather than
        // through the taps.
        Intent open = new Intent(main, SystemMessageListActivity.class).putExtra("remind_id", 9418).putExtra("title", "材料删除提醒");
        Robolectric.buildActivity(SystemMessageListActivity.class, open).setup();
        // Opening the list alone must report category 9418 as read, even though its message has no
        // url.
        await(() -> server.last("RemindMessage_Read") != null);
        assertEquals("9418", server.last("RemindMessage_Read").p("Remind_ID"));
    }
}
