/*
 * Sends Huawei push broadcasts to the app and checks what follows. A token broadcast is kept in
 * MyConfig.TOKEN and saved on the server with MyConfig.CLIENT_CODE. A reply the app cannot read
 * clears the token. A tapped notification starts MainActivity or NotificationHandleActivity,
 * depending on its Other_ID. The payload is a bracketed query string of Other_ID, Remind_ID and an
 * optional msg_url. Tap tests log in first and drain the intents already started, so that
 * nextStartedAfterPush returns only what the push started.
 */
package com.jaltelor.imc.hwpush;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.activity.NotificationHandleActivity;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    private Intent nextStartedAfterPush() {
        Application app = RuntimeEnvironment.getApplication();
        // The wait only peeks, so it does not use up the intent; the intent is taken afterwards.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void drainStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call removes one started intent, so the loop ends once none are left.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier screens of the login
        }
    }

    @Test
    public void theDeviceTokenIsKeptAndUploaded() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(PushReceiver.tokenIntent("hw-token-42", "1"));
        await(() -> server.last("DeviceToken_Save") != null);
        assertEquals("hw-token-42", server.last("DeviceToken_Save").p("DeviceToken"));
        assertEquals(MyConfig.CLIENT_CODE, server.last("DeviceToken_Save").p("DeviceCode"));
        assertEquals("hw-token-42", MyConfig.TOKEN);
    }

    @Test
    public void aTokenTheServerDidNotTakeIsDropped() {
        // The save is answered with an HTML page instead of the expected reply.
        server.on("DeviceToken_Save", r -> "<html>busy</html>");
        RuntimeEnvironment.getApplication().sendBroadcast(PushReceiver.tokenIntent("hw-token-43", "1"));
        await(() -> server.last("DeviceToken_Save") != null);
        // The token is cleared only after that reply has been handled, so it needs its own wait.
        await(() -> MyConfig.TOKEN == null);
    }

    @Test
    public void tappedPushesOpenTheScreenTheyName() {
        loginToMain();
        drainStarted();
        Application app = RuntimeEnvironment.getApplication();

        // A tapped chat push (sender 2) opens the chat through the main screen.
        app.sendBroadcast(PushReceiver.clickIntent(PushReceiver.Event.NOTIFICATION_OPENED, "[Other_ID=2&Remind_ID=0&msg_url=]", 7));
        Intent chat = nextStartedAfterPush();
        // A chat push does not open the chat directly. It starts main with toMessage "message" and
        // a selectMap whose "id" is the sender, 2.
        assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("message", chat.getStringExtra("toMessage"));
        Map<?, ?> selectMap = (Map<?, ?>) chat.getSerializableExtra("selectMap");
        assertEquals(2, selectMap.get("id"));
        // Followed, it opens the chat with the sender.
        org.robolectric.Robolectric.buildActivity(MainActivity.class, chat).setup();
        // Building main from that intent makes it start MessageDetailActivity, whose bean has
        // otherId 2.
        Intent detail = com.jaltelor.imc.login.StartFlow.nextStarted();
        assertEquals(com.jaltelor.imc.message.activity.MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, ((MessageBean) detail.getBundleExtra("extra").getSerializable("message")).getOtherId());

        // A tapped system push (sender 0) opens the notice handling screen with the remind id and the page.
        app.sendBroadcast(PushReceiver.clickIntent(PushReceiver.Event.NOTIFICATION_OPENED,
                "[Other_ID=0&Remind_ID=35&msg_url=plan.html?id=9]", 8));
        Intent notice = nextStartedAfterPush();
        assertEquals(NotificationHandleActivity.class.getName(), notice.getComponent().getClassName());
        Bundle extra = notice.getBundleExtra("extra");
        MessageBean bean = (MessageBean) extra.getSerializable("message");
        // Remind_ID 35 ends up in otherId2, and msg_url in the bean's url.
        assertEquals(35, bean.getOtherId2());
        assertEquals(true, bean.getUrl().startsWith("plan.html"));
    }

    @Test
    public void aTappedSystemPushWithoutAPageOpensTheNotice() {
        loginToMain();
        drainStarted();
        RuntimeEnvironment.getApplication().sendBroadcast(PushReceiver.clickIntent(PushReceiver.Event.NOTIFICATION_OPENED,
                "[Other_ID=0&Remind_ID=35]", 9));
        Intent notice = nextStartedAfterPush();
        assertEquals(NotificationHandleActivity.class.getName(), notice.getComponent().getClassName());
        // With no msg_url, the same screen still opens and still gets Remind_ID 35.
        assertEquals(35, ((MessageBean) notice.getBundleExtra("extra").getSerializable("message")).getOtherId2());
    }

    @Test
    public void tapWithoutMainScreenOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(PushReceiver.clickIntent(PushReceiver.Event.NOTIFICATION_OPENED, "[Other_ID=2&Remind_ID=0&msg_url=]", 7));
        await(() -> true);
        // With no login, and so no main screen, the tapped push starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
