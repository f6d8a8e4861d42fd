/*
 * Shows one attachment page in a WebView: the URL_CODE extra from the launching intent is appended
 * to MyConfig.BASE_URL and loaded, and the return bar closes the screen. initData loads into
 * mWebview, so initFindView must have run before it.
 */
package com.jaltelor.imc.notice;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

public class AttachDetailActivity extends BaseActivity {
	
	private WebView mWebview;
	private LinearLayout ll_return;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_attach_detail);
	}

	@Override
	protected void initFindView() {
		mWebview = (WebView) findViewById(R.id.attach_webview);
		mWebview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		ll_return = (LinearLayout) this.findViewById(R.id.ll_return);
	}

	@Override
	public void initData() {
		String urlCode = getIntent().getStringExtra("URL_CODE");
		
		// For exactly this BASE_URL the code is appended unchanged; for any other base it is first
		// rewritten by MyConfig.getRealUrl.
		if (MyConfig.BASE_URL.equals("http://school.example")) {
			mWebview.loadUrl(MyConfig.BASE_URL + urlCode);
		} else {
			urlCode = MyConfig.getRealUrl(urlCode);
			mWebview.loadUrl(MyConfig.BASE_URL + urlCode);
		}
	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		ll_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AttachDetailActivity.this.finish();
			}
		});

	}

}
