package com.jaltelor.imc.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.jaltelor.imc.util.utils.picture.BitmapHelper;

/**
 * 双摄像头拍照的图片处理: 旋转, 镜像和显示 (签到拍照页面使用这些静态方法)
 */
public class TakeDoublePicActivity extends Activity {

    /**
     * 把图片顺时针旋转degree度
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 按比例翻转图片: sx为-1时左右镜像, sy为-1时上下镜像
     */
    public static Bitmap turnCurrentLayer(Bitmap bitmap, int sx, int sy) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片文件缩小后显示在ImageView里
     */
    public static void showPic(String path, ImageView imageView) {
        Bitmap bitmap = BitmapHelper.getSmallBitmap(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
