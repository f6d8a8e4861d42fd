/*
 * Covers group broadcasts sent by user 2, who is the only user the stubbed User_CheckRight handler
 * grants the right to. loginAsLisi installs that handler, logs in, waits for the right to reach
 * MyConfig and switches tabs so the chat list shows the broadcast entry; openBroadcasts then taps
 * that entry. One test resends an earlier broadcast with new text to the same receivers. The other
 * checks that the recipient picker refuses to confirm when nobody is chosen.
 */
package com.jaltelor.imc.message;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.MasMessageDetailActivity;
import com.jaltelor.imc.message.activity.MasMessageListActivity;
import com.jaltelor.imc.message.activity.SelectMorePersonActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Group broadcasts: the list of my broadcasts, sending one again, and the picker's check. */
public class MasMessageTest extends MessageTestBase {

    /** The list's own rows, without the pull-to-refresh header and footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Pull-to-refresh wraps the adapter in a HeaderViewListAdapter. Unwrapping it makes
        // positions and counts refer to broadcasts only, so a count of 1 means one broadcast.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** 李四 has the right to send group broadcasts. */
    protected MainActivity loginAsLisi() {
        // The unit grants 李四 the right to send group broadcasts (module 24090).
        server.on("User_CheckRight", r -> StubServer.ok("HasRight", "24090".equals(r.p("Module_ID")) && "2".equals(r.p("User_ID")) ? 1 : 0));
        // The handler is installed before this login, so the app's right check already gets
        // HasRight 1 for user 2.
        MainActivity main = startPolling(StartFlow.loginToMain("lisi", "123456"));
        // The flag is read statically from MyConfig. Waiting for it keeps the tab switch from
        // happening before the right has arrived.
        await(() -> MyConfig.HAS_MAS_SEND_AUTHORITY);
        // Back from the mail tab, the chat list shows the entries the user's rights allow.
        tapTab(main, "邮件");
        tapTab(main, "消息");
        return main;
    }

    private static void tapTab(MainActivity main, String name) {
        // The tab bar is found by climbing up from any tab label until a parent holds a tab with
        // the wanted name. If none does, the climb stops at the top and the click fails on null.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.tv_tab_name).getParent();
        while (bar.getParent() instanceof ViewGroup && findTab(bar, name) == null) {
            bar = (ViewGroup) bar.getParent();
        }
        findTab(bar, name).performClick();
    }

    private static View findTab(ViewGroup bar, String name) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            TextView label = (TextView) tab.findViewById(R.id.tv_tab_name);
            // The check label != tab skips a child that is itself the label, so the view returned
            // is the tab's container. contentEquals compares the label's CharSequence directly.
            if (label != null && label != tab && name.contentEquals(label.getText())) {
                return tab;
            }
        }
        return null;
    }

    private MasMessageListActivity openBroadcasts(MainActivity main) {
        MessageFragment chats = chatList(main);
        // isShown needs the entry and all its parents to be visible, which the test expects only
        // once the right has taken effect.
        await(() -> chats.getView().findViewById(R.id.ll_mas).isShown());
        chats.getView().findViewById(R.id.ll_mas).performClick();
        Intent started = nextStarted(main, MasMessageListActivity.class);
        return Robolectric.buildActivity(MasMessageListActivity.class, started).setup().get();
    }

    @Test
    public void anEarlierBroadcastIsListedAndSentAgain() throws Exception {
        MainActivity main = loginAsLisi();
        // User 2 sends the earlier broadcast to users 1 and 3 directly through the server, so the
        // list starts with exactly one entry.
        as(2, "Message_SendBatch", "UserName", "李四", "ReceiveUserIDs", "1,3", "ReceiveUserNames", "张三,王五", "Content", "明早八点升旗");
        MasMessageListActivity list = openBroadcasts(main);
        ListView batches = (ListView) list.findViewById(R.id.listView);
        await(() -> rows(batches) != null && rows(batches).getCount() == 1);

        rows(batches).getView(0, null, batches).findViewById(R.id.tv_send_again).performClick();
        MasMessageDetailActivity detail = Robolectric.buildActivity(MasMessageDetailActivity.class,
                nextStarted(list, MasMessageDetailActivity.class)).setup().get();
        ((EditText) detail.findViewById(R.id.edt_sendmessage)).setText("改为八点半");
        detail.findViewById(R.id.tv_send).performClick();

        await(() -> server.last("Message_SendBatch") != null && "改为八点半".equals(server.last("Message_SendBatch").p("Content")));
        // The resend keeps the original batch's receivers; only the text changes.
        assertEquals("1,3", server.last("Message_SendBatch").p("ReceiveUserIDs"));
        // Each receiver gets the text as a chat message.
        await(() -> server.store.table("msgbatch").size() == 2);
    }

    @Test
    public void aNewBroadcastNeedsSomeoneToSendTo() throws Exception {
        MasMessageListActivity list = openBroadcasts(loginAsLisi());
        list.findViewById(R.id.tv_new).performClick();
        SelectMorePersonActivity picker = Robolectric.buildActivity(SelectMorePersonActivity.class,
                nextStarted(list, SelectMorePersonActivity.class)).setup().get();
        // Confirming with nobody checked must stop at a toast.
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("请选人", StartFlow.lastToast());
    }
}
