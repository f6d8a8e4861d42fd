/*
 * Robolectric tests that log in, open the apps list from the main screen's "+" popup, and check
 * the two web-page activities it leads to. `appList` clicks through the popup, and `dining` and
 * `site` each click one entry of that list; each click is followed by `StartFlow.follow`, which
 * hands back the activity just started. `web` reaches the Robolectric shadow of the Android
 * WebView inside the Tencent WebView. The tests call the page's "android" JavaScript interface
 * directly. Answers come back as `javascript:` URLs loaded into the same WebView, so the tests
 * poll the last loaded URL until it changes.
 */
package com.jaltelor.imc.more;

import android.Manifest;

import com.baidu.location.LocationClient;
import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTest {

    @Test
    public void theAppListOpensTheDiningAndTheUnitsSiteWhosePageAsksThePhone() {
        MainActivity main = loginToMain();

        // 订餐 asks for its page with a cache-busting number appended.
        WebViewActivity dining = dining(main);
        // Only the prefix is compared, because the number appended after "?" changes on each
        // opening.
        assertTrue(WebBridgeTest.web(dining).getLastLoadedUrl().startsWith(Store.UNIT_URL + "EduPlate/MSGSchedule/web/dining/#/?"));

        ShadowWebView web = web(site(main));
        // Unlike the dining page, the site is loaded at exactly the unit URL with nothing
        // appended.
        assertEquals(Store.UNIT_URL, web.getLastLoadedUrl());

        // The page's script asks the bridge; the answers come back to its hybrid functions.
        AndroidHtml bridge = (AndroidHtml) web.getJavascriptInterface("android");
        bridge.getAndroidId();
        // The page URL is the last loaded one until the reply arrives, so waiting for the
        // `javascript:` prefix waits for the bridge's answer.
        await(() -> web.getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:hybrid.getAndroidId(\"" + MyConfig.CLIENT_CODE + "\")", web.getLastLoadedUrl());
        // The dictionary saved from JSON text is handed back as a bare object literal in the
        // `getDic` call, not as a quoted string.
        bridge.saveDic("{\"grade\":\"7\"}");
        bridge.getDic();
        await(() -> web.getLastLoadedUrl().startsWith("javascript:hybrid.getDic"));
        assertEquals("javascript:hybrid.getDic({\"grade\":\"7\"})", web.getLastLoadedUrl());
    }

    @Test
    public void theSitesLocationStartsOnceThePermissionIsGranted() {
        MainActivity main = loginToMain();
        WebViewNewActivity page = site(main);
        ShadowWebView web = web(page);
        // Fixes the position and address that `LocationClient` reports; the `finally` clears it so
        // later tests don't see it.
        LocationClient.setTestLocation(30.66, 104.06, "四川省", "成都市", "武侯区", "人民南路");
        try {
            // No location permission yet: the page's call asks for it, and no address goes to the page.
            AndroidHtml bridge = (AndroidHtml) web.getJavascriptInterface("android");
            bridge.location();
            // An always-true condition, used only to let pending work run before asserting that no
            // address was sent.
            await(() -> true);
            assertFalse(web.getLastLoadedUrl().startsWith("javascript:hybrid.getAddres("));
            ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

            // Once the user grants it, the address goes to the page.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and zero is `PERMISSION_GRANTED`, so this reports
            // every requested permission as granted.
            page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            await(() -> web.getLastLoadedUrl().startsWith("javascript:hybrid.getAddres("));
            assertTrue(web.getLastLoadedUrl().contains("成都市"));
        } finally {
            LocationClient.clearTestLocation();
        }
    }

    @Test
    public void theDiningPageGetsTheUserEachTimeItIsOpened() {
        MainActivity main = loginToMain();

        // Each opening hands the user data to the page once it has loaded, not only the first.
        for (int opened = 1; opened <= 2; opened++) {
            WebViewActivity dining = dining(main);
            ShadowWebView web = WebBridgeTest.web(dining);
            // Stands in for the page finishing its load: progress 100 is passed to the chrome
            // client for the Android WebView that the Tencent view wraps.
            web.getWebChromeClient().onProgressChanged((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) dining.findViewById(R.id.webView)).getView(), 100);
            await(() -> true);
            assertTrue("opening " + opened, web.getLastLoadedUrl().startsWith("javascript:yun_Yhxx("));
            // Finishing the activity makes the next pass open a new one rather than look at this
            // one.
            dining.finish();
        }
    }

    /** The "+" popup's apps entry. */
    static MoreActivity appList(MainActivity main) {
        main.findViewById(R.id.tv_main_more).performClick();
        // The popup isn't part of the activity's views, so it is reached through the application
        // shadow's latest `PopupWindow`.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_more).performClick();
        return StartFlow.follow(MoreActivity.class);
    }

    /** The apps list's "订餐" page. */
    public static WebViewActivity dining(MainActivity main) {
        appList(main).findViewById(R.id.tv_test).performClick();
        return StartFlow.follow(WebViewActivity.class);
    }

    /** The apps list's "网页": the unit's own site. */
    public static WebViewNewActivity site(MainActivity main) {
        appList(main).findViewById(R.id.open_webview).performClick();
        return StartFlow.follow(WebViewNewActivity.class);
    }

    public static ShadowWebView web(WebViewNewActivity site) {
        com.tencent.smtt.sdk.WebView view = site.findViewById(R.id.webView_new);
        // The Tencent view's `getView` is cast to the Android WebView so that Robolectric's
        // WebView shadow can be taken from it.
        return shadowOf((android.webkit.WebView) view.getView());
    }
}
