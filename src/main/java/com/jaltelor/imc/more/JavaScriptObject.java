/*
 * Bridges a web page in a WebView to native features: the page calls the @JavascriptInterface
 * methods, which either act at once (open a URL, finish, return the brand) or start an activity
 * for result, a permission check, the MP3 recorder or the location client. Native data goes back
 * to the page by loading "javascript:fn('...')" URLs, posted to the main looper where the call may
 * come from another thread. The full constructor supplies the fragment manager, web view and page
 * data that the JSON, picker and callback methods read; the one-argument constructor leaves them
 * null. Recorder and player fields are shared across calls, so startRecorder must come before
 * stopRecorder and playRecorder. Activity results return to mActivity's onActivityResult under the
 * request codes used here.
 */
package com.jaltelor.imc.more;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.webkit.JavascriptInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.czt.mp3recorder.MP3Recorder;
import com.jaltelor.imc.activity.ShootActivity;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.dialog.SwitchMoreTypeFragment;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名： JavaScriptObject
 * 作用：javascript调用native使用类
 * 本类全限定名：com.jaltelor.imc.more.JavaScriptObject.java
 */

public class JavaScriptObject {
    /**
     * Used only by startphoto to show the bottom picker dialog; null when the one-argument
     * constructor was used.
     */
    private FragmentManager fragmentManager;
    private Activity mActivity;
    private WebView webView;

    /**
     * Request code passed with the CALL_PHONE permission check in tel.
     */
    public static final int REQUEST_CALL_PHONE=12;
    /**
     * Request code under which the selected file comes back from SelectFileActivity.
     */
    public static final int SEL_ATTACH_CODE=16;

    /**
     * Used twice: as the message type the location handler switches on, and as the flag to
     * getInputPath, where its value 1 selects the photo case.
     */
    private static final int CODE_ADDRESS=1;
    /**
     * Shared by the camera, recorder and video permission checks, so a permission result carrying
     * this code does not say which of them asked.
     */
    private static final int PERMISSION_CODE_CAMERA=2;
    private static final int REQUEST_CODE_MAP=4;
    /**
     * Temp file made by startRecorder; recorderPath holds its absolute path.
     */
    private File audioFile;

    /**
    * 方法名：JavaScriptObject
    * 功能：构造方法
    */
    public JavaScriptObject(FragmentManager fragmentManager, Activity activity, WebView webView, String qrCodeData,
                            String systemUrl, int systemNum, String apply_ID){
        this.fragmentManager=fragmentManager;
        this.mActivity=activity;
        this.webView=webView;
        this.qrCodeData=qrCodeData;
        this.systemUrl=systemUrl;
        this.systemNum=systemNum;
        this.apply_ID=apply_ID;
    }

    /**
    * 方法名：JavaScriptObject
    * 功能：只传入Activity的构造方法
    */
    public JavaScriptObject(Activity activity){
        this.mActivity=activity;
    }

    /**
     * Set only by the full constructor; getJson and getLoginJson call equals on qrCodeData and
     * systemUrl, so both must be non-null there, while apply_ID may be null and is then left out.
     */
    private String qrCodeData;
    private String systemUrl;
    private int systemNum;
    private String apply_ID;

    /**
    * 方法名：openExternalBrowser
    * 功能：跳转系统浏览器打开url
    */
    @JavascriptInterface
    public void openExternalBrowser(final String url){
        // The URL goes to whichever installed app handles ACTION_VIEW for its scheme.
        Intent intent=new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }

    /**
    * 方法名：finish
    * 功能：关闭当前页面
    */
    @JavascriptInterface
    public void finish(){
        mActivity.finish();
    }

    /**
     * 方法名：getJson
     * 功能：java传json给js
     */
    @JavascriptInterface
    public void getJson() {
        //传递用户名、userId、isLogin、UNIT_ID、SESSION_ID、qrCodeData（如果为空，则不传）、Apply_ID（如果为null，则不传）
        JSONObject obj=new JSONObject();
        // The JSON is built on the calling thread and only loadUrl is posted to the main looper,
        // since WebView methods must run on the UI thread.
        try {
            obj.put("userName",MyConfig.USER_NAME);
            obj.put("userId",MyConfig.USER_ID);
            obj.put("isLogin",true);
            obj.put("uniId",MyConfig.UNIT_ID);
            obj.put("sessionId",MyConfig.SESSION_ID);
            if(!qrCodeData.equals("")){
                obj.put("qrCodeData",qrCodeData);
            }
            if(apply_ID!=null){
                obj.put("Apply_ID",apply_ID);
            }
            // isSystem is 1 when systemUrl is non-empty and 0 for "", so the page gets a number
            // rather than a boolean.
            boolean bl=!systemUrl.equals("");
            obj.put("isSystem",bl?1:0);
            obj.put("systemNum",systemNum);
            String json_temp=obj.toString();
            // 转义反斜杠和单引号，避免数据破坏JS字符串
            final String json_js=json_temp.replace("\\","\\\\").replace("'","\\'");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The page must define yun_Yhxx; it receives the JSON as a string, not an
                    // object.
                    webView.loadUrl("javascript:yun_Yhxx('" + json_js + "')");
                }
            });
            LogUtils.e("加载H5-----------------向H5页面传输一次基本数据");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("加载H5-----------------向H5页面传输数据失败，原因："+e.getMessage());
        }
    }

    /**
     * 方法名：getLoginJson
     * 功能：在主线程中java传登录json给js
     */
    @JavascriptInterface
    public void getLoginJson() {
        // Same payload as getJson, but the whole build runs in the posted runnable and goes to
        // yun_login_data instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //传递用户名、userId、isLogin、UNIT_ID、SESSION_ID、qrCodeData（如果为空，则不传）、Apply_ID（如果为null，则不传）
                JSONObject obj=new JSONObject();
                try {
                    obj.put("userName",MyConfig.USER_NAME);
                    obj.put("userId",MyConfig.USER_ID);
                    obj.put("isLogin",true);
                    obj.put("uniId",MyConfig.UNIT_ID);
                    obj.put("sessionId",MyConfig.SESSION_ID);
                    if(!qrCodeData.equals("")){
                        obj.put("qrCodeData",qrCodeData);
                    }
                    if(apply_ID!=null){
                        obj.put("Apply_ID",apply_ID);
                    }
                    boolean bl=!systemUrl.equals("");
                    obj.put("isSystem",bl?1:0);
                    obj.put("systemNum",systemNum);
                    String json_temp=obj.toString();
                    // 转义反斜杠和单引号，避免数据破坏JS字符串
                    String json_js=json_temp.replace("\\","\\\\").replace("'","\\'");
                    webView.loadUrl("javascript:yun_login_data('" + json_js + "')");
                    LogUtils.e("加载H5-----------------向H5页面传输一次基本数据");
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("加载H5-----------------向H5页面传输数据失败，原因："+e.getMessage());
                }
            }
        });

    }


    /**
     * 方法名：startphoto
     * 功能：检查权限后弹出底部的选择方式对话框
     */
    @JavascriptInterface
    public void startphoto(){
        // When checkPermission reports false, nothing opens here; the request code lets the
        // permission result be matched to this feature.
        if(!MyConfig.checkPermission(mActivity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA},WebViewActivity.PERMISSION_CODE_SWITCH_MORE_TYPE_FRAGMENT)){
            return;
        }
        openSwitch(fragmentManager);

    }

    /**
     * Static, so one value is shared by every instance; set by openAlbumLimit and defaulted there
     * to "9".
     */
    public static String maxNum; // 可选相册最大数目，h5传入
    /**
     * Static so a caller holding only a FragmentManager can open the dialog; it is shown under the
     * tag "bottom" and can be dismissed.
     */
    public static void openSwitch(FragmentManager fragment){
                SwitchMoreTypeFragment switchMoreTypeFragment=new SwitchMoreTypeFragment();
                switchMoreTypeFragment.show(fragment,"bottom");
                switchMoreTypeFragment.setCancelable(true);
    }

    /*
     * 方法名：openCamera
     * 功能：打开照相机
     */
    @JavascriptInterface
    public void openCamera(){
        if(!MyConfig.checkPermission(mActivity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA},PERMISSION_CODE_CAMERA)){
            return;
        }
        // Capture starts only when external storage is mounted; otherwise the call ends silently.
        String SDState=Environment.getExternalStorageState();
        if(SDState.equals(Environment.MEDIA_MOUNTED)){
            Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Flag CODE_ADDRESS (1) returns the fixed photo path; the null check covers flags with
            // no case.
            inputpath=getInputPath(CODE_ADDRESS);
            if (null == inputpath)
                return;
            Uri photoUri =MyConfig.uriFromFile(new File(inputpath),mActivity);
            // EXTRA_OUTPUT tells the camera app to write the full image to this file; the same URI
            // is also put under "INPUTPATH", and the result comes back with request code 11.
            intent.putExtra("INPUTPATH",photoUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            mActivity.startActivityForResult(intent, 11);
        }
    }


    /**
     * 方法名:getInputPath
     * 功能:自动创建用于保存录音或照片的地址.
     */
    public String getInputPath(int flag){

        //定义根目录
        String rootPath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/IMC/picture";

        // mkdirs creates the whole /IMC/picture chain when it is missing.
        File file=new File(rootPath);
        //判断根目录文件夹是否存在,不存在则创建
        if(!file.exists()){
            file.mkdirs();
        }

        // Only case 3 uses this formatter, to build a time-based .amr name.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddssSSS");
        String path="";
        // Only flags 1 and 3 produce a path; any other flag falls through to null.
        switch (flag) {
            case 1:

                // A fixed name, so every call returns the same path.
                path=rootPath+"/pic7663&83#57#6853.jpg";

                return path;
            case 3:
                path=rootPath+"/re"+sdf.format(new Date())+".amr";
                return path;
        }
        return null;
    }

    /**
     * 方法名：openAlbum
     * 功能：打开系统相册
     */
    @JavascriptInterface
    public void openAlbum(){
        // System gallery picker; the chosen image returns under request code 13.
        Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, 13);
    }

    /**
     * 方法名：openAlbumLimit
     * 功能：打开自己的相册活动，并进行最大可选设置
     * @param num 最大可选数目
     */
    @JavascriptInterface
    public void openAlbumLimit(String num){
        LogUtils.e("可选相册-------------------H5要求最多可选 "+num+" 张图片");
        // Stored before the permission check; null or "" becomes "9", and a non-numeric value such
        // as "x" makes Integer.parseInt throw.
        maxNum=num;
        if(maxNum==null||maxNum.equals("")){
            maxNum="9";
        }

        if(!MyConfig.checkPermission(mActivity,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},WebViewActivity.PERMISSION_CODE_OPEN_ALBUM)){
            return;
        }

        Intent intent=new Intent(mActivity, SelectPictureActivity.class);
        intent.putExtra("MAX_NUM",Integer.parseInt(maxNum));
        mActivity.startActivityForResult(intent, WebViewActivity.REQUDE_ALBUM_CODE);
    }

    /**
     * 方法名：selectFile
     * 功能：选择文件
     */
    @JavascriptInterface
    public void selectFile(){
        Intent intent=new Intent(mActivity, SelectFileActivity.class);
        // Tells SelectFileActivity to allow one file only.
        intent.putExtra("is_single_selection",true);
        mActivity.startActivityForResult(intent, SEL_ATTACH_CODE);
    }

    private MP3Recorder mp3Recorder;
    private String recorderPath;
    /**
     * 方法名：startRecorder
     * 功能：开始录音
     */
    @JavascriptInterface
    public void startRecorder(){
        // Asks for RECORD_AUDIO but reuses the camera request code.
        if(!MyConfig.checkPermission(mActivity,new String[]{Manifest.permission.RECORD_AUDIO},
                PERMISSION_CODE_CAMERA)){
            return;
        }

        File sampleDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Leibeibei_Test/recorder");

        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }
        try {
            // createTempFile gives a fresh unique name such as recording<digits>.mp3, so each
            // start makes a new file and replaces mp3Recorder and recorderPath; stop and play then
            // act on the latest one.
            audioFile = File.createTempFile("recording", ".mp3", sampleDir);
            recorderPath = audioFile.getAbsolutePath();
            mp3Recorder = new MP3Recorder(new File(recorderPath));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //开始录制
        try {
            // If starting fails, the method returns with mp3Recorder already assigned.
            mp3Recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }



    /**
     * 方法名：stopRecorder
     * 功能：结束录音
     */
    @JavascriptInterface
    public void stopRecorder(){
        //结束录制
        if (mp3Recorder == null) {
            // Guards stop calls made before any start.
            return;
        }
        mp3Recorder.stop();
        // FileHandle reads the finished file; its listener gets the encoded data, which is sent on
        // the main looper.
        final FileHandle fileHandle=new FileHandle(recorderPath);
        final String fileName=fileHandle.getFileName();
        fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {

            @Override
            public void onAnalyzeComplete(final String base64Data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The page's audioName gets the data and the file name joined by a colon
                        // in one string.
                        webView.loadUrl("javascript:audioName('" + base64Data + ":" + fileName + "')");
                    }
                });
            }
        });
    }


    /**
     * 方法名：cancelRecorder
     * 功能：取消录音
     */
    @JavascriptInterface
    public void cancelRecorder(){
        //结束录制
        if (mp3Recorder == null) {
            return;
        }
        // Stops without reporting anything to the page; the recorded file is left on disk.
        mp3Recorder.stop();
    }

    private MediaPlayer player;

    /**
     * 方法名：playRecorder
     * 功能：播放录音
     */
    @JavascriptInterface
    public void playRecorder(){
        //播放录制的录音
        player=new MediaPlayer();
        // Plays the latest recorder file; prepare blocks until ready, and an IOException returns
        // without starting playback.
        try {
            player.setDataSource(recorderPath);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        player.start();
    }

    /**
     * 方法名：stopPlayRecorder
     * 功能：停止播放录音
     */
    @JavascriptInterface
    public void stopPlayRecorder(){
        //结束播放
        if (null!=player){
            // Release then null, so a second stop call does nothing.
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * 方法名：takeVideo
     * 功能：拍摄视频
     */
    @JavascriptInterface
    public void takeVideo(){
        if(!MyConfig.checkPermission(mActivity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA},
                PERMISSION_CODE_CAMERA)){
            return;
        }

        Intent intent_shoot=new Intent(mActivity, ShootActivity.class);
        // features=1 is read by ShootActivity; the video comes back under REQUEST_CODE_VIDEO.
        intent_shoot.putExtra("features",1);
        mActivity.startActivityForResult(intent_shoot,WebViewActivity.REQUEST_CODE_VIDEO);
    }

    /**
     * Created fresh by each startLocal call and read by its callbacks.
     */
    private LocationClient mLocationClient;
    private BDLocationListener mListener;
    private Handler mHandler;

    /**
     * 方法名：location
     * 功能：定位
     */
    @JavascriptInterface
    public void location(){
        if(!MyConfig.checkPermission(mActivity,new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_CODE_MAP)){
            return;
        }
        startLocal();
    }


    private void startLocal(){
        // A new client per location call, built on the application context rather than the
        // activity.
        mLocationClient=new LocationClient(AppContext.getInstance());
        LocationClientOption option=new LocationClientOption();
        // Address lookup is enabled so getAddrStr can return text; the 60000 ms scan span repeats
        // fixes every 60 s until the client is stopped.
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setScanSpan(60000);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);


        mListener=new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The listener callback may run off the main thread, so the address is handed to
                // mHandler; mHandler is assigned before the listener is registered and started, so
                // it is set when the first fix arrives.
                Message message=new Message();
                message.what=CODE_ADDRESS;
                message.obj=location.getAddrStr();
                mHandler.sendMessage(message);
            }
        };

        mHandler=new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case CODE_ADDRESS:

                        if (msg.obj!=null){
                            Gson gson=new Gson();
                            // Gson turns the string into a quoted JSON literal, e.g. abc becomes
                            // "abc", so it drops into getAddres(...) as a JS string argument.
                            String address=gson.toJson(msg.obj);
                            webView.loadUrl("javascript:getAddres("+address+")");
                            // After the first non-null address the listener is removed and the
                            // client stopped, ending the 60 s repeats; null addresses keep it
                            // running.
                            mLocationClient.unRegisterLocationListener(mListener);
                            mLocationClient.stop();
                        }
                        break;
                }
            }
        };

        //注册监听函数
        mLocationClient.registerLocationListener(mListener);
        //启动定位功能
        mLocationClient.start();
    }

    /**
     * 方法名：getPhone
     * 功能：获取手机品牌
     */
    @JavascriptInterface
    public String getPhone(){
        // Returned synchronously to the calling JS as a string.
        return Build.BRAND;
    }


    /**
     * 方法名：tel
     * 功能：打开系统拨打电话
     */
    @JavascriptInterface
    public void tel(String number){
        // ACTION_CALL places the call directly, with no dialer confirmation, once CALL_PHONE is
        // granted.
        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+number));
        if(!MyConfig.checkPermission(mActivity,new String[]{Manifest.permission.CALL_PHONE},
                REQUEST_CALL_PHONE)){
            return;
        }

        mActivity.startActivity(intent);
    }

    private String inputpath;

    /**
     * 方法名：readAppAddressBook
     * 功能：使用系统通讯录
     */
    @JavascriptInterface
    public void readAppAddressBook(){
        if(!MyConfig.checkPermission(mActivity,new String[]{Manifest.permission.READ_CONTACTS},
                WebViewActivity.PERMISSION_CODE_OPEN_CONTACTS)){
            return;
        }

        // Contact picker; the chosen contact returns under REQUEST_CODE_OPEN_CONTACTS.
        Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
        mActivity.startActivityForResult(intent, WebViewActivity.REQUEST_CODE_OPEN_CONTACTS);
    }

    /**
     * 方法名：backApp
     * 功能：关闭当前页面返回
     */
    @JavascriptInterface
    public void backApp(){
        mActivity.finish();
    }

    /**
     * 方法名：getSysMessageNum
     * 功能：获取对应消息中心tag的红点数字
     */
    @JavascriptInterface
    public void getSysMessageNum(String tag){
        // tag must be numeric; Integer.parseInt throws for anything else before any JSON is built.
        int temp = MessageSqlLiteDao.getInstance().queryNoticeNum(Integer.parseInt(tag));
        JSONArray jsonArray = new JSONArray();
        JSONObject obj=new JSONObject();
        try {
            // Builds a one-element array, e.g. tag "5" with count 3 gives
            // [{"remindName":"","remindId":"5","remindNum":3}].
            obj.put("remindName", "");
            obj.put("remindId", tag);
            obj.put("remindNum", temp);
            jsonArray.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
            MyConfig.makeToast(e.getMessage());
        }
        LogUtils.e("---------------"+jsonArray.toString());
        final String redJson = jsonArray.toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The page's yun_Red receives the array as a JSON string.
                webView.loadUrl("javascript:yun_Red('" + redJson + "')");
            }
        });

    }

    /**
     * 方法名：clearWebViewCache
     * 功能：清除WebView的缓存
     */
    @JavascriptInterface
    public void clearWebViewCache(){
        // Context.getDir creates the private "database" directory if it is missing; that directory
        // and the external /IMC/web tree are both removed.
        File webViewCacheDir = new File(mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        File webViewCacheHtmlDir = new File(Environment.getExternalStorageDirectory() + "/IMC/web");
        if (webViewCacheHtmlDir.exists()) {
            deleteFile(webViewCacheHtmlDir);
        }
        if (webViewCacheDir.exists()) {
            deleteFile(webViewCacheDir);
        }
    }

    /**
     * 删除方法 递归删除传入的文件或文件夹（包括文件夹本身）
     *
     * @param file 要删除的文件或文件夹
     */
    public void deleteFile(File file) {
        // Depth-first, so a directory's children are deleted before the directory itself, whose
        // delete needs it to be empty.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Runs for files too, where it is a second delete after the one above.
            file.delete();
        } else {
            LogUtils.e("delete file no exists " + file.getAbsolutePath());
        }
    }

}
