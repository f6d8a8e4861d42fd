package com.jaltelor.imc.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageSelectPersonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Forwarding a received file to another person. */
public class ForwardTest extends MessageTestBase {

    @Test
    public void aReceivedFileIsForwardedToTheChosenPerson() throws Exception {
        MainActivity main = loginToMain();
        String sent = as(2, "Message_SendFile", "Other_ID", "1", "OtherName", "张三", "MsgType", "2", "FileName", "课表.txt",
                "Base64Data", "5LiK5Y2I", "ClientMessage_ID", "2", "ClientCode", "c2");
        int fileId = new JSONObject(sent).getJSONObject("Jaltelor").getInt("Message_ID");
        ListView list = listOf(chatList(main));
        await(() -> list.getAdapter().getCount() == 1 && "[文件]".equals(text(row(list, 0), R.id.tv_content)));
        list.performItemClick(row(list, 0), 0, 0);
        MessageDetailActivity chat = Robolectric.buildActivity(MessageDetailActivity.class,
                nextStarted(main, MessageDetailActivity.class)).setup().get();

        ListView rows = (ListView) chat.findViewById(R.id.listView);
        // The file's row as the list shows it.
        await(() -> rows.getChildCount() > rows.getHeaderViewsCount() && rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.ll) != null);
        View file = rows.getChildAt(rows.getHeaderViewsCount());
        file.findViewById(R.id.ll).performLongClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_send).performClick();
        Intent picker = nextStarted(chat, MessageSelectPersonActivity.class);

        // The person picker hands back 王五.
        Map<String, Object> wangwu = new HashMap<>();
        wangwu.put("id", 3);
        wangwu.put("name", "王五");
        Intent picked = new Intent().putExtra("map", (java.io.Serializable) wangwu).putExtra("extra", picker.getBundleExtra("extra"));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, picked);

        await(() -> server.last("Message_Relay") != null);
        assertEquals("3", server.last("Message_Relay").p("Other_ID"));
        assertEquals("" + fileId, server.last("Message_Relay").p("Message_ID"));
        // 王五 now has the file too.
        assertEquals(2, server.store.table("message").stream().filter(m -> "课表.txt".equals(m.get("FileName"))).count());
    }
}
