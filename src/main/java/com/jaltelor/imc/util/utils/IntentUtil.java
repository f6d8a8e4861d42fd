/*
 * Builds the pieces for taking a photo: a path for a new image file and the Intent that asks the
 * system camera to write its picture to a given Uri.
 */
package com.jaltelor.imc.util.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照相关的Intent
 */
public class IntentUtil {

    /**
     * 新照片的完整路径 (文件夹不存在时创建)
     */
    public static String getPicName() {
        // MyConfig.FOLDER_PATH is used when it is set, otherwise an "IMC" folder on external
        // storage; photos go in its "picture" subfolder.
        String folder = (MyConfig.FOLDER_PATH != null ? MyConfig.FOLDER_PATH
                : Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC") + "/picture";
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Names have one-second resolution, so two calls within the same second return the same
        // path.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * 调用系统相机拍照, 照片存到uri
     */
    public static Intent takePicIntent(Uri uri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write to the Uri when it is a content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
