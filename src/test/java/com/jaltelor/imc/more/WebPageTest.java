package com.jaltelor.imc.more;

import android.content.Intent;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.StartFlow;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebPageTest extends AppTest {

    @Test
    public void anAppsPageLoadsItsAddress() {
        loginToMain();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("webView_url", "http://unit.example/EduPlate/kb/index.html");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        com.tencent.smtt.sdk.WebView web = page.findViewById(R.id.webView);
        // The page is asked for with a cache-busting number appended.
        assertTrue(web.getUrl().startsWith("http://unit.example/EduPlate/kb/index.html?"));
    }

    @Test
    public void theAppListOpensTheDiningAndTheUnitsSiteWhosePageAsksThePhone() {
        MoreActivity more = appList(loginToMain());

        more.findViewById(R.id.tv_test).performClick();
        assertEquals(Store.UNIT_URL + "EduPlate/MSGSchedule/web/dining/#/", StartFlow.nextStarted().getStringExtra("webView_url"));

        more.findViewById(R.id.open_webview).performClick();
        WebViewNewActivity site = StartFlow.follow(WebViewNewActivity.class);
        com.tencent.smtt.sdk.WebView view = site.findViewById(R.id.webView_new);
        ShadowWebView web = shadowOf((android.webkit.WebView) view.getView());
        assertEquals(Store.UNIT_URL, web.getLastLoadedUrl());

        // The page's script asks the bridge; the answers come back to its hybrid functions.
        AndroidHtml bridge = (AndroidHtml) web.getJavascriptInterface("android");
        bridge.getAndroidId();
        await(() -> web.getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:hybrid.getAndroidId(\"" + MyConfig.CLIENT_CODE + "\")", web.getLastLoadedUrl());
        bridge.saveDic("{\"grade\":\"7\"}");
        bridge.getDic();
        await(() -> web.getLastLoadedUrl().startsWith("javascript:hybrid.getDic"));
        assertEquals("javascript:hybrid.getDic({\"grade\":\"7\"})", web.getLastLoadedUrl());
    }

    /** The "+" popup's apps entry. */
    static MoreActivity appList(MainActivity main) {
        main.findViewById(R.id.tv_main_more).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_more).performClick();
        return StartFlow.follow(MoreActivity.class);
    }
}
