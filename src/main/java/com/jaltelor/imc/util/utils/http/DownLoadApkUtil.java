/*
 * Downloads an update APK through the system DownloadManager into the public "IMC" directory and
 * reports its progress to a listener. downLoadApk enqueues the request and registers a
 * ContentObserver on the downloads provider. Each change notification queries the row for the
 * stored download id and computes a percentage. installApk later opens the same file path with the
 * package installer. downLoadApk must run first, because it sets mDownloadManager and mDownLoadId.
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
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;

public class DownLoadApkUtil {
	private DownloadManager mDownloadManager;
	private Context mContext;
	private long mDownLoadId;
	private VersionBean mVersionBean;
	private OnDownLoadProgressUpDate mOnDownLoadProgressUpDate;
	/**
	 * The observer listens on this URI; with descendants included, a change to any download row
	 * can trigger a query, but each query is filtered to mDownLoadId.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

	public interface OnDownLoadProgressUpDate {
		void onProgressUpDate(int progress);
	}

	public DownLoadApkUtil(Context context, VersionBean verisonBean) {
		mContext = context;
		mVersionBean = verisonBean;
	}

	public void downLoadApk() {
		mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// The remote file is the fixed base path followed by the version's url field.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://downloads.example/UpLoad/MMC/" + mVersionBean.getJaltelor().getV().getUrl()));
		//建立保存路径
		File dir = Environment.getExternalStoragePublicDirectory("IMC");
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdirs();
		}
		// The saved name is "imc" + version name + ".apk"; installApk rebuilds exactly this path,
		// so the two must stay in step.
		request.setDestinationInExternalPublicDir("IMC",  "imc" + mVersionBean.getJaltelor().getV().getName() + ".apk");
		//扫描
		request.allowScanningByMediaScanner();
		//通知栏相关
		request.setTitle(mVersionBean.getJaltelor().getV().getName());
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

	class DownLoadChangeObserver extends ContentObserver {

		public DownLoadChangeObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			queryDownloadStatus();
		}
	}

	/**
	 * Reads total and downloaded bytes for this download. For example, 1,000,000 of 4,000,000
	 * gives 25.
	 */
	private void queryDownloadStatus() {
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(mDownLoadId);
		Cursor cursor = mDownloadManager.query(query);
		try {
		if (cursor != null && cursor.moveToFirst()) {
			int columnTotalSize = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int columnCurrentSize = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			long totalSize = cursor.getLong(columnTotalSize);
			long currentSize = cursor.getLong(columnCurrentSize);
			// The total is 0 or -1 until the size is known, so progress stays 0 rather than
			// dividing by it.
			int progress = totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0;
			Log.i("progress", progress + "  " + currentSize + "  " + totalSize);
			if (mOnDownLoadProgressUpDate != null) {
				mOnDownLoadProgressUpDate.onProgressUpDate(progress);
			}
		}
		} finally {
			// Closes the cursor on every path, including when no row matches.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	//安装apk
	public void installApk() {
		try {
			// Creates the directory if needed, then asks the system to open the downloaded APK;
			// any failure is only printed.
			File filePath = new File(Environment.getExternalStoragePublicDirectory("IMC").toString());
			if (!filePath.exists()) {
				filePath.mkdirs();// 创建文件夹
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(MyConfig.uriFromFile(new File(Environment.getExternalStoragePublicDirectory("IMC") + "/imc" + mVersionBean.getJaltelor().getV().getName() + ".apk"), mContext), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDownLoadListener(OnDownLoadProgressUpDate listener) {
		mOnDownLoadProgressUpDate = listener;
	}

	public long getDownLoadId() {
		return mDownLoadId;
	}
}
