/*
 * Shared steps for the mail tests, built on AppTest's login, waiting and server. They open the
 * mail tab, pick up activities that a click started by pulling their intents from Robolectric
 * shadows and building them, and read dialogs, list rows and texts. They also post requests as
 * other users straight to the server's HTTP endpoint. Tests call openMail first and then reach
 * screens with row or tap, followed by started. Seeding helpers write to the server before the app
 * asks, so the app sees the data on its first fetch. Each test starts with permissions granted and
 * the answer cache emptied, and ends with MyConfig.setCanConnect(false).
 */
package com.jaltelor.imc.email;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.email.list.InEmailReceiveListActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the email part's tests: the way to the mail tab, screens started from others, dialogs,
 * toasts, and mail or tasks that other users of the unit leave through the stand-in's own endpoints.
 */
public abstract class EmailTestBase extends AppTest {

    @Before
    public void grantStorage() {
        // Granting these through the application shadow makes the app's permission checks succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_PHONE_STATE);
        // A fresh install: no answers cached by an earlier test (the cache's helper is static).
        new com.jaltelor.imc.util.utils.database.DbCacheDao(RuntimeEnvironment.getApplication()).deleteAll();
    }

    /** Runs the message service (the poll) that the main screen asked for, as the system would; a fresh poll loop each test. */
    protected static MainActivity polling(MainActivity main) throws Exception {
        // mInstance is static, so without this reset the value left by an earlier test would still
        // be there.
        Field instance = MessageNetWork.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Drains the queue of started-service intents and creates and starts only the first
        // MessageService one; startCommand gets flags 0 and start id 1. Other services' intents
        // are dropped.
        for (Intent i = shadowOf(main).getNextStartedService(); i != null; i = shadowOf(main).getNextStartedService()) {
            if (i.getComponent().getClassName().equals(MessageService.class.getName())) {
                Robolectric.buildService(MessageService.class, i).create().startCommand(0, 1);
                return main;
            }
        }
        // fail throws, so this return is never reached.
        fail("the main screen starts no message service");
        return main;
    }

    @After
    public void stopPolling() {
        // Runs after every test, whether or not it polled.
        MyConfig.setCanConnect(false);
    }

    /** Logs in as 张三 and opens the mail tab of the main screen. */
    protected MainActivity openMail() {
        return openMail(loginToMain());
    }

    /** Opens the mail tab of the main screen that a login reached. */
    protected MainActivity openMail(MainActivity main) {
        // Finds the tab by its label rather than its position, checking each child's tv_tab_name.
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_main_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView name = (TextView) tabs.getChildAt(i).findViewById(R.id.tv_tab_name);
            if (name != null && "邮件".equals(name.getText().toString())) {
                tabs.getChildAt(i).performClick();
                // Waits in order for the 邮件 fragment to have a view, for the folder request, and
                // for the 重要电函 name to show, so callers get a home whose folders are built.
                await(() -> main.getSupportFragmentManager().findFragmentByTag("邮件") != null
                        && main.getSupportFragmentManager().findFragmentByTag("邮件").getView() != null);
                await(() -> server.last("Receive_ClassifyGetList") != null);
                await(() -> texts(home(main)).contains("重要电函"));
                return main;
            }
        }
        // fail throws, so null is never returned.
        fail("no mail tab");
        return null;
    }

    protected static View home(MainActivity main) {
        // Needs openMail to have run first; without a fragment under the 邮件 tag, getView is called
        // on null and throws.
        return main.getSupportFragmentManager().findFragmentByTag("邮件").getView();
    }

    /** The row of the mail home whose text is the given one. */
    protected static View row(View root, String text) {
        // Climbs from the matching text to the first ancestor with a click listener, so
        // performClick acts like tapping the row. If no ancestor has one, the topmost view reached
        // is returned.
        View v = find(root, text);
        assertNotNull("no row " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Searches depth-first in child order. The first TextView whose whole text equals the given
     * one wins, so a later duplicate is never found.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The activity that the given one started last, created and shown. */
    protected static <T extends Activity> T started(Activity from, Class<T> cls) {
        // Waits for the screen (some open after a request); permission prompts that other parts of the
        // app raise meanwhile are not screens of these jobs.
        Intent[] found = new Intent[1];
        // Each attempt drains the queued activity intents and keeps the first one with a
        // component, dropping those without one. Returning at that match leaves later intents
        // queued for the next call. The array is there because the lambda cannot assign a local.
        await(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        Intent intent = found[0];
        // Fails if the first screen with a component is of another class.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building with the recorded intent gives the activity its extras. setup takes it through
        // create, start, resume and visible.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        await(() -> true);
        return a;
    }

    /** Hands a started activity's result back to the activity that asked for it. */
    protected static void result(Activity from, Activity started) {
        // The started activity's own intent serves as the request intent, so receiveResult can
        // match it to the original start-for-result call and deliver the code and data that were
        // set.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        await(() -> true);
    }

    /** The dialog shown under the tag. */
    protected static View dialog(FragmentActivity a, String tag) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog fragment without its own view shows its content in the dialog window, so the
        // decor view is returned in that case. The cast throws if the tag holds a fragment that is
        // not a dialog.
        return ((DialogFragment) f).getDialog() != null && f.getView() == null
                ? ((DialogFragment) f).getDialog().getWindow().getDecorView() : f.getView();
    }

    /** Picks the case in the remark dialog (备注) that the screen shows. */
    protected static void pickCase(FragmentActivity a, String name) {
        // The wait lets the case list load. indexOf over rows equals the row position only while
        // each row yields exactly one text.
        ListView cases = (ListView) dialog(a, "dialogFragment").findViewById(R.id.list_view);
        await(() -> cases.getAdapter().getCount() > 0);
        int pos = rows(cases).indexOf(name);
        cases.performItemClick(cases.getAdapter().getView(pos, null, cases), pos, pos);
    }

    /** Whether the screen shows each of the words (its controls' and its fields' labels). */
    protected static boolean shows(Activity a, String... words) {
        // Each word must equal a whole entry of texts; a word that is only part of a text does not
        // count.
        return texts(a.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(words));
    }

    protected static void click(View root, int id) {
        // Fails with the id if the root has no such view.
        View v = root.findViewById(id);
        assertNotNull("no view " + id, v);
        v.performClick();
        await(() -> true);
    }

    protected static String text(View root, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Texts of the list's rows as its adapter builds them. */
    protected static List<String> rows(ListView list) {
        // Each row is built fresh from the adapter with no recycled view, so the texts reflect the
        // adapter's current data, flattened across rows into one list.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** A request of another user (e.g. 李四, User_ID 2) to the stand-in, as that user's app would make it. */
    protected String as(int userId, String method, String... kv) throws Exception {
        // The session is s followed by the ID. kv is read as name and value pairs, values
        // URL-encoded, and a trailing odd key is ignored. Example: as(2, "nPage", "1") posts
        // User_ID=2&SessionID=s2&nPage=1.
        StringBuilder q = new StringBuilder("User_ID=").append(userId).append("&SessionID=s").append(userId);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // Goes to the server's port on loopback, under the same interface path for every method.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/EduPlate/MSGMail/InterfaceJson.asmx/" + method).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(q.toString().getBytes(StandardCharsets.UTF_8));
        }
        // With the \A delimiter, next() returns the whole body as one token, and an empty body
        // gives an empty result. An error status makes getInputStream throw, which fails the
        // calling test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** 李四 (User_ID 2) sends 张三 (User_ID 1) an inner mail. */
    protected void mailFromLisi(String subject, String body) throws Exception {
        // ToIDs names user 1 in the same layout that ComposeTest finds in the app's own sends.
        as(2, "Mail_Send", "SendUser_ID", "2", "SendUserName", "李四", "To", "张三", "ToIDs", "1|0|张三|默认分类",
                "Subject", subject, "Body", body, "Case_ID", "0", "CaseName", "");
    }

    /** 张三's outer mail account, as added earlier. */
    protected String outerAccount(String name, String address) throws Exception {
        as(1, "OuterMail_AddrInsert", "OuterMailName", name, "OuterMailAddr", address, "OuterMailPWD", "pw",
                "OuterMailType", "163", "ReceiveSet", "1,1,1");
        // Reads the ID the server gave the new account from its store, found by address, so
        // requests such as OuterMail_Send can name the account.
        return String.valueOf(server.store.find("outerAccount", "OuterMailAddr", address).get("OuterMailAddr_ID"));
    }

    /** Opens 张三's inner 收件箱 folder from the mail tab. */
    protected InEmailReceiveListActivity inbox(MainActivity main) {
        // Searching only the inner block makes the first exact 收件箱 text found the inner folder's.
        row(home(main).findViewById(R.id.ll_inner), "收件箱").performClick();
        com.jaltelor.imc.email.list.InEmailReceiveListActivity a =
                started(main, com.jaltelor.imc.email.list.InEmailReceiveListActivity.class);
        // Returns only once the list has a row, so the user needs at least one mail in that
        // folder.
        await(() -> list(a).getAdapter().getCount() > 0);
        return a;
    }

    protected static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview_email);
    }

    /** Taps the list row at the position, as a user would. */
    protected static void tap(ListView list, int position) {
        // The row view comes from the adapter with no recycled view, and the position doubles as
        // the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        await(() -> true);
    }

    /** Opens the first mail of 张三's inbox folder. */
    protected EmailDetailActivity firstMail(InEmailReceiveListActivity inbox) {
        tap(list(inbox), 0);
        EmailDetailActivity detail = started(inbox, EmailDetailActivity.class);
        // A nonempty title marks the detail as having loaded its mail.
        await(() -> !detailText(detail, R.id.tv_title).isEmpty());
        return detail;
    }

    /** What the editor's page script hands back: the WebView of these tests runs no script, so the test plays it. */
    protected static void pageSource(Activity editor, String html) {
        // Fails if no object was registered under java_obj on the editor's WebView.
        Object bridge = shadowOf((android.webkit.WebView) editor.findViewById(R.id.webView)).getJavascriptInterface("java_obj");
        assertNotNull("no page bridge", bridge);
        ((InJavaScriptLocalObj) bridge).getSource(html);
        await(() -> true);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        await(() -> true);
    }

    /** A project (case) that 张三 takes part in, as the schedule part keeps them. */
    protected void project(String id, String name) {
        // Written straight into the server's project table, with user 1 as creator and in
        // InvolveIDs.
        server.store.table("project").add(Store.row("Case_ID", id, "CaseName", name, "IsOrg", "0", "Level", "1",
                "Content", name, "InvolveIDs", "1", "CreateUser_ID", "1", "CreateDate", "2026/9/1 8:00:00", "IsFiled", "0"));
    }

    /** A text of the detail screen (the attachment block that it shows inside holds none of its ids). */
    protected static String detailText(Activity detail, int id) {
        return text(detail.getWindow().getDecorView(), id);
    }
}
