package com.jaltelor.imc.message;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Scanner;

import server.Store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the message part's tests: each test starts with no local message database and no poll loop
 * of an earlier test, and can act as another user of the unit through the stand-in's own endpoints.
 */
public abstract class MessageTestBase extends AppTest {

    /** The message service that the main screen started, as the system runs it. */
    protected ServiceController<MessageService> messageService;

    @Before
    public void freshMessageState() throws Exception {
        reset(MessageSqlLiteDao.class);
        reset(MessageNetWork.class);
    }

    /**
     * The main screen starts the message service (the polling); Robolectric only records that, so it is
     * run here as the system would run it.
     */
    @Override
    protected MainActivity loginToMain() {
        return startPolling(super.loginToMain());
    }

    protected MainActivity startPolling(MainActivity main) {
        Intent service = shadowOf(main).getNextStartedService();
        while (service != null && !MessageService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(main).getNextStartedService();
        }
        assertNotNull("the main screen starts the message service", service);
        messageService = Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
        return main;
    }

    @After
    public void stopPolling() {
        MyConfig.setCanConnect(false);
    }

    private static void reset(Class<?> singleton) throws Exception {
        Field f = singleton.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A request of another user (e.g. 李四, User_ID 2) to the stand-in, as that user's app would make it. */
    protected String as(int userId, String method, String... kv) throws Exception {
        StringBuilder q = new StringBuilder("User_ID=").append(userId).append("&SessionID=s").append(userId);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/BasePlate/Interface/IInterfaceJson.asmx/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(q.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** What the server holds once another part (e.g. notices) has told user 1 something of a category. */
    protected void systemMessage(int remindId, String name, String content, String url, int unread) {
        int id = server.store.nextId();
        server.store.table("message").add(Store.row("Message_ID", id, "Send_ID", 0, "Send_ID2", remindId, "SendName", name,
                "Receive_ID", 1, "ReceiveName", "张三", "SendDate", new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date()),
                "MsgType", 0, "MsgContent", content, "MsgUrl", url, "IsRead", 0, "ClientMessage_ID", "0", "ClientCode", "",
                "Unit_ID", "1001", "DeletedBy", new ArrayList<Object>()));
        server.store.table("numupdate").add(Store.row("NumUpdateLog_ID", server.store.nextId(), "User_ID", 1,
                "Remind_ID", remindId, "RemindName", name, "Num", "" + unread, "NumKey", "", "IsCount", "1"));
        server.store.table("messagelog").add(Store.row("MessageLog_ID", server.store.nextId(), "Message_ID", id, "Send_ID", 0,
                "Send_ID2", remindId, "Receive_ID", 1, "LogType", 1, "FromStat", 0, "ToStat", 0, "LogDate", "",
                "Users", new ArrayList<Object>(Arrays.asList(1))));
    }

    /** The next screen started (from any screen) of that class; screens started before it are skipped. */
    protected static Intent nextStarted(android.app.Activity from, Class<?> cls) {
        Intent i;
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** The chat-list tab of the main screen. */
    protected MessageFragment chatList(MainActivity main) {
        return (MessageFragment) main.getSupportFragmentManager().findFragmentByTag("消息");
    }

    protected ListView listOf(MessageFragment f) {
        return (ListView) f.getView().findViewById(R.id.listView);
    }

    /** The row at a position as the list's adapter builds it. */
    protected View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }
}
