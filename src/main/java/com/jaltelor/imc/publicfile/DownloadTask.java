/*
 * Downloads one public file in the background. The constructor builds the request URL from the
 * session id, user id and FileInfo_ID. doInBackground reads the whole response into memory and
 * returns it as a UTF-8 string, or returns null after an exception. Progress goes to the caller's
 * Handler as a DOWN_UPDATE message after each chunk is read.
 */
package com.jaltelor.imc.publicfile;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 公共文件下载AsyncTask
 */

public class DownloadTask extends AsyncTask<Object, Integer, String> {
    /* 进度条 */
    private ProgressBar mPgBar;

    private Handler mHandler;
    /**
     * Must stay equal to DownLoadFileActivity's DOWN_UPDATE, the only what value its handler acts
     * on.
     */
    private static final int DOWN_UPDATE = 1011;

    private String uri;

    public DownloadTask(FileBean fileItem, Handler handler) {
        this.mHandler = handler;
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/PUFile_Download");
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("FileInfo_ID", "" + fileItem.getFileInfo_ID());
        uri = builder.toString();
        LogUtils.e("公共文件-----------------下载文件----------DownloadTask--------uri=" + uri);
    }

    @Override
    protected String doInBackground(Object... params) {
        int lenght = 0;
        try {

            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();// 连接
            // getContentLength returns -1 when the server sends no length.
            int length = conn.getContentLength();// 文件大小
            InputStream is = conn.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);

                lenght = lenght + len;
                // lenght is the running byte count; for example, after 3072 of 10240 bytes the
                // float ratio 0.3 becomes 30.
                int progress = (int) ((float) lenght / length * 100);
                // 更新进度
                Message message = new Message();
                message.what = DOWN_UPDATE;
                message.obj = progress;
                mHandler.sendMessage(message);

                publishProgress(progress);
            }
            // The whole body is decoded as UTF-8 text because the reply is JSON carrying the file
            // as Base64, not raw file bytes.
            return new String(baos.toByteArray(), "utf-8");

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }
}
