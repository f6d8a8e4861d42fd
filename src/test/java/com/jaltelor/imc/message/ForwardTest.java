/*
 * Follows a file from user 2, forwarded by user 1 to user 3, and checks the result at the server.
 * Long-pressing the file's row in the chat brings up a popup whose forward item opens the person
 * picker. The picker's tree is expanded and a person is tapped, and the picker's result is passed
 * back to the chat by hand. The test then acts as user 3 and fetches messages by date to confirm
 * the file arrived under user 1's name.
 */
package com.jaltelor.imc.message;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageSelectPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a received file to another person. */
public class ForwardTest extends MessageTestBase {

    @Test
    public void aReceivedFileIsForwardedToThePersonPickedInTheTree() throws Exception {
        MainActivity main = loginToMain();
        String sent = as(2, "Message_SendFile", "Other_ID", "1", "OtherName", "张三", "MsgType", "2", "FileName", "课表.txt",
                "Base64Data", "5LiK5Y2I", "ClientMessage_ID", "2", "ClientCode", "c2");
        // The server's Message_ID for the file is kept because the forward request must name that
        // same message.
        int fileId = new JSONObject(sent).getJSONObject("Jaltelor").getInt("Message_ID");
        ListView list = listOf(chatList(main));
        // The chat list shows "[文件]" for a file message, which also confirms that the single row
        // is the file.
        await(() -> list.getAdapter().getCount() == 1 && "[文件]".equals(text(row(list, 0), R.id.tv_content)));
        list.performItemClick(row(list, 0), 0, 0);
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                nextStarted(main, MessageDetailActivity.class)).setup().get();

        ListView rows = (ListView) chat.findViewById(R.id.listView);
        // The file's row as the list shows it.
        await(() -> rows.getChildCount() > rows.getHeaderViewsCount() && rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.ll) != null);
        View file = rows.getChildAt(rows.getHeaderViewsCount());
        file.findViewById(R.id.ll).performLongClick();
        // The popup is reached through the application shadow's latest popup window, since it is
        // not part of the activity's view tree.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView forward = (TextView) popup.getContentView().findViewById(R.id.tv_send);
        assertEquals("转发", forward.getText().toString());
        forward.performClick();
        Intent started = nextStarted(chat, MessageSelectPersonActivity.class);

        // The person picker opens on the unit's tree: 办公室 → 王五.
        MessageSelectPersonActivity picker = Robolectric.buildActivity(MessageSelectPersonActivity.class, started).setup().get();
        LinearLayout tree = (LinearLayout) picker.findViewById(R.id.ll);
        // The tree shows two children once loaded. Clicking the second expands it, and its
        // ll_content then holds the one person.
        await(() -> tree.getChildCount() == 2);
        tree.getChildAt(1).performClick();
        LinearLayout people = (LinearLayout) tree.getChildAt(1).findViewById(R.id.ll_content);
        await(() -> people.getChildCount() == 1);
        people.getChildAt(0).performClick();
        // Tapping a person finishes the picker at once. Its result code and intent are copied into
        // the chat by hand, because Robolectric does not pass results between activities built
        // separately.
        assertTrue(picker.isFinishing());
        shadowOf(chat).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        await(() -> server.last("Message_Relay") != null);
        // Other_ID 3 is the person who was tapped, and Message_ID is the original file's id.
        assertEquals("3", server.last("Message_Relay").p("Other_ID"));
        assertEquals("" + fileId, server.last("Message_Relay").p("Message_ID"));
        // 王五's app, fetching this month's messages, finds the file from 张三.
        JSONObject got = new JSONObject(as(3, "Message_GetByDate", "BeginDate", new SimpleDateFormat("yyyy/M/d").format(new Date(0))))
                .getJSONObject("Jaltelor");
        // Formatting Date(0) as year/month/day makes the range start at the epoch, so every stored
        // message falls inside it. The raw JSON serves as the failure message.
        assertTrue(got.toString(), got.toString().contains("课表.txt") && got.toString().contains("张三"));
    }
}
