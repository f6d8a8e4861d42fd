/*
 * Hosts a full-screen Tencent X5 WebView page and connects it to native features: a camera photo,
 * an album picker, a contact picker, recorded video and file attachments. initData reads the
 * launch extras, builds the JavaScriptObject bridge exposed to the page as "appObject", adds a
 * random query parameter to the URL and loads it. Pickers started from the bridge or from the
 * permission callbacks return through onActivityResult. Each returned path goes through toHtml,
 * FileHandle and resolveFile, which gather FileModel entries in the shared modelList and send them
 * to the page's upPhoto or upFile function as Gson JSON.
 */
package com.jaltelor.imc.more;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.more.model.FileModel;
import com.jaltelor.imc.more.model.FileResult;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;
import com.jaltelor.imc.util.views.GifView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.json.JSONObject;

/**
 * The activity fills BaseActivity's hooks in order: initContentView, initFindView, then initData,
 * which needs the views already found.
 */
public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    private String mUrl;
    /**
     * Paths of the last compressed camera image and album image; each is overwritten on every
     * result of its kind.
     */
    private String outPhotoPath = "", outAlbumPath = "";
    /**
     * Counts page-load completions: it starts at 1 and rises each time progress reaches 100, and
     * its parity decides whether getJson runs.
     */
    public int isLoadFinish = 1;
    private ProgressBar pg1;
    private int mProduct_ID;
    private RelativeLayout loadingRel;
    private GifView mGifView;
    /**
     * The launch extras below default to empty strings or 0, so the equals checks in initData work
     * even when an extra is absent.
     */
    private String qrCodeResult = "";
    private String apply_ID;
    private int num = 0;
    private String inputpath;
    /**
     * Collects FileModel entries across several toHtml callbacks until a batch is complete;
     * onActivityResult clears it for each new result.
     */
    private List<FileModel> modelList;
    /**
     * When not empty, this URL from the "url" extra replaces the "webView_url" extra as the page
     * to load.
     */
    private String systemUrl = "";
    private JavaScriptObject mJavaScriptObject;

    /**
     * PERMISSION_CODE_OPEN_ALBUM and PERMISSION_CODE_OPEN_CONTACTS serve both as permission
     * request codes and as activity-result cases in onActivityResult.
     */
    public static final int PERMISSION_CODE_OPEN_ALBUM = 11;
    public static final int REQUEST_CODE_VIDEO = 3;
    public static final int PERMISSION_CODE_OPEN_CONTACTS = 13;
    public static final int REQUEST_CODE_OPEN_CONTACTS = 14;
    public static final int REQUEST_CODE_UPDATE_NUM = 15;
    public static final int REQUDE_ALBUM_CODE = 17;
    public static final int PERMISSION_CODE_SWITCH_MORE_TYPE_FRAGMENT = 18;

    @Override
    protected void initContentView() {
        // If inflating the layout throws, the activity finishes, but the window setup below still
        // runs.
        try {
            setContentView(R.layout.activity_web_view);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        getWindow().setSoftInputMode(22);
        // A translucent window format goes with the fully transparent WebView background set in
        // initData.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles a request only when MyConfig.isAllPermit returns 0 for the granted results; any
        // other value drops the request silently.
        if (MyConfig.isAllPermit(permissions, grantResults) != 0) return;
        switch (requestCode) {
            case PERMISSION_CODE_OPEN_ALBUM://可选相册权限通过后
                Intent mIntentPicker = new Intent(WebViewActivity.this, SelectPictureActivity.class);
                // maxNum is a static String on JavaScriptObject, set before the permission was
                // asked, and is parsed here as the picker's selection limit.
                int num = Integer.parseInt(JavaScriptObject.maxNum);//最大可选图片数
                mIntentPicker.putExtra("MAX_NUM", num);
                startActivityForResult(mIntentPicker, REQUDE_ALBUM_CODE);
                LogUtils.e("可选相册-------------------获取权限后跳转自定义相册");
                break;
            case PERMISSION_CODE_OPEN_CONTACTS://打开通讯录权限申请
                // The permission is checked again before the contact picker opens, and the pick
                // returns under REQUEST_CODE_OPEN_CONTACTS.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    Intent intents = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intents, REQUEST_CODE_OPEN_CONTACTS);
                } else {
                    MyConfig.makeToast("请设置读取通讯录权限！");
                }
                break;
            case PERMISSION_CODE_SWITCH_MORE_TYPE_FRAGMENT:
                // The bridge's openSwitch runs once the permission requested for it has been
                // granted.
                JavaScriptObject.openSwitch(getSupportFragmentManager());
                break;
        }
    }

    @Override
    protected void initFindView() {
        mWebView = (WebView) findViewById(R.id.webView);
        loadingRel = (RelativeLayout) findViewById(R.id.html_loading);
        mGifView = (GifView) findViewById(R.id.gif_web);
        // The GIF shown in loadingRel plays while the page loads, and onProgressChanged hides it.
        mGifView.setMovieResource(R.drawable.pic_html_loding);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);

    }

    @Override
    public void initData() {
        // Intent data must be read first, because the bridge gets copies of qrCodeResult,
        // systemUrl, num and apply_ID; fields reassigned later would not reach it.
        initIntentData();
        modelList = new ArrayList<>();
        mJavaScriptObject = new JavaScriptObject(getSupportFragmentManager(), this, mWebView, qrCodeResult, systemUrl, num, apply_ID);
        // Alpha 0 makes the WebView itself transparent, so the window behind it shows until the
        // page paints.
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setAppCacheEnabled(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // Page scripts call the bridge's exposed methods through the global name appObject.
        mWebView.addJavascriptInterface(mJavaScriptObject, "appObject");
        mWebView.setWebViewClient(new WebViewClient());

        // Example: with no "url" extra, systemUrl stays empty and the "webView_url" extra is
        // loaded.
        String url = !systemUrl.equals("") ? systemUrl : mUrl;
        // 追加随机参数
        if (!url.contains("?")) {
            url = url + "?" + (int) (Math.random() * 100);
        } else {
            if (url.lastIndexOf("?") == url.length() - 1) {
                url = url + (int) (Math.random() * 100);
            } else {
                url = url + "&" + (int) (Math.random() * 100);
            }
        }
        // Collapses every doubled question mark into one before loading.
        if (url.contains("??")) {
            url = url.replace("??", "?");
        }
        // Cookies are copied only for product ID 33, and before loadUrl so the first request
        // already carries them.
        if (mProduct_ID == 33) {
            setCookies();
        }
        mWebView.loadUrl(url);

        LogUtils.e("加载H5-------URL----------" + url);
        // The Chrome client is set after loadUrl, so progress events sent before this line are not
        // seen.
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 hides both loading indicators; any lower value shows them and moves
                // the bar.
                if (newProgress == 100) {
                    LogUtils.e("加载进度条 isLoadFinish=" + isLoadFinish);
                    pg1.setVisibility(View.GONE);
                    loadingRel.setVisibility(View.GONE);
                    if (!MyConfig.DEVICE_NAME.equals("vivo X7")) {
                        // On all but one named device, getJson runs only on odd counts: the first
                        // completion (1) calls it, the second (2) skips it, the third (3) calls it
                        // again. On that device it runs on every completion.
                        if (isLoadFinish % 2 != 0) {
                            LogUtils.e("加载进度条=" + isLoadFinish);
                            mJavaScriptObject.getJson();
                        }
                    } else {
                        mJavaScriptObject.getJson();
                    }
                    isLoadFinish++;
                } else {
                    pg1.setVisibility(View.VISIBLE);
                    loadingRel.setVisibility(View.VISIBLE);
                    pg1.setProgress(newProgress);
                }
            }

        });
    }

    private void setCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Every cookie already in the WebView is cleared, leaving only the OkGo session cookies
        // for MyConfig.BASE_URL.
        cookieManager.removeAllCookie();
        // Each cookie is written as "name=value;path=/" under its own domain, so it applies to
        // every path on that host.
        for (Cookie cookie : OkGo.getInstance().getCookieJar().getCookieStore().getCookie(HttpUrl.parse(MyConfig.BASE_URL))) {
            String cookieString = cookie.name() + "=" + cookie.value() + ";path=/";
            cookieManager.setCookie(cookie.domain(), cookieString);
        }
        // Below Lollipop, cookies are persisted through CookieSyncManager; later versions use
        // CookieManager.flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        // Each field changes only when its extra is present, so absent extras keep the defaults
        // from the field declarations.
        if (intent.hasExtra("Product_ID")) {
            mProduct_ID = intent.getIntExtra("Product_ID", -1);//没传默认返回-1
        }
        if (intent.hasExtra("result")) {
            qrCodeResult = intent.getStringExtra("result");
        }
        if (intent.hasExtra("Apply_ID")) {
            apply_ID = intent.getStringExtra("Apply_ID");
        }
        if (intent.hasExtra("num")) {
            num = intent.getIntExtra("num", 0);
        }
        if (intent.hasExtra("url")) {
            systemUrl = intent.getStringExtra("url");
        }
        // Read without a presence check, so mUrl is null when the extra is missing.
        mUrl = intent.getStringExtra("webView_url");
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Canceled or failed results are ignored, and modelList keeps its entries in that case.
        if (resultCode == RESULT_OK) {
            // A new result starts a new batch, so entries from an earlier, unfinished batch are
            // dropped here.
            modelList.clear();
            switch (requestCode) {
                case REQUEST_CODE_VIDEO:// 如果是录制视频
                    // The recorded video path goes through toHtml with type 1 and size 0, so it
                    // reaches the page at once through upPhoto.
                    String path = data.getStringExtra("url");
                    LogUtils.e("录制视频：  " + path);
                    toHtml(path, 1, 0);
                    break;
                case PERMISSION_CODE_OPEN_ALBUM:
                    // The camera capture is read from this fixed path under external storage,
                    // compressed by BitmapHelper, and the original is deleted before the
                    // compressed copy is sent.
                    inputpath = Environment.getExternalStorageDirectory() + "/IMC/picture/pic7663&83#57#6853.jpg";
                    BitmapHelper bitmapHelper = new BitmapHelper();
                    File file = new File(inputpath);
                    outPhotoPath = bitmapHelper.getOutPhotoPath(bitmapHelper.getSmallBitmap(inputpath));
                    file.delete();
                    toHtml(outPhotoPath, 1, 0);

                    try {//将照片存入图库
                        MediaStore.Images.Media.insertImage(this.getContentResolver(), outPhotoPath, "charutuku", null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // 通知图库更新
                    this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + outPhotoPath)));
                    break;
                case PERMISSION_CODE_OPEN_CONTACTS:
                    //从相册选取的图片压缩后回传
                    Uri uri = data.getData();
                    // The returned content Uri is resolved to a file path through the MediaStore
                    // DATA column of its first row.
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getContentResolver().query(uri, projection, null, null, null);
                    cursor.moveToFirst();
                    String albumPath = cursor.getString(cursor.getColumnIndex(projection[0]));
                    BitmapHelper albumHelper = new BitmapHelper();
                    outAlbumPath = albumHelper.getOutPhotoPath(albumHelper.getSmallBitmap(albumPath));
                    cursor.close();
                    toHtml(outAlbumPath, 1, 0);
                    break;
                case REQUEST_CODE_OPEN_CONTACTS:
                    //获取联系人信息
                    JSONObject jobj = MyConfig.readContacts(data, this);
                    //回传值给H5
                    mWebView.loadUrl("javascript:returnAddressBook(" + jobj.toString() + ")");
                    break;
                case REQUDE_ALBUM_CODE://自定义相册（集合）
                    // Each selected path is sent with the list's size, so resolveFile waits until
                    // every image has been analyzed before calling upPhoto once.
                    ArrayList<String> selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    for (String s : selectedPicture) {
                        toHtml(s, 1, selectedPicture.size());
                        LogUtils.e("可选相册-------------------path=" + s);
                    }
                    break;
                case JavaScriptObject.SEL_ATTACH_CODE:// 文件
                    // Attachments use type 0, so the whole list goes to the page's upFile once all
                    // have been analyzed.
                    ArrayList<String> pathList2 = data.getStringArrayListExtra("url");
                    for (int i = 0; i < pathList2.size(); i++) {
                        toHtml(pathList2.get(i), 0, pathList2.size());
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView's history first and closes the activity only when no
        // history remains; either way the key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回前一个页面
                return true;
            } else {
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FileHandle analyzes the file at outPath and returns a text result through its listener,
     * which resolveFile turns into JSON.
     */
    private void toHtml(final String outPath, final int fileType, final int size) {//fileType:0文件，1图片,2视频
        new File(outPath);
        FileHandle fh = new FileHandle(outPath);
        fh.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {

            @Override
            public void onAnalyzeComplete(String analyzeData) {
                // Only types 0 and 1 reach resolveFile; type 2 is analyzed but never sent to the
                // page.
                if (fileType != 2 && fileType < 2) {
                    //把得到的文件转化成json格式并返回给H5
                    resolveFile(outPath, fileType, analyzeData, size);
                }

            }
        });

    }

    /**
     * <p>Description 把得到的文件转化成json格式并返回给H5</p>
     *
     * @param outPhotoPath
     * @param type
     * @param analyzeData
     * @param size
     */
    private void resolveFile(String outPhotoPath, int type, String analyzeData, int size) {
        FileModel model = new FileModel();
        String fileName = MyConfig.getFileName(outPhotoPath);
        model.setfName(fileName);//文件名
        // Line breaks are removed from the analysis text before it is stored as fData.
        analyzeData = analyzeData.replace("\n", "");
        model.setfData(analyzeData);
        model.setfUrl(outPhotoPath);//文件在手机中的路径
        FileResult result = new FileResult();
        modelList.add(model);
        // Size 0 sends a one-entry list at once. Otherwise entries wait: with size 3, the first
        // two calls return here and the third sends all three, in the order their callbacks
        // arrived.
        if (size != 0 && modelList.size() != size) return;
        result.setModelList(modelList);
        Gson gson = new Gson();
        final String json = gson.toJson(result);
        LogUtils.e("可选相册-------------------全部文件转换完毕modelList.size=" + modelList.size());
        //回传值给H5
        String urlType = type == 1 ? "upPhoto(" : "upFile(";//upFile是文件回传的方法名
        final String url = "javascript:" + urlType + json + ")";
        // From KitKat on, the script runs through evaluateJavascript and its result is ignored;
        // older versions run it by loading a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        } else {
            mWebView.loadUrl(url);
        }
    }

    // 在主线程中调用H5的yun_Red
    public void postRemindJson(final String data) {
        // Message code 15 is the only value the handler below acts on.
        Message message = new Message();
        message.what = 15;
        // A new Handler on the main looper is made for each call, so this method can be called
        // from any thread while the WebView is touched only on the main thread.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 15:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The data is put between single quotes as one string argument: "abc"
                            // becomes yun_Red('abc').
                            mWebView.evaluateJavascript("javascript:yun_Red(" + "'" + data + "'" + ")", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        } else {
                            mWebView.loadUrl("javascript:yun_Red(" + "'" + data + "'" + ")");
                        }
                        break;
                }
            }
        };
        handler.sendMessage(message);
    }

    public void clearCache() {
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of its parent before it is destroyed, then loading, scripts,
        // history and child views are shut down in that order.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ViewGroup groupParent = (ViewGroup) parent;
                groupParent.removeView(mWebView);
            }
            //停止加载
            mWebView.stopLoading();
            //关闭js功能
            mWebView.getSettings().setJavaScriptEnabled(false);
            //清除webView的所有历史
            mWebView.clearHistory();
            //移除所有子View
            mWebView.removeAllViews();
            //执行根本的销毁工作
            mWebView.destroy();
        }
        // super.onDestroy runs last, after the WebView has been torn down.
        super.onDestroy();
    }
}
