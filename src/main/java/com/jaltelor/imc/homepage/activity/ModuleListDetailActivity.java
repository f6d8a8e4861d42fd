/*
 * Shows one content record fetched by its ID: a title, a line with publisher, date and view count,
 * an optional picture, a body and a list of downloadable attachments. sendRequest hands a
 * CacheSubscriber to HttpMethods, and both the cached and the live reply go through
 * handleResponse. handleResponse fills the views and either points the WebView at an external page
 * or renders inline HTML. It parses attachments into attachList, and getAttachView turns them into
 * rows. Tapping a row opens a local copy or starts downFile, whose receivers wait in mReceivers
 * until their download completes or onDestroy unregisters them.
 */
package com.jaltelor.imc.homepage.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ModuleListDetailActivity extends BaseActivity {

    private TextView mTitleTv;
    private ImageView mIv;
    private TextView mContentTv;
    private WebView mWebView;
    private String mContentsId;
    DisplayImageOptions mOptions;
    private WebSettings webSettings;
    private ProgressBar mProgressBar;
    private LinearLayout mReturnLl;
    private LinearLayout mAttachLl;
    /**
     * Rows for getAttachView. Each map holds "Url" (absolute), "Name" (the display name carrying
     * the URL's extension) and "Type". The list is rebuilt whenever a record has an Attach entry.
     */
    private List<Map<String, String>> attachList;
    private Map<String, String> map;
    private DownloadManager mDownloadManager;
    /**
     * Receivers still waiting for their download; each one removes itself on completion, and
     * onDestroy unregisters whatever is left.
     */
    private List<BroadcastReceiver> mReceivers = new ArrayList<>();
    /**
     * Request code sent with the storage permission request made from an attachment tap.
     */
    private static final int READ_FILE_CODE = 5;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_module_list_detail);
    }

    @Override
    protected void initFindView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mIv = (ImageView) findViewById(R.id.iv);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mWebView = (WebView) findViewById(R.id.webView);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mAttachLl = (LinearLayout) findViewById(R.id.ll_attach);
    }

    @Override
    public void initData() {
        attachList = new ArrayList<>();
        // Image options are built for the current screen width in pixels.
        mOptions = AppContext.getInstance().getImageOptions(getResources().getDisplayMetrics().widthPixels);
        Bundle extra = getIntent().getBundleExtra("extra");
        // Reads the content ID from the "extra" bundle; if the activity was started without that
        // bundle, extra is null and this line throws.
        mContentsId = extra.getString("Contents_ID");
        // Needs initFindView to have run first, since mWebView is read here; handleResponse later
        // changes these settings depending on the content type.
        webSettings = mWebView.getSettings();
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
     * 请求网络
     */
    private void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        // The built URL is only handed to CacheSubscriber; the request itself is issued by
        // getModuleListDetail with the same ID.
        builder.encodedPath(MyConfig.BASE_URL + "/web/wsjson.asmx/Get_Json_Content");
        // The "" + prefix turns a null ID into the text "null" rather than throwing.
        builder.appendQueryParameter("Content_ID", "" + mContentsId);

        // Cached and fresh replies both feed handleResponse, so it may run more than once;
        // clearing attachList and checking that the container is empty keep attachment rows from
        // being added twice.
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
        HttpMethods httpMethods = HttpMethods.getInstance();
        Observable<ResponseBody> moduleLisDetail = httpMethods.getHomePageService().getModuleListDetail(mContentsId);

        httpMethods.doSubscribe(moduleLisDetail, cacheSubscriber);
    }

    /**
     * 处理响应数据
     *
     * @param response
     */
    private void handleResponse(String response) {
        try {
            // Expects {"Jaltelor":{"Record":{...}}}; a missing key or malformed text jumps to the
            // outer catch, which shows the raw response in the WebView instead.
            JSONObject jsonObject = new JSONObject(response);
            JSONObject record = jsonObject.getJSONObject("Jaltelor").getJSONObject("Record");
            String content = record.getString("Content");
            String contentType = record.getString("ContentType");
            mTitleTv.setText(record.getString("ContentTitle"));
            String picUrl = record.getString("PicUrl");
            // SubmitDate is cut at its first space, keeping only the part before it; a value with
            // no space is shown whole.
            mContentTv.setText("发布人:" + record.getString("UserName") + "( " + record.getString("SubmitDate").split(" ")[0] + " )浏览次数:" + record.getString("ICount"));
            // An empty PicUrl hides the picture; otherwise the path from getRealUrl is prefixed
            // with BASE_URL.
            if (picUrl.equals("")) {
                mIv.setVisibility(View.GONE);
            } else {
                String realUrl = MyConfig.getRealUrl(picUrl);
                ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + realUrl, mIv, mOptions, null, null);
            }
            //ContentType为1时加载网页
            if (contentType.equals("1")) {
                // ContentType "1" means ContentUrl is a separate page: zoom, wide viewport and
                // overview mode make it fit the screen, and the return below skips the attachment
                // section for such records.
                webSettings.setSupportZoom(true); //支持缩放
                webSettings.setBuiltInZoomControls(true); //启用内置缩放
                webSettings.setUseWideViewPort(true);//调整图片至适合webView大小
                webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕大小
                String contentUrl = record.getString("ContentUrl");
                //加载需要显示的网页
                mWebView.loadUrl(contentUrl);
                LogUtils.e("webView加载------------------" + contentUrl);
                //显示加载进度
                mWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // The bar shows while the page loads and is hidden once the reported
                        // progress reaches 100.
                        if (newProgress == 100) {
                            mProgressBar.setVisibility(View.GONE);
                        } else {
                            mProgressBar.setVisibility(View.VISIBLE);
                            mProgressBar.setProgress(newProgress);
                        }
                    }
                });
                return;
            } else {
                // Any other ContentType renders Content as inline HTML: single-column layout, no
                // wide viewport, and JavaScript on so the prepended resize script can run.
                webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webSettings.setUseWideViewPort(false);//关闭webview中缩放，按比例适配屏幕大小
                webSettings.setTextSize(WebSettings.TextSize.NORMAL);
                webSettings.setJavaScriptEnabled(true);//运行下面缩小图片的脚本
                // On page load the script sets every image wider than maxwidth to exactly
                // maxwidth. maxwidth is the window width minus two dp_16 margins, passed through
                // px2dip; for example, a 1080 px window with dp_16 = 48 px gives 1080 - 96 = 984
                // px before conversion.
                String  webData = "<script type=\"text/javascript\">" + "\n"
                    + "    window.onload = function ResizeImages(){" + "\n"
                    + "\tvar myimg, oldwidth;" + "\n"
                    + "\tvar maxwidth = " + AppContext.getInstance().getDensityUtil().px2dip(AppContext.getInstance().getWindowWidth() - getResources().getDimension(
                    R.dimen.dp_16) * 2) + ";"
                    + "        for(i = 0;i < document.images.length;i ++){" + "\n"
                    + "\t    myimg = document.images[i];" + "\n"
                    + "\t    if(myimg.width > maxwidth){" + "\n"
                    + "                oldwidth = myimg.width;" + "\n"
                    + "\t\tmyimg.width = maxwidth;" + "\n"
                    + "\t    }" + "\n"
                    + "\t}" + "\n"
                    + "    }" + "\n"
                    + "</script>" + content;
                // Using BASE_URL as the base lets relative links and image paths in Content
                // resolve against the server.
                mWebView.loadDataWithBaseURL(MyConfig.BASE_URL, webData, "text/html", "utf-8", null);
            }
            //添加附件
            if (record.has("Attach")) {
                // Cleared first so that a second call, with cache and then network data, does not
                // append a second copy of the attachments.
                attachList.clear();
                try {
                    // A single attachment arrives as an object; getJSONObject throws when it is an
                    // array, and the catch below detects that case by the exception message.
                    JSONObject attach = record.getJSONObject("Attach");
                    Map<String, String> map = new HashMap<>();
                    String url = MyConfig.BASE_URL + attach.getString("Url");
                    // extension includes the dot and comes from the URL, not the name: Url
                    // "/f/a.pdf" with Name "report.doc" gives the display name "report.pdf".
                    String extension = url.substring(url.lastIndexOf("."));
                    String name = attach.getString("Name");
                    try {
                        // For a Name without a dot, lastIndexOf returns -1 and substring throws;
                        // the catch keeps the name unchanged and only the extension is appended.
                        name = name.substring(0, name.lastIndexOf("."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    map.put("Url", url);
                    map.put("Name", name + extension);
                    map.put("Type", attach.getString("Type"));
                    attachList.add(map);
                } catch (JSONException e) {
                    // Only the object-versus-array mismatch is handled; any other JSON error in
                    // Attach returns without building attachment rows.
                    if (!e.getMessage().contains("JSONArray cannot be converted to JSONObject")) {
                        return;
                    }
                    //Attach若为JsonArray的情况
                    JudgeIsJsonArray.judge(record, "Attach", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject attach) throws JSONException {
                            Map<String, String> map = new HashMap<>();
                            String url = MyConfig.BASE_URL + attach.getString("Url");
                            String extension = url.substring(url.lastIndexOf("."));
                            String name = attach.getString("Name");
                            try {
                                name = name.substring(0, name.lastIndexOf("."));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            map.put("Url", url);
                            map.put("Name", name + extension);
                            map.put("Type", attach.getString("Type"));
                            attachList.add(map);
                        }
                    });
                }
                // Rows are built only after all attachments are parsed; if the container already
                // has children, nothing is added.
                getAttachView();
            }
        } catch (JSONException e) {
            mWebView.loadDataWithBaseURL(null, response.toString(), "text/html", "utf-8", null);
        }
    }

    /**
     * 获得附件展示view
     */
    public void getAttachView() {
        // Fills only an empty container, so later calls with new attachment data leave the rows
        // already shown as they are.
        if (mAttachLl.getChildAt(0) == null) {
            for (int i = 0; i < attachList.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_attach_item, null);
                final Map<String, String> map = attachList.get(i);
                mAttachLl.addView(view);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_attach);
                // The icon is chosen from the display name, whose extension came from the
                // attachment URL.
                GetFilePicture getFilePicture = new GetFilePicture(map.get("Name"));
                int picId = getFilePicture.getFilePictureByName();
                imageView.setImageResource(picId);
                TextView textView = ((TextView) view.findViewById(R.id.tv_filename));
                textView.setText(map.get("Name"));
                //给该附件添加点击读取功能
                RelativeLayout rl_attach_item = (RelativeLayout) view.findViewById(R.id.rl_attach_item);
                final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
                rl_attach_item.setOnClickListener(new View.OnClickListener() {
                    // On Android M and later without storage-write permission, a tap only requests
                    // it with READ_FILE_CODE and does nothing else; once the permission is
                    // granted, the next tap opens or downloads the file.
                    @Override
                    public void onClick(View view) {
                        //判断安卓版本
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            && (ContextCompat.checkSelfPermission(ModuleListDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                            .PERMISSION_GRANTED)) {
                            //请求权限
                            ActivityCompat.requestPermissions(ModuleListDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_FILE_CODE);
                        } else {
                            //判断该文件是否已存在
                            String fileName = new File(String.valueOf(map.get("Name"))).getName();
                            // Looks in IMC/file under external storage, the folder downFile writes
                            // to, using only the last path segment of the name; an existing file
                            // is opened directly instead of being downloaded again.
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC" + "/file/" + fileName);
                            if (file.exists()) {
                                //打开文件
                                ReadFile.readFile(file.getAbsolutePath(), ModuleListDetailActivity.this);
                            } else {
                                //下载文件
                                progressBar.setVisibility(View.VISIBLE);
                                // The row's progress bar, shown just above, is hidden by the
                                // completion receiver; a missing Url becomes the text "null".
                                String url = "" + map.get("Url");
                                downFile(url, fileName, progressBar);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 下载文件
     *
     * @param fileName
     * @param progressBar
     */
    public void downFile(String url, String fileName, final ProgressBar progressBar) {
        // Strips any directory part so the download lands directly in IMC/file.
        fileName = new File(String.valueOf(fileName)).getName();
        // mDownloadManager is reassigned on every call; the id returned by enqueue is what ties
        // each receiver to its own download.
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        File exPubFile = Environment.getExternalStoragePublicDirectory("IMC/file");
        // The folder is created beforehand if missing; its absolute path gives filePath, which the
        // receiver opens.
        if (!exPubFile.exists() || !exPubFile.isDirectory()) {
            exPubFile.mkdirs();
        }
        final String filePath = exPubFile.getAbsolutePath() + "/" + fileName;
        // Downloads may use Wi-Fi or mobile data, and the notification bar shows each one under
        // the file name.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);//允许类型的下载（网络）
        request.setDestinationInExternalPublicDir("IMC/file", fileName);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE); //下载进度显示在通知栏
        final long downLoadId = mDownloadManager.enqueue(request); //获得下载id
        // Each download registers its own receiver. It acts only on the completion of its own
        // download, then unregisters; those still waiting are unregistered in onDestroy.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the broadcast carries no id; every registered receiver
                // gets ACTION_DOWNLOAD_COMPLETE, so the id comparison picks the one for this
                // enqueue.
                long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (extraDownloadId == downLoadId) {
                    unregisterReceiver(this);
                    mReceivers.remove(this);
                    // The row's bar is hidden before ReadFile opens the file with the application
                    // context.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    //打开文件
                    ReadFile.readFile(filePath, AppContext.getInstance());
                }
            }
        };
        mReceivers.add(receiver);
        this.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onDestroy() {
        // Receivers that already fired have removed themselves from the list, so each one left is
        // unregistered exactly once here.
        for (BroadcastReceiver receiver : mReceivers) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
