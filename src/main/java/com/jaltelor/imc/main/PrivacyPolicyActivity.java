/*
 * Shows the privacy policy page in a Tencent X5 WebView, with a cancel icon that closes the
 * screen. initData applies the WebView settings first and then loads the fixed policy URL, so
 * caching and JavaScript rules are in place for the first request. The cache mode follows
 * MyConfig.IS_ONLINE.
 */
package com.jaltelor.imc.main;

import android.view.View;
import android.widget.ImageView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class PrivacyPolicyActivity extends BaseActivity {
    private WebView mWebView;
    private ImageView mCacheIv;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_privacy_policy);
    }


    @Override
    protected void initFindView() {
        mCacheIv = findViewById(R.id.iv_cancel);
        mWebView = findViewById(R.id.web_view_pp);
    }

    @Override
    public void initData() {
        initWebViewSetting();
        // Settings must be applied before this call, otherwise the first load would use the
        // WebView's defaults.
        mWebView.loadUrl("http://www.policy-host.example/yszc.html");
    }

    private void initWebViewSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//开启js交互
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //缓存模式
        if (MyConfig.IS_ONLINE) {
            LogUtils.e("主页加载H5----当前缓存模式---------LOAD_DEFAULT");
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            LogUtils.e("主页加载H5----当前缓存模式---------LOAD_CACHE_ONLY");
            settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }

        //设置本地缓存
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setAllowFileAccess(true);
        // Plain file access stays on, but pages loaded from file URLs may not read other file URLs
        // or other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setGeolocationEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        //这个方法主要用来重写默认的webviewclient打开网页的方式,原有默认方式会调用系统默认浏览器打开网页
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL in the same view keeps link navigation
                // inside this WebView.
                view.loadUrl(url);
                return true;
            }
        });
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setTextSize(WebSettings.TextSize.LARGER);//设置文字缩放大小
        //扩大比例的缩放
        settings.setUseWideViewPort(true);
        //放大缩小按钮设置为不显示
        settings.setDisplayZoomControls(false);
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mCacheIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
