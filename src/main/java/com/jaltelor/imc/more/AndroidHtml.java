/*
 * Connects a web page shown in a Tencent X5 WebView to device features. Page script calls the
 * @JavascriptInterface methods, which launch activities for result (camera, album, QR scan, image
 * viewer), run an MP3 record, play and delete cycle, take a single Baidu location fix, or read
 * device and app values. Results go back to the page in two ways: some methods call
 * webView.loadUrl with a "javascript:hybrid.…" call, and others post a Message whose what is a
 * CODE_* constant to the Handler passed in at construction. The recording methods share
 * mp3Recorder, recorderPath and list, so startRecorder must come before stopRecorder, and
 * stopRecorder before playRecorder or deleteRecorder can find a file. The request codes are the
 * values the host activity receives in its result and permission callbacks.
 */
package com.jaltelor.imc.more;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.czt.mp3recorder.MP3Recorder;
import com.jaltelor.imc.activity.TakePicActivity;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.more.model.FileModel;
import com.jaltelor.imc.more.model.FileResult;
import com.jaltelor.imc.picture.CheckPictureActivity;
import com.jaltelor.imc.qrcode.CaptureActivity;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.PermissionUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用系统功能类
 */

public class AndroidHtml {
    /**
     * Request codes for startActivityForResult and requestPermissions, and what values for
     * sendMessage; all fifteen values are distinct.
     */
    public static final int REQUDE_ALBUM_CODE = 0x0d;
    public static final int REQUDE_ALBUM_CODE_HEAD_PIC = 0x16;
    /**
     * Used for every permission request made by the camera, album, recorder and QR paths, so the
     * host sees the same code whichever of them asked.
     */
    private static final int REQUEST_CODE_CAMERA = 0x02;
    /**
     * Travels only on mHandlerLoc inside startLocal, never on the host Handler.
     */
    private static final int CODE_ADDRESS = 0x01;
    public static final int REQUEST_CODE_TAKE_HEAD_PIC = 0x14;
    public static final int REQUDE_QRCODE = 0x0e;
    public static final int CODE_DEVICE_NAME = 0x0f;
    public static final int REQUEST_CALL_PHONE = 0x0a;
    public static final int CODE_DEVICE_CODE = 0x10;
    public static final int REQUEST_CALL_TAKE_PIC = 0x0b;
    public static final int CODE_CHECK_VERSION_ID = 0x11;
    public static final int CODE_DIC_CODE = 0x12;
    public static final int CODE_IS_RECORD = 0x13;
    public static final int WRITE_EXTERNAL_CODE = 0x03;
    public static final int REQUEST_CODE_LOCATION = 0x04;



    /**
     * Location state, created again on each startLocal call and released once an address arrives.
     */
    private BDLocationListener mListener;
    private LocationClient mLocationClient;
    private Handler mHandlerLoc;
    /**
     * JSON of the most recently stopped recording, built by sendGson and spliced into the page
     * call.
     */
    private String gsonResult;
    /**
     * Absolute path of the current recording file, set by toRecorder and read by stopRecorder.
     */
    private String recorderPath;
    private File audioFile;
    private MP3Recorder mp3Recorder;
    private Handler mHandler;
    private WebView webView;
    private Activity activity;
    /**
     * Recordings the page has been told about, each map holding "name" and "path"; playRecorder
     * and deleteRecorder search it by name.
     */
    private List<Map<String, String>> list = new ArrayList<>();
    private Map<String, String> map;
    private String recorderName;
    //MediaPlayer播放录音
    private MediaPlayer player;

    /**
     * Read storage, camera and record audio are gated together, so the camera, album and recorder
     * entry points each ask for all three.
     */
    public final String[] PERMISSIONS_CAMERA = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * handler receives every sendMessage result; mWebView is the target of the javascript: calls.
     */
    public AndroidHtml(Activity activity, WebView mWebView, Handler handler) {
        this.activity = activity;
        webView = mWebView;
        this.mHandler = handler;
    }

    //拍照功能
    @JavascriptInterface
    public void startphoto() {
        // An empty list of missing permissions is taken to mean all three are granted, so the
        // camera opens at once.
        if (PermissionUtils.checkMorePermissions(activity, PERMISSIONS_CAMERA).size() == 0) {
            toCamera();
        } else {
            // The callback form handles the cases where a permission is missing; a grant made
            // through requestMorePermissions comes back to the host activity, and this class does
            // not call toCamera again afterwards.
            PermissionUtils.checkMorePermissions(activity, PERMISSIONS_CAMERA, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    toCamera();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    // After an earlier refusal, the explanation dialog runs first, and the request
                    // is made only when the user taps OK.
                    showExplainDialog(permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.requestMorePermissions(activity, PERMISSIONS_CAMERA, REQUEST_CODE_CAMERA);
                        }
                    });
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    PermissionUtils.requestMorePermissions(activity, PERMISSIONS_CAMERA, REQUEST_CODE_CAMERA);
                }
            });
        }
    }

    private void toCamera() {
        // 启动拍照界面
        Intent intentFromCapture = new Intent(activity, TakePicActivity.class);
        // The photo result reaches the host activity with REQUEST_CALL_TAKE_PIC.
        activity.startActivityForResult(intentFromCapture, REQUEST_CALL_TAKE_PIC);
    }

    /**
     * Builds a file path in the Leibeibei_Test folder on external storage: 1 gives a fixed file
     * name, 2 a timestamped .jpg, 3 a timestamped .amr, and any other value gives null.
     */
    public String getInputPath(int i) {
        String savePath = Environment.getExternalStorageDirectory() + "/Leibeibei_Test";

        File file = new File(savePath);

        if (!file.exists()) {
            // mkdir creates only the last level and its result is ignored, so the returned path
            // can point into a folder that does not exist.
            file.mkdir();
        }

        // The pattern holds year, month, day, seconds and milliseconds but no hour or minute, so
        // two calls on the same day with equal seconds and milliseconds give the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddssSSS");

        switch (i) {
            case 1:
                return savePath + "/pic7663&83#57#6853.jpg";

            case 2:
                return savePath + "/pic" + format.format(new Date()) + ".jpg";

            case 3:
                return savePath + "/re" + format.format(new Date()) + ".amr";

            default:
                break;
        }

        return null;
    }

    //打开相册
    @JavascriptInterface
    public void openAlbum() {
        if (PermissionUtils.checkMorePermissions(activity, PERMISSIONS_CAMERA).size() == 0) {
            // Same permission gate as startphoto; the picker result returns with
            // REQUDE_ALBUM_CODE.
            Intent intentFromGallery = new Intent(activity, SelectPictureActivity.class);

            activity.startActivityForResult(intentFromGallery, REQUDE_ALBUM_CODE);
        } else {
            PermissionUtils.checkMorePermissions(activity, PERMISSIONS_CAMERA, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    Intent intentFromGallery = new Intent(activity, SelectPictureActivity.class);

                    activity.startActivityForResult(intentFromGallery, REQUDE_ALBUM_CODE);
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    showExplainDialog(permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.requestMorePermissions(activity, PERMISSIONS_CAMERA, REQUEST_CODE_CAMERA);
                        }
                    });
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    PermissionUtils.requestMorePermissions(activity, PERMISSIONS_CAMERA, REQUEST_CODE_CAMERA);
                }
            });
        }
    }

    //录音检测
    @JavascriptInterface
    public void checkRecord() {
        // A true result returns silently; a false one shows a toast asking the user to enable
        // recording permission.
        if(MyConfig.checkPermission(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, WRITE_EXTERNAL_CODE)) {
            return;
        } else {
            Toast.makeText(activity, "请设置录音权限！", Toast.LENGTH_SHORT).show();
        }
    }

    //开始录音
    @JavascriptInterface
    public void startRecorder() {
        // Same three-permission gate as startphoto; recording starts only on the granted path.
        if (PermissionUtils.checkMorePermissions(activity, PERMISSIONS_CAMERA).size() == 0) {
            toRecorder();
        } else {
            PermissionUtils.checkMorePermissions(activity, PERMISSIONS_CAMERA, new PermissionUtils.PermissionCheckCallBack() {
                @Override
                public void onHasPermission() {
                    toRecorder();
                }

                @Override
                public void onUserHasAlreadyTurnedDown(String... permission) {
                    showExplainDialog(permission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionUtils.requestMorePermissions(activity, PERMISSIONS_CAMERA, REQUEST_CODE_CAMERA);
                        }
                    });
                }

                @Override
                public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    PermissionUtils.requestMorePermissions(activity, PERMISSIONS_CAMERA, REQUEST_CODE_CAMERA);
                }
            });
        }
    }

    private void toRecorder() {
        // Resets the shared map; only the map built in stopRecorder is added to list.
        map = new HashMap<>();
        //输出路径
        File filePathName = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Leibeibei_Test/recorder");

        if (!filePathName.exists()) {
            // mkdirs creates the missing parents too, so the recorder folder exists before
            // createTempFile runs.
            filePathName.mkdirs();
        }

        try {
            // createTempFile picks a unique name of the form "recording…mp3", so repeated
            // recordings never overwrite each other.
            audioFile = File.createTempFile("recording",
                    ".mp3", filePathName);
            recorderPath = audioFile.getAbsolutePath();
            mp3Recorder = new MP3Recorder(new File(recorderPath));
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be created, mp3Recorder keeps its previous value and nothing
            // starts.
            return;
        }

        try {
            // A failure to start is only logged; the page gets no signal from this method in
            // either case.
            mp3Recorder.start();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no arguments and re-enters startRecorder, so the permission check runs again and a new
     * recording file is made.
     */
    public void onActivityResult() {
        startRecorder();
    }

    //停止录音
    @JavascriptInterface
    public void stopRecorder() {
        // Returns quietly when no recording was ever started.
        if (mp3Recorder == null) {
            return;
        }
        mp3Recorder.stop();

        //找到录音生成的文件，读取转化为字符串返回

        MediaPlayer player = new MediaPlayer();

        try {
            player.setDataSource(recorderPath);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Duration in milliseconds read from the prepared local player; it is captured as final
        // for use in the analysis callback.
        final int duration = player.getDuration();
        File dataFile = new File(recorderPath);
        recorderName = dataFile.getName();
        // FileHandle reads the recording and hands its content as a string to the listener, which
        // builds the JSON for the page.
        FileHandle handle = new FileHandle(recorderPath);
        handle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
            @Override
            public void onAnalyzeComplete(String data) {
                gsonResult = sendGson(data, recorderName, duration);
                // Posts to the main looper so the list update and the WebView call run on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        map = new HashMap<>();
                        map.put("name", recorderName);
                        map.put("path", recorderPath);
                        // Registering the name and path here is what later lets playRecorder and
                        // deleteRecorder find this file.
                        list.add(map);
                        // gsonResult is JSON text inserted as a literal object argument, not as a
                        // quoted string.
                        webView.loadUrl("javascript:hybrid.audioName(" + gsonResult + ")");
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void cancelRecorder() {
        // Stops recording without analysis, so the file never enters list and the page receives
        // nothing.
        if (mp3Recorder == null) {
            return;
        }
        mp3Recorder.stop();
    }

    //播放录音
    @JavascriptInterface
    public void playRecorder(String name) {
        String path = null;

        // Linear search; the first entry whose name matches supplies the path.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String fName = map.get("name");
            if (fName.equals(name)) {
                path = map.get("path");
                break;
            }
        }
        // Replaces the player field, which stopPlayRecorder later stops and releases.
        player = new MediaPlayer();

        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }

    //删除录音
    @JavascriptInterface
    public void deleteRecorder(String name) {

        String path;

        // Removes the first matching entry and its file from disk; the break after remove(i) keeps
        // the loop from reading shifted indexes.
        for (int i = 0; i < list.size(); i++) {
            Map<String, String> map = list.get(i);
            String fName = map.get("name");
            if (fName.equals(name)) {
                path = map.get("path");
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                list.remove(i);
                break;
            }
        }
    }

    //停止播放
    @JavascriptInterface
    public void stopPlayRecorder() {
        // Releasing and nulling the player makes repeated calls no-ops.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    //扫描二维码
    @JavascriptInterface
    public void starQRCode() {
        // The check and scan launch happen only on API 23 and above; on older versions this method
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkContactsPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (checkContactsPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            } else {
                // 启动扫描界面
                Intent cameraIntent = new Intent(activity, CaptureActivity.class);
                // The scan result comes back with REQUDE_QRCODE.
                activity.startActivityForResult(cameraIntent, REQUDE_QRCODE);
            }
        }
    }

    @JavascriptInterface
    public void location() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限
            int checkPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                // The host activity starts location once the user grants it.
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
            } else {
                startLocal();
            }
        } else {
            // Below API 23 permissions are granted at install time, so location starts with no
            // runtime check.
            startLocal();
        }

    }

    /**
     * Wraps one FileModel (name, analyzed data, duration in milliseconds) in a FileResult list and
     * serializes it with Gson.
     */
    public String sendGson(String data, String recorderName, int duration) {
        FileModel model = new FileModel();
        model.setfName(recorderName);
        model.setfData(data);
        model.setLength(duration);
        FileResult modelList = new FileResult();
        List<FileModel> list = new ArrayList<>();
        list.add(model);
        modelList.setModelList(list);
        Gson gson = new Gson();
        return gson.toJson(modelList);
    }

    @JavascriptInterface
    public String isCanRecorder() {
        PackageManager pm = activity.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.RECORD_AUDIO", activity.getPackageName()));
        if (permission) {
            return "1";
        } else {
            return "0";
        }
    }

    private void startLocal() {
        // A new client is built on every call, so each location() request needs a fresh fix.
        mLocationClient = new LocationClient(activity);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        // bd09ll asks Baidu for latitude and longitude in Baidu's own coordinate system; the
        // address is requested alongside.
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // Requests a fix every 60,000 ms, but the handler below stops the client after the first
        // fix that has an address.
        option.setScanSpan(1000 * 60);
        option.setNeedDeviceDirect(true);
        mLocationClient.setLocOption(option);

        mListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                Message message = new Message();
                message.what = CODE_ADDRESS;
                // The address string can be null; such a fix is ignored and the client keeps
                // running.
                message.obj = bdLocation.getAddrStr();
                mHandlerLoc.sendMessage(message);
            }
        };
        // mHandlerLoc is assigned before the listener is registered and the client started, so it
        // is set before onReceiveLocation can run.
        mHandlerLoc = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == CODE_ADDRESS) {
                    if (msg.obj != null) {
                        Gson gson = new Gson();
                        // Gson turns the address String into a quoted, escaped JSON string
                        // literal, which becomes the argument to hybrid.getAddres.
                        String json = gson.toJson(msg.obj).toString();
                        webView.loadUrl("javascript:hybrid.getAddres(" + json + ")");
                        // Unregistering and stopping here makes the lookup single-shot.
                        mLocationClient.unRegisterLocationListener(mListener);
                        mLocationClient.stop();
                    }
                }
            }
        };
        mLocationClient.registerLocationListener(mListener);
        mLocationClient.start();
    }

    @JavascriptInterface
    public void getPhone(){
        //获取手机品牌
        sendMessage(CODE_DEVICE_NAME,Build.BRAND);

    }

    @JavascriptInterface
    public void getAndroidId(){
        //获取设备id
        sendMessage(CODE_DEVICE_CODE,MyConfig.CLIENT_CODE);
    }

    //拨打电话
    @JavascriptInterface
    public void tel(String phone){
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public String getScreen(){
        String msg ;
        View dView = activity.getWindow().getDecorView();
        // Draws the window's decor view into its drawing cache; a null bitmap gives the failure
        // message.
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bitmap = dView.getDrawingCache();
        if(bitmap!=null) {
            try {
                // Path case 2 gives a timestamped file name under the Leibeibei_Test folder.
                String path = getInputPath(2);
                File imageFile = new File( path);
                FileOutputStream fout = new FileOutputStream(imageFile);
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                fout.flush();
                fout.close();
                // Adds the image to the system gallery and then broadcasts a media scan so it
                // shows up there.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(),path, imageFile.getName(), null);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(MyConfig.uriFromFile(imageFile, activity));
                activity.sendBroadcast(intent);
                msg = "保存成功";
            } catch (Exception e) {
                msg = "保存失败";
            }
        }
        else {
            msg = "保存失败";
        }
        return msg;
    }


    /**
     * Message lists the raw permission names, for example "[android.permission.CAMERA]"; the only
     * button runs the passed listener, which makes the request.
     */
    private void showExplainDialog(String[] permission, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setTitle("申请权限")
                .setMessage("我们需要" + Arrays.toString(permission) + "权限")
                .setPositiveButton("确定", onClickListener)
                .show();
    }

    @JavascriptInterface
    public void clearCancel() {
        // createInstance comes first so the getInstance calls below have an instance to return.
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        // sync after removal writes the cleared cookie store to storage.
        CookieSyncManager.getInstance().sync();
        CookieSyncManager.getInstance().startSync();

    }


    @JavascriptInterface
    public void getCode(String code) {
        Toast.makeText(activity, code, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    public void backApp() {
        activity.finish();
    }

    @JavascriptInterface
    public void appGetClassId(String classId) {

    }

    @JavascriptInterface
    public void openExternalBrowser() {

    }

    @JavascriptInterface
    public void readAppAddressBook() {

    }


    @JavascriptInterface
    public void checkVersionId() {
        String currentVersion = "";
        try {
            //版本号
            currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            if (currentVersion == null || currentVersion.length() <= 0) {
                currentVersion = "";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // On NameNotFoundException the empty string is still sent, so the page always gets a
        // reply.
        sendMessage(CODE_CHECK_VERSION_ID, currentVersion);
    }

    @JavascriptInterface
    public void isRecord(){
        int isCan;
        int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if(hasPermission == PackageManager.PERMISSION_GRANTED) {
            isCan = 1;
        } else {
            isCan = 0;
        }

        // Sends "1" or "0" as text with CODE_IS_RECORD.
        sendMessage(CODE_IS_RECORD,""+isCan);
    }

    @JavascriptInterface
    public void saveDic(String json){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("save", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("json",json);
        // commit writes synchronously, so a getDic call right after sees the new value.
        editor.commit();

    }

    @JavascriptInterface
    public void getDic(){
        SharedPreferences sharedPreferences = activity.getSharedPreferences("save", Context.MODE_PRIVATE);
        // "undefined" is sent when nothing has been saved yet.
        String json = sharedPreferences.getString("json", "undefined");
        sendMessage(CODE_DIC_CODE,json);
    }

    @JavascriptInterface
    public void userSystemCamera(String parameter){
        //parameter格式为：‘0|0’ ; 第一位 0: 调用相机 1： 调用相册； 第二位 0：修改头像
        String[] str = parameter.split("\\|");
        // Input such as "0|0": the first part picks camera ("0") or album (anything else); the
        // second part "0" picks the head-picture flow with its own request code, and other values
        // fall back to startphoto or openAlbum.
        if(str[0].equals("0")) {
            // 启动拍照界面
            if(str[1].equals("0")) {
                Intent intentFromCapture = new Intent(activity, TakePicActivity.class);
                activity.startActivityForResult(intentFromCapture, REQUEST_CODE_TAKE_HEAD_PIC);
            } else {
                startphoto();
            }

        } else {
            if(str[1].equals("0")) {
                // 调用相册
                Intent intentFromGallery = new Intent();
                intentFromGallery.addCategory(Intent.CATEGORY_OPENABLE);
                // System picker for images; the result returns with REQUDE_ALBUM_CODE_HEAD_PIC,
                // not REQUDE_ALBUM_CODE.
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                activity.startActivityForResult(intentFromGallery, REQUDE_ALBUM_CODE_HEAD_PIC);
            } else {
                openAlbum();
            }

        }
    }


    @JavascriptInterface
    public void openImageBrowser(String url){
        List<String> list = new ArrayList<>();
        int position;
        try {
            // Expects an object such as {"imageDatas":["a","b"],"imageIndex":1}, which opens the
            // viewer on the second image.
            JSONObject object = new JSONObject(url);
            JSONArray array = object.getJSONArray("imageDatas");
            position = object.getInt("imageIndex");
            for (int i = 0; i < array.length(); i++) {
                String imgurl = array.getString(i);
                list.add(imgurl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyConfig.makeToast("数据解析错误");
            // Returning here also ensures position is always assigned before the intent below uses
            // it.
            return;
        }
        Intent intent = new Intent(activity, CheckPictureActivity.class);
        intent.putExtra("position",position);
        intent.putExtra("kind","url");
        // ArrayList is Serializable, so the whole list travels as one extra.
        intent.putExtra("list", (Serializable) list);
        activity.startActivity(intent);
    }

    /**
     * Every CODE_* result except location goes through here: what holds the code and obj holds the
     * String.
     */
    public void sendMessage(int code, String msg) {
        Message message = new Message();
        message.what = code;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @JavascriptInterface
    public void setBadger(String badger){
        LogUtils.e("设置角标=========count:" + badger);
        // A value that is not a number makes parseInt throw NumberFormatException before the badge
        // changes.
        ShortcutBadger.applyCount(activity, Integer.parseInt(badger));


    }

}
