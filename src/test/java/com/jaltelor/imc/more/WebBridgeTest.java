/*
 * Tests the JavaScript bridge of WebViewActivity by calling the object registered as "appObject"
 * directly, as the page's script would. It reads the replies from the Robolectric shadow of the
 * platform WebView under the SDK view. Replies arrive either as "javascript:fn('json')" URLs
 * loaded into the view or as evaluated script, often after a hop to the main thread, so every
 * check waits with await before reading. Permission-gated calls are completed by feeding
 * onRequestPermissionsResult or by granting through the application shadow, and pickers are
 * answered with receiveResult. open, web and bridge are static so that WebPageTest and
 * WebRedDotTest can reuse them.
 */
package com.jaltelor.imc.more;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app pages' bridge: a page calls appObject's methods, as its script would. */
public class WebBridgeTest extends AppTest {

    @Test
    public void aPageAsksForTheUserAndSession() throws Exception {
        loginToMain();
        WebViewActivity page = open(new Intent().putExtra("Product_ID", 5));

        // getJson answers through the page function yun_Yhxx with the logged-in seeded user (id
        // "1") and the configured session and unit ids. No qrCodeData key is sent, and isSystem is
        // 0.
        bridge(page).getJson();
        await(() -> web(page).getLastLoadedUrl().startsWith("javascript:yun_Yhxx("));
        JSONObject data = sent(web(page).getLastLoadedUrl(), "yun_Yhxx");
        assertEquals("张三", data.getString("userName"));
        assertEquals("1", data.getString("userId"));
        assertEquals(MyConfig.SESSION_ID, data.getString("sessionId"));
        assertEquals(MyConfig.UNIT_ID, data.getString("uniId"));
        assertFalse(data.has("qrCodeData"));
        assertEquals(0, data.getInt("isSystem"));

        // The login data, asked for from the page's own thread, is handed over on the main thread.
        bridge(page).getLoginJson();
        await(() -> web(page).getLastLoadedUrl().startsWith("javascript:yun_login_data("));
        assertEquals(MyConfig.SESSION_ID, sent(web(page).getLastLoadedUrl(), "yun_login_data").getString("sessionId"));
    }

    /** The JSON text that the app passed to the page's function. */
    private static JSONObject sent(String js, String function) throws Exception {
        // Removes the prefix "javascript:fn('" and the last two characters "')", leaving the JSON
        // text. For example, "javascript:yun_login_data('{...}')" gives "{...}". The script itself
        // is the assertion message, so a mismatch shows what was actually loaded.
        String head = "javascript:" + function + "('";
        assertTrue(js, js.startsWith(head));
        return new JSONObject(js.substring(head.length(), js.length() - 2));
    }

    @Test
    public void aPageOpensThePicturePickerOnceStorageIsGranted() {
        loginToMain();
        WebViewActivity page = open(new Intent());

        // No storage permission yet: the page's call asks for it; once granted, the picker opens
        // with the page's limit (none given: 9).
        bridge(page).openAlbumLimit("");
        // So far the call has only asked for the storage permission, so no activity has started
        // yet.
        assertNull(StartFlow.startedNow());
        // Returning the grant under the activity's own request code resumes the pending call. The
        // empty limit string makes the picker open with MAX_NUM 9.
        page.onRequestPermissionsResult(WebViewActivity.PERMISSION_CODE_OPEN_ALBUM,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The picker is started for a result, so it appears in the for-result queue, not in the
        // plain started-activity queue.
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SelectPictureActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(9, picker.getIntExtra("MAX_NUM", 0));
    }

    @Test
    public void aPagesPhotoButtonOffersTheWaysToTakeOne() {
        loginToMain();
        WebViewActivity page = open(new Intent());

        // Once storage and camera are granted, the choice of camera, video or album opens; the
        // album is the system picker.
        bridge(page).startphoto();
        // Both permissions that the call requested must be granted in one result before the choice
        // sheet opens.
        page.onRequestPermissionsResult(WebViewActivity.PERMISSION_CODE_SWITCH_MORE_TYPE_FRAGMENT,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The sheet is a fragment tagged "bottom" that is added asynchronously, so the test waits
        // for it before clicking its album entry.
        await(() -> page.getSupportFragmentManager().findFragmentByTag("bottom") != null);
        page.getSupportFragmentManager().findFragmentByTag("bottom").getView().findViewById(R.id.tv_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album choice starts the system ACTION_PICK for a result under request code 13, and
        // that code routes the returned picture.
        assertEquals(13, album.requestCode);
    }

    @Test
    public void aPagePicksAFileAndClosesItself() throws Exception {
        loginToMain();
        WebViewActivity page = open(new Intent());

        bridge(page).selectFile();
        // The file picker is started for a result and asked for a single selection.
        ShadowActivity.IntentForResult files = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SelectFileActivity.class.getName(), files.intent.getComponent().getClassName());
        assertTrue(files.intent.getBooleanExtra("is_single_selection", false));
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(file("plan.txt", "the plan").getPath());
        // The picker's result carries the chosen paths as a string list under "url". The app then
        // passes the file to the page through evaluateJavascript with upFile(...).
        shadowOf(page).receiveResult(files.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("url", chosen));
        // getLastEvaluatedJavascript stays null until the first evaluate, so waiting for a
        // non-null value waits for the upload call.
        await(() -> web(page).getLastEvaluatedJavascript() != null);
        assertTrue(web(page).getLastEvaluatedJavascript().startsWith("javascript:upFile("));
        assertTrue(web(page).getLastEvaluatedJavascript().contains("plan.txt"));

        // The page's "back" closes it.
        bridge(page).backApp();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageRecordsAndGetsTheAudio() {
        loginToMain();
        WebViewActivity page = open(new Intent());

        // Without the microphone nothing starts, and the page's stop does nothing.
        bridge(page).startRecorder();
        bridge(page).stopRecorder();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        bridge(page).startRecorder();
        bridge(page).stopRecorder();
        await(() -> web(page).getLastLoadedUrl().startsWith("javascript:audioName('"));
        assertTrue(web(page).getLastLoadedUrl().endsWith(".mp3')"));
    }

    private static File file(String name, String text) throws Exception {
        // The file is written to the app's cache directory so that the picked path is readable by
        // the app under test.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("UTF-8"));
        }
        return f;
    }

    static WebViewActivity open(Intent extras) {
        // putExtras merges the caller's extras over the default URL, so a test can add Product_ID
        // or replace webView_url. setup() runs create, start and resume, so the page has been
        // loaded and the bridge registered by the time the activity is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("webView_url", "http://unit.example/EduPlate/kb/index.html").putExtras(extras);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    public static ShadowWebView web(WebViewActivity page) {
        // The layout holds the SDK WebView. Its getView() is cast to the platform WebView so that
        // Robolectric's ShadowWebView records the URLs loaded, the scripts evaluated and the
        // interfaces registered.
        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.webView);
        return shadowOf((android.webkit.WebView) web.getView());
    }

    public static JavaScriptObject bridge(WebViewActivity page) {
        // The cast fails if the activity registers anything other than a JavaScriptObject under
        // "appObject".
        return (JavaScriptObject) web(page).getJavascriptInterface("appObject");
    }
}
