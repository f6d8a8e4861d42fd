/*
 * Builds a QR code bitmap from a string, optionally with a logo over its centre. createQRCode
 * encodes the text with ZXing at the requested pixel size, using UTF-8 and the highest
 * error-correction level. It paints every matrix cell black or white into an ARGB bitmap, and when
 * a logo is given it passes that bitmap to addLogo. addLogo draws a copy with the logo scaled to a
 * fifth of the code's width.
 */
package com.jaltelor.imc.qrcode.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 制作二维码
 */
public class EncodingUtils {

    public static Bitmap createQRCode(String str, int width, int height, Bitmap logo) {

        try {

            // Null or empty text returns null before any encoding is attempted.
            if (str == null || "".equals(str)) {
                return null;
            }

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            Map<EncodeHintType, Object> map = new HashMap<>();
            map.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置二维码容错率为最高
            map.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE,
                    width, height, map);

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Cells are stored row by row, so with width 200 the cell at x 3, y 1
                        // lands at index 203.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if(logo != null){
                bitmap = addLogo(bitmap, logo);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        // 获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        // A zero-sized code yields null, while a zero-sized logo leaves the plain code unchanged.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        // logo 大小为二维码整体大小的1/5
        float scale = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling around the canvas centre keeps the logo centred, because the unscaled
            // centred offsets shrink toward that same point.
            canvas.scale(scale, scale, srcWidth/2, srcHeight/2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) /2 , null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null instead of a partial image.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

}
