/*
 * Shows a single picture item fetched by its ID: sendRequest subscribes a CacheSubscriber through
 * HttpMethods, and both the cached and the live reply go to handleResponse. handleResponse reads
 * the object under Jaltelor.R, loads the picture with Universal Image Loader, sets the title and
 * date text and renders PicContent as HTML in the WebView. A JSON error only shows a toast.
 * initData has to run before initEvent, because sendRequest uses the httpMethods and mId that
 * initData sets.
 */
package com.jaltelor.imc.homepage.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PictureInformationActivity extends BaseActivity {

    private LinearLayout mReturnLl;
    private TextView mTitleTv;
    private ImageView mImageView;
    private TextView mContentTv;
    private WebView mWebView;
    private DisplayImageOptions mOptions;
    private String mId;
    private HttpMethods httpMethods;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_picture_info_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mImageView = (ImageView) findViewById(R.id.iv);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mWebView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        httpMethods = HttpMethods.getInstance();
        mOptions = AppContext.getInstance().getImageOptions();
        Bundle extra = getIntent().getBundleExtra("extra");
        // Reads the ID from the "extra" bundle; if that bundle is absent, extra is null and this
        // line throws.
        mId = extra.getString("ID");
        WebSettings mSettings = mWebView.getSettings();
        mSettings.setTextSize(WebSettings.TextSize.NORMAL);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sendRequest();
    }

    /**
     * 请求网络数据
     */
    private void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        // The built URL is only passed to CacheSubscriber; the request itself goes through
        // getPicInfo with the same ID.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGAppIndex/InterfaceJson.asmx/Pic_GetSingle");
        builder.appendQueryParameter("Pic_ID", mId);
        CacheSubscriber<ResponseBody> cacheSubscriber = new CacheSubscriber<ResponseBody>(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> picInfo = httpMethods.getHomePageService().getPicInfo(mId);
        httpMethods.doSubscribe(picInfo, cacheSubscriber);
    }

    /**
     * 处理数据
     *
     * @param response
     */
    private void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expects {"Jaltelor":{"R":{...}}}; a missing key ends the method at that point,
            // leaving the views partly filled, and shows the toast.
            JSONObject r = jsonObject.getJSONObject("Jaltelor").getJSONObject("R");
            String realUrl = MyConfig.getRealUrl(r.getString("PicUrl"));
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + realUrl, mImageView, mOptions, null, null);
            String picTitle = r.getString("PicTitle");
            mTitleTv.setText(picTitle);
            String dateStr = r.getString("SubmitDate");
            // Only the part of SubmitDate before its first space is passed to
            // DataTransform.transform.
            mContentTv.setText("时间：" + DataTransform.transform(dateStr.split(" ")[0]));
            String picContent = r.getString("PicContent");
            // Using BASE_URL as the base lets relative paths inside PicContent resolve against the
            // server.
            mWebView.loadDataWithBaseURL(MyConfig.BASE_URL, picContent, "text/html", "utf-8", null);
        } catch (JSONException e) {
            MyConfig.makeToast("数据异常！");
        }
    }

}
