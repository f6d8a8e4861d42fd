/*
 * Decodes, downsamples, re-encodes and writes bitmaps. Size reductions share a two-pass pattern:
 * decode only the bounds to read width and height, derive an integer inSampleSize from the image's
 * longer side against a target, then decode again with it. Quality reduction instead re-encodes to
 * JPEG at falling quality until the byte count fits a KB limit. The instance methods chain these
 * steps with storeImage or a file write and may delete the source afterwards; the static ones
 * return bitmaps.
 */
package com.jaltelor.imc.util.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 生成缩略图以及对比例进行处理
 */
public class ImageFactory {

    /**
     * Full-size RGB_565 decode; inPurgeable and inInputShareable are its only difference from
     * getBitmap. decodeFile returns null when the file cannot be decoded.
     */
    public static Bitmap getBitmap2(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * Full-size (sample 1) RGB_565 decode; compressAndGenImage uses it to load the source file.
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * 生成图片
     *
     * @param bitmap
     * @param imgPath
     * @throws FileNotFoundException
     */
    public void storeImage(Bitmap bitmap, String imgPath) throws FileNotFoundException {
        // The constructor throws FileNotFoundException if the path cannot be opened; once opened,
        // the stream is closed in finally even when compress throws. Quality 100 is the top JPEG
        // setting, still lossy.
        FileOutputStream fos = new FileOutputStream(imgPath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按照宽高比例压缩并生成BItmap
     *
     * @param bitmapPath
     * @param width
     * @param height
     * @return
     */
    public Bitmap ratio(String bitmapPath, float width, float height) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // 此时返回bm为空
        BitmapFactory.decodeFile(bitmapPath, newOpts);
        // Reset before the second decode, or it would again return only bounds and no pixels.
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;

        // Only the longer side is tested. Example: 4000x3000 with width 800 gives be =
        // (int)(4000/800) = 5. A square image matches neither branch and keeps 1, as does one
        // whose longer side is within the target.
        if (w > h && w > width) {
            be = (int) (newOpts.outWidth / width);
        } else if (w < h && h > height) {
            be = (int) (newOpts.outHeight / height);
        }
        // Keeps the factor at least 1, e.g. if a negative target makes the division negative.
        if (be <= 0) {
            be = 1;
        }
        // The decoder rounds inSampleSize down to a power of 2, so 5 decodes at 1/4 per side
        // (4000x3000 becomes 1000x750).
        newOpts.inSampleSize = be;// 设置采样率
        return BitmapFactory.decodeFile(bitmapPath, newOpts);

    }

    /**
     * 按照宽高比例压缩并生成BItmap
     *
     * @param bitmap
     * @param width
     * @param height
     * @return
     */
    public Bitmap ratio(Bitmap bitmap, float width, float height) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer KB: a quality-100 JPEG over 1024 KB is re-encoded at quality 50. Both later
        // decodes read these JPEG bytes, not the original bitmap.
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

        // 此时返回bm为空
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int be = 1;

        if (w > h && w > width) {
            be = (int) (newOpts.outWidth / width);
        } else if (w < h && h > height) {
            be = (int) (newOpts.outHeight / height);
        }
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;// 设置采样率
        // A fresh stream over the same bytes, since the bounds pass has already consumed the first
        // one.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, newOpts);
    }

    /**
     * 按照质量压缩到指定大小以内并生成图片
     *
     * @param bitmap      原图
     * @param imgDestPath 目标路径
     * @param maxSize     最大大小(KB)
     * @throws IOException
     */
    public void compressAndGenImage(Bitmap bitmap, String imgDestPath, int maxSize) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer KB, so with maxSize 100 a 103000-byte result counts as 100 and is accepted. Each
        // pass lowers quality by 10. If even quality 0 is too big, the loop stops there and that
        // result is written.
        while (baos.toByteArray().length / 1024 > maxSize && options > 0) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        FileOutputStream fos = new FileOutputStream(imgDestPath);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
    }

    /**
     * 按照质量压缩到指定大小以内并生成图片
     *
     * @param imgSrcPath  原路径
     * @param imgDestPath 目标路径
     * @throws IOException
     */
    public void compressAndGenImage(String imgSrcPath, String imgDestPath, int maxSize, boolean delSrc) throws IOException {
        // The source is deleted only after the compressed copy is written; if compression or
        // writing throws, the source stays.
        compressAndGenImage(getBitmap(imgSrcPath), imgDestPath, maxSize);
        if (delSrc) {
            File file = new File(imgSrcPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 按照宽高比例压缩
     *
     * @param bitmap
     * @param width
     * @param height
     * @throws FileNotFoundException
     */
    public void ratioAndGenThumb(Bitmap bitmap, String allPath, float width, float height) throws FileNotFoundException {
        // Downsamples through ratio(Bitmap, ...) and writes the result as JPEG at quality 100 to
        // allPath.
        storeImage(ratio(bitmap, width, height), allPath);
    }

    /**
     * 按照宽高比例压缩
     *
     * @param imgSrcPath
     * @param allPath
     * @param width
     * @param height
     * @throws FileNotFoundException
     */
    public void ratioAndGenThumb(String imgSrcPath, String allPath, float width, float height, boolean delSrc) throws FileNotFoundException {
        // As above, the source is deleted only once the thumbnail has been stored.
        storeImage(ratio(imgSrcPath, width, height), allPath);
        if (delSrc) {
            File file = new File(imgSrcPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Same steps as compressScale with a 70 pixel target. Example: 1000x700 gives be =
     * (int)(1000/70) = 14, decoded at 1/8 (125x87), then compressImage limits the JPEG to 100 KB.
     */
    public static Bitmap compressScaleMin(Bitmap bit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bit.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inJustDecodeBounds = true;
        // Returns null in bounds mode; only outWidth and outHeight are read.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, options2);
        options2.inJustDecodeBounds = false;
        int w = options2.outWidth;
        int h = options2.outHeight;
        float width = 70;
        float height = 70;
        int be = 1;
        if (w > h && w > width) {
            be = (int) (options2.outWidth / width);
        } else if (w < h && h > height) {
            be = (int) (options2.outHeight / height);
        }
        if (be <= 0)
            be = 1;
        // 设置缩放比例
        options2.inSampleSize = be;
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, options2);
        return compressImage(bitmap);
    }

    /**
     * Over 1024 KB the JPEG is redone at quality 80, then the longer side is compared with 512.
     */
    public static Bitmap compressScale(Bitmap bit) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bit.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, options2);
        options2.inJustDecodeBounds = false;
        int w = options2.outWidth;
        int h = options2.outHeight;
        // Example: a 3000x4000 portrait gives be = (int)(4000/512) = 7, which the decoder applies
        // as 4, giving 750x1000.
        float width = 512;
        float height = 512;
        int be = 1;
        if (w > h && w > width) {
            be = (int) (options2.outWidth / width);
        } else if (w < h && h > height) {
            be = (int) (options2.outHeight / height);
        }
        if (be <= 0)
            be = 1;
        // 设置缩放比例
        options2.inSampleSize = be;
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, options2);
        return compressImage(bitmap);
    }

    /**
     * The final decode passes null options, so the result uses the default ARGB_8888 config
     * whatever the input's config was.
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Lowers quality until the JPEG is at most 100 integer KB, or quality reaches 0. The
        // returned bitmap keeps its pixel size but carries the JPEG loss.
        while (baos.toByteArray().length / 1024 > 100 && options > 0) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }

        ByteArrayInputStream input = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(input, null, null);
        return bitmap;
    }

    /**
     * 根据指定的图像路径和大小来获取缩略图
     *
     * @param imagePath 图像的路径
     * @param width     指定输出图像的宽度
     * @param height    指定输出图像的高度
     * @return 生成的缩略图
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        // 获取指定路径图片的宽和高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions; the returned bitmap is null.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;

        int h = options.outHeight;
        int w = options.outWidth;
        // One integer ratio per side; the smaller is used so the image is shrunk less and both
        // sides stay as large as possible before cropping. Example: 4000x3000 to 200x200 gives 20
        // and 15, so be = 15.
        int beWidth = w / width;
        int beHeight = h / height;
        int be = 1;

        if (beWidth < beHeight) {
            be = beWidth;
        } else {
            be = beHeight;
        }

        // A requested size larger than the image gives a ratio of 0, which is raised to 1.
        if (be <= 0) {
            be = 1;
        }
        // The decoder applies 15 as 8, decoding 500x375; extractThumbnail then scales and
        // center-crops that to exactly width x height and recycles the intermediate bitmap.
        options.inSampleSize = be;

        //重新读入图片

        bitmap = BitmapFactory.decodeFile(imagePath, options);

        // 利用ThumbnailUtils来创建缩略图
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

}
