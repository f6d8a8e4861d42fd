/*
 * Shows a web page inside the app for a module passed in through the intent. initData reads the
 * module from the "extra" bundle, puts its title in the header and loads its URL into the WebView.
 * It then sets wide-viewport zoom, a client that keeps link clicks in the same WebView and a
 * chrome client that drives the progress bar. The back key steps back through the WebView history
 * before it leaves the screen.
 */
package com.jaltelor.imc.homepage.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.model.ModuleBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.LogUtils;

public class ModuleHtmlActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleTv;
    private String mUrl;
    private String mContentTitle;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_module_html);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        // Requires the intent to carry a bundle under "extra" that holds a Parcelable under
        // "moduleBean"; without that bundle this line throws before anything is shown.
        ModuleBean moduleBean = getIntent().getBundleExtra("extra").getParcelable("moduleBean");
        mUrl = moduleBean.getModuleUrl();
        mContentTitle = moduleBean.getTitle();
        mTitleTv.setText(mContentTitle);

        LogUtils.e("webView加载------------------" + mUrl);
        mWebView.loadUrl(mUrl);

        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);

        mWebView.setWebViewClient(new WebViewClient() {   //设置WebView网络访问的控制类
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads into this same WebView, and returning true tells the WebView
                // the navigation is handled here, so links never open outside the app.
                mWebView.loadUrl(url); //如果不需要其他对点击链接事件的处理返回true，否则返回false
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible and shows the percentage until loading reaches 100, then
                // it is hidden; a later page load shows it again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 设置回退
    // 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps within the WebView only when it has history; otherwise the default key
        // handling runs, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { //表示按返回键时的操作
            mWebView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
