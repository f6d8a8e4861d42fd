/*
 * Shows the page at MyConfig.BASE_URL in a WebView from the Tencent smtt SDK and carries answers
 * back to it. Answers take two paths: AndroidHtml posts messages to mHandler, which turns each
 * into JSON with Gson, and screens started for a result come back through onActivityResult, where
 * pictures are first read by FileHandle. Both paths end in toPage, which calls
 * hybrid.<name>(argument) by loading a javascript: URL. initData must run first, since it creates
 * mAndroidHtml, which fileToPage and the location permission result both use.
 */
package com.jaltelor.imc.more;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.qrcode.CaptureActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.GetPathFromUri4kitkat;
import com.jaltelor.imc.util.utils.MyConfig;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.ArrayList;

/**
 * The unit's own web site, opened from the app list ("open_webview", and products of AttrType -1).
 * Its page reaches the phone through AndroidHtml ("android"); what the bridge and the screens that it
 * starts give back goes to the page's hybrid.&lt;the bridge method's name&gt;(...).
 */
public class WebViewNewActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private TextView mTitleTv;
    private WebView mWebView;
    private AndroidHtml mAndroidHtml;

    /** AndroidHtml's answers (device name and code, version, recording permission, saved dictionary). */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main looper, so the loadUrl in toPage runs on the UI thread whichever
        // thread the bridge sent the message from.
        @Override
        public void handleMessage(Message msg) {
            // Gson makes each answer a JavaScript literal: a String comes out quoted and escaped,
            // so abc becomes "abc", and a number stays bare, which lets it sit directly between
            // the call's brackets.
            String text = new Gson().toJson(msg.obj);
            // A what value not listed here is dropped without reaching the page.
            switch (msg.what) {
                case AndroidHtml.CODE_DEVICE_NAME:
                    toPage("getPhone", text);
                    break;
                case AndroidHtml.CODE_DEVICE_CODE:
                    toPage("getAndroidId", text);
                    break;
                case AndroidHtml.CODE_CHECK_VERSION_ID:
                    toPage("checkVersionId", text);
                    break;
                case AndroidHtml.CODE_IS_RECORD:
                    toPage("isRecord", text);
                    break;
                case AndroidHtml.CODE_DIC_CODE:
                    // The dictionary is the page's own JSON (or "undefined"): it goes as it was saved.
                    toPage("getDic", (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_web_view_new);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mWebView = (WebView) findViewById(R.id.webView_new);
    }

    @Override
    public void initData() {
        mTitleTv.setText(MyConfig.UNIT_NAME);
        WebSettings settings = mWebView.getSettings();
        // Both the page's scripts and the javascript: URLs that toPage loads need JavaScript on.
        settings.setJavaScriptEnabled(true);
        mAndroidHtml = new AndroidHtml(this, mWebView, mHandler);
        // Added before the first loadUrl, so the page finds the android object from its first
        // load.
        mWebView.addJavascriptInterface(mAndroidHtml, "android");
        // Links open inside this page, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(MyConfig.BASE_URL);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the site's history first; the screen closes only from the first page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The page's location, asked for before the permission was granted, starts once it is.
        if (requestCode == AndroidHtml.REQUEST_CODE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mAndroidHtml.location();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one with no data sends nothing, so the page gets no call for it.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case AndroidHtml.REQUDE_QRCODE:
                // The scan text goes through Gson so it reaches the page as a quoted string; a
                // missing extra becomes null.
                toPage("starQRCode", new Gson().toJson(data.getStringExtra(CaptureActivity.RESULT)));
                break;
            case AndroidHtml.REQUEST_CALL_TAKE_PIC:
                fileToPage("startphoto", data.getStringExtra("fileName"));
                break;
            case AndroidHtml.REQUEST_CODE_TAKE_HEAD_PIC:
                fileToPage("userSystemCamera", data.getStringExtra("fileName"));
                break;
            case AndroidHtml.REQUDE_ALBUM_CODE_HEAD_PIC:
                // The album gives a content URI; it is turned into a file path first, since
                // FileHandle and File both take a path.
                fileToPage("userSystemCamera", GetPathFromUri4kitkat.getPath(this, data.getData()));
                break;
            case AndroidHtml.REQUDE_ALBUM_CODE:
                ArrayList<String> pictures = (ArrayList<String>) data.getSerializableExtra(SelectPictureActivity.INTENT_SELECTED_PICTURE);
                // Each chosen picture makes its own openAlbum call: three pictures, three calls.
                for (String path : pictures) {
                    fileToPage("openAlbum", path);
                }
                break;
        }
    }

    /** A picture goes to the page as AndroidHtml hands over a recording: named and Base64-encoded. */
    private void fileToPage(final String name, final String path) {
        // FileHandle hands the encoded data to this listener; the page hears nothing until it
        // does.
        new FileHandle(path).setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
            @Override
            public void onAnalyzeComplete(String data) {
                // The name sent is the last part of the path, so /sdcard/a/b.jpg gives b.jpg.
                toPage(name, mAndroidHtml.sendGson(data, new File(path).getName(), 0));
            }
        });
    }

    private void toPage(String name, String argument) {
        // The argument is pasted in unescaped and must already be JavaScript: toPage("getPhone",
        // "\"abc\"") loads javascript:hybrid.getPhone("abc").
        mWebView.loadUrl("javascript:hybrid." + name + "(" + argument + ")");
    }
}
