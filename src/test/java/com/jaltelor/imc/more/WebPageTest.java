package com.jaltelor.imc.more;

import android.content.Intent;

import com.jaltelor.imc.AppTest;
import com.jaltelor.imc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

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
}
