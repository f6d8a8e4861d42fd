package com.jaltelor.imc.more;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

/**
 * The unit's own web site in a plain WebView, opened from the app list without a product link
 * ("open_webview", and products of AttrType -1).
 */
public class WebViewNewActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private TextView mTitleTv;
    private WebView mWebView;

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
        settings.setJavaScriptEnabled(true);
        // Links open inside this page, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(MyConfig.BASE_URL);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }
}
