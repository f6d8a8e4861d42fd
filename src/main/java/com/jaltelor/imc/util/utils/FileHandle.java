/*
 * Reads a file fully into memory, Base64-encodes it on a new background thread and then posts the
 * text to the main thread for a listener. Setting the listener is what starts the work, so each
 * call starts another encoding. The listener field is read only at delivery, so the most recently
 * set listener receives the result. If reading fails, the error is logged and no callback is made.
 */
package com.jaltelor.imc.util.utils;

import android.os.Handler;
import android.os.Looper;

import org.apache.commons.codec.binary.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件处理: 在后台把文件转成Base64, 完成后在主线程回调
 */
public class FileHandle {

    private String mPath;
    private OnAnalyzeCompleteListener mListener;

    public FileHandle(String path) {
        mPath = path;
    }

    /**
     * 文件名(路径最后一段)
     */
    public String getFileName() {
        return MyConfig.getFileName(mPath);
    }

    /**
     * 设置监听后开始编码
     */
    public void setOnAnalyzeCompleteListener(OnAnalyzeCompleteListener listener) {
        mListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String base64 = encode();
                if (base64 == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onAnalyzeComplete(base64);
                        }
                    }
                });
            }
        }).start();
    }

    private String encode() {
        InputStream in = null;
        try {
            in = new FileInputStream(mPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Before the callback runs, the whole file is held twice: once as raw bytes and once
            // as Base64 text.
            return new String(Base64.encodeBase64(out.toByteArray()));
        } catch (IOException e) {
            LogUtils.e("文件转Base64失败：" + mPath + "  " + e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public interface OnAnalyzeCompleteListener {
        void onAnalyzeComplete(String base64);
    }
}
