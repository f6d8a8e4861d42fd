/*
 * Makes the WebView load every clicked link itself, and returns true so the system does not hand
 * the URL to another app.
 */
package com.jaltelor.imc.email;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the mail editors: links open inside the editor's WebView instead of a browser.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
