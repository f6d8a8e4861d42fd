/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory too. getTotalCacheSize adds up both trees with the recursive
 * getFolderSize and turns the byte count into readable text with getFormatSize. clearAllCache
 * empties both trees with the recursive deleteDir. The external directory is used only when the
 * storage state is MEDIA_MOUNTED, so measuring and clearing always cover the same directories.
 */
package com.jaltelor.imc.util.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的统计和清除 (内部和外部缓存目录)
 */
public class CacheDataManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录里的所有内容, 目录本身保留
     */
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return true;
        }
        // A directory keeps itself and loses every child, with subdirectories emptied before they
        // are deleted. A plain file passed in is deleted itself.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    File f = new File(dir, child);
                    if (f.isDirectory()) {
                        deleteDir(f);
                    }
                    // Runs for plain files and for subdirectories just emptied; File.delete fails
                    // on a directory that still has children.
                    f.delete();
                }
            }
            return true;
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        // listFiles returns null for a plain file or for a directory that cannot be listed, so
        // such an entry counts as its own length.
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 格式化大小: Byte, KB, MB, GB, TB (保留两位小数)
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024, and the first quotient below 1 picks the unit before it. For
        // example, 1536 bytes gives 1.5 KB and about 0.0015 MB, so the result is "1.50KB". Below
        // 1024 bytes the raw double is printed, as in "512.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString makes the rounding apply to the short decimal form
            // rather than to the double's full binary expansion.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
