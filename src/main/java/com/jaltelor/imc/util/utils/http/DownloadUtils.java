/*
 * Downloads the update APK named in a VersionBean into the public Downloads directory through
 * DownloadManager, then reports progress and later installs it. download enqueues the request and
 * registers a ContentObserver. Each change notification queries the row for the stored id and
 * passes a percentage to the listener. installApk is static: it rebuilds the same file path from
 * the bean and starts the installer through the application context. When the version is marked
 * forced, it also ends the process.
 */
package com.jaltelor.imc.util.utils.http;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;

public class DownloadUtils {

    private DownloadManager mDownloadManager;
    private Context mContext;
    private long mDownLoadId;
    private VersionBean mVersionBean;
    private OnDownLoadProgressUpDate mOnDownLoadProgressUpDate;
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    private String apkName;
    /**
     * Static, and set to true as soon as a query finds a row for the download id, whatever its
     * progress or status.
     */
    public static boolean isLoadSuccess;

    public interface OnDownLoadProgressUpDate{
        void onProgressUpDate(int progress);
    }

    public DownloadUtils(Context context, VersionBean verisonBean) {
        this.mContext = context;
        this.mVersionBean = verisonBean;
    }

    /**
     * Must run before any progress query, because it sets mDownloadManager and mDownLoadId.
     */
    public void download() {
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://downloads.example/UpLoad/MMC/"+mVersionBean.getJaltelor().getV().getUrl()));
        //建立保存路径
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()||!dir.isDirectory()){
            dir.mkdirs();
        }
        // The file name is "imc" + url field + ".apk", and the url field is also the title;
        // installApk rebuilds this same name, so both places must agree.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "imc" +mVersionBean.getJaltelor().getV().getUrl() +".apk");
        //扫描
        request.allowScanningByMediaScanner();
        //通知栏相关
        request.setTitle(mVersionBean.getJaltelor().getV().getUrl());
        request.setDescription(mVersionBean.getJaltelor().getV().getDesc());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置文件类型
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(false);
        //开始下载
        mDownLoadId = mDownloadManager.enqueue(request);
        //注册下载进度数据
        DownLoadChangeObserver downLoadChangeObserver = new DownLoadChangeObserver(null);
        mContext.getContentResolver().registerContentObserver(CONTENT_URI, true, downLoadChangeObserver);
    }

    class DownLoadChangeObserver extends ContentObserver{

        public DownLoadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadStatus();
        }
    }

    /**
     * Percentage is downloaded*100/total; for example, 512 KB of 2048 KB gives 25, and an unknown
     * total of 0 or -1 gives 0.
     */
    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownLoadId);
        Cursor cursor = mDownloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
            isLoadSuccess = true;
            int columnTotalSize = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int columnCurrentSize = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            long totalSize = cursor.getLong(columnTotalSize);
            long currentSize = cursor.getLong(columnCurrentSize);
            int progress = totalSize > 0 ? (int) (currentSize*100/totalSize) : 0;
            Log.i("progress",progress + "  " + currentSize + "  " +totalSize);
            if (mOnDownLoadProgressUpDate!=null){
                mOnDownLoadProgressUpDate.onProgressUpDate(progress);
            }
        }
    }
    //安装apk
    public static void installApk(VersionBean bean) {
        try {
            File filePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
            if(!filePath.exists()) {
                filePath.mkdirs();//创建文件夹
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The grant flags let the installer read the content Uri that uriFromFile may return.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            String filename=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/imc" + bean.getJaltelor().getV().getUrl() + ".apk";
            Uri uri = MyConfig.uriFromFile(new File(filename),AppContext.getInstance());
            LogUtils.e("uriFromFile修改23 uri="+uri.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            AppContext.getInstance().startActivity(intent);
            LogUtils.e("退出程序----------------安装APK");
            // When isForce is "1", the process exits right after the installer is launched, so the
            // old version cannot keep running; any other value leaves the app running.
            if (bean.getJaltelor().getV().getIsForce().equals("1")) {
                System.exit(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a missing file or a null field in the bean, ends here with
            // a toast instead of a crash.
            MyConfig.makeToast("安装出错！请联系管理员或扫描App内二维码下载安装包。");
        }
    }

    public void setDownLoadListener(OnDownLoadProgressUpDate listener){
        this.mOnDownLoadProgressUpDate = listener;
    }

    public long getDownLoadId(){
        return mDownLoadId;
    }
}
