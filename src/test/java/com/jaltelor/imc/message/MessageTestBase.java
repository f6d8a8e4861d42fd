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

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the message part's tests: each test starts with no local message database and no poll loop
 * of an earlier test, and can act as another user of the unit through the stand-in's own endpoints.
 */
public abstract class MessageTestBase extends AppTest {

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
        Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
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
