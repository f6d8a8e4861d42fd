package com.jaltelor.imc.message.network;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.ImageView;

import com.jaltelor.imc.util.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class AsyncLoadImage extends AsyncTask<String, Integer, Bitmap> {
    private ImageView mImageView;
    private int mWidth;

    public AsyncLoadImage(ImageView imageView, int width) {
        mImageView = imageView;
        mWidth = width;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // 需要后台执行的逻辑代码
        String videoPath = strings[0];
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // if里是加载存在本地的视频
        if (videoPath.startsWith("file://")) {
            String path = videoPath.replace("file://", "");
            if (new File(path).exists()) {
                retriever.setDataSource(path);
            }
        } else {// 加载网络视频
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // API 14 and later use the overload that takes request headers for a network
                    // source; an empty map is passed.
                    retriever.setDataSource(videoPath, new HashMap<String, String>());
                } else {
                    retriever.setDataSource(videoPath);
                }
            } catch (IllegalArgumentException e){
                LogUtils.e("IllegalArgumentException");
            } catch (RuntimeException e){
                LogUtils.e("RuntimeException");
            }
        }

        // The frame must be taken before release(), which frees the retriever's native resources.
        Bitmap frameAtTime = retriever.getFrameAtTime();
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (frameAtTime!=null) {
            // Integer math keeps the aspect ratio: width 300 with a 1280x720 frame gives
            // 300*720/1280 = 168 (168.75 truncated).
            int height = mWidth * frameAtTime.getHeight() / frameAtTime.getWidth();
            // The dot is escaped because split takes a regex; "clip.mp4" becomes "clip.jpg", and
            // "a.b.mp4" becomes "a.jpg".
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/video/picture/" + strings[1].split("\\.")[0] + ".jpg";
            try {
                FileOutputStream fos = new FileOutputStream(new File(path));
                //把视频截图缩放到指定宽度,存入本地
                frameAtTime = ThumbnailUtils.extractThumbnail(frameAtTime, mWidth, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                frameAtTime.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If opening the file fails, the frame is still unscaled here; if compress or close fails,
        // the scaled frame is returned.
        return frameAtTime;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // 需要在后台执行完成后将更新UI
        if (bitmap!=null){
            // Runs on the UI thread; a null result leaves the view's current image in place.
            mImageView.setImageBitmap(bitmap);
        }
    }
}
