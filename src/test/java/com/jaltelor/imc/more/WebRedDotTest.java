/*
 * Checks two paths by which an open WebViewActivity receives reminder counts, both carrying a JSON
 * array of objects with remindId and remindNum. In the first, the message polling set up by
 * MessageTestBase finds a new numupdate row and pushes it to the page as evaluated yun_Red script.
 * In the second, the page calls getSysMessageNum and the answer arrives as a loaded yun_Red URL.
 * The pushed count must be in place before the page asks, since the asked-for number is checked
 * against the same row.
 */
package com.jaltelor.imc.more;

import android.content.Intent;

import com.jaltelor.imc.message.MessageTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The red dots of an open app page: pushed by the message polling, and asked for by the page. */
public class WebRedDotTest extends MessageTestBase {

    @Test
    public void anOpenPageGetsTheUnreadNumbersOfItsReminders() throws Exception {
        loginToMain();
        WebViewActivity page = WebBridgeTest.open(new Intent().putExtra("Product_ID", 5));

        // A reminder count arrives by the polling: the open page's yun_Red gets it.
        server.store.table("numupdate").add(Store.row("NumUpdateLog_ID", server.store.nextId(), "User_ID", 1,
                "Remind_ID", 2303, "RemindName", "通知公告", "Num", "4", "NumKey", "", "IsCount", "1"));
        await(() -> WebBridgeTest.web(page).getLastEvaluatedJavascript() != null);
        String pushed = WebBridgeTest.web(page).getLastEvaluatedJavascript();
        assertTrue(pushed, pushed.startsWith("javascript:yun_Red('"));
        // Removes the "javascript:yun_Red('" prefix and the closing "')", as in
        // WebBridgeTest.sent, then reads the first element of the array.
        JSONObject dot = new JSONArray(pushed.substring("javascript:yun_Red('".length(), pushed.length() - 2)).getJSONObject(0);
        assertEquals("2303", dot.getString("remindId"));
        assertEquals(4, dot.getInt("remindNum"));

        // The page asks for one reminder's number itself.
        WebBridgeTest.bridge(page).getSysMessageNum("2303");
        // This waits on the loaded URL rather than on the evaluated script, because the answer to
        // the page's own request comes through loadUrl.
        await(() -> WebBridgeTest.web(page).getLastLoadedUrl().startsWith("javascript:yun_Red("));
        String js = WebBridgeTest.web(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:yun_Red('"));
        JSONObject asked = new JSONArray(js.substring("javascript:yun_Red('".length(), js.length() - 2)).getJSONObject(0);
        assertEquals(4, asked.getInt("remindNum"));
    }
}
