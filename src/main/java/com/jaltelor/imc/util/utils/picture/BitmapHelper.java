/*
 * Decodes image files at reduced size, re-encodes bitmaps as JPEG or PNG under a size or quality
 * target, and returns the result as a Bitmap, a Base64 string or a saved file path. Most decoders
 * read the image bounds first and then decode with an inSampleSize derived from a target width or
 * height. The JPEG size loops lower the quality in steps of 10 until the encoded bytes fit a
 * kilobyte limit or the quality reaches 0. drawTextToBitmap calls drawWater to stamp text, then
 * adds two small icons. Several methods recycle the bitmap they are given, so callers must not use
 * it afterwards.
 */
package com.jaltelor.imc.util.utils.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.util.Base64;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapHelper
{
	/**
	 * The limit is in kilobytes and is used only by getCompressBaoS.
	 */
	private static final int		BITMAP_MAX_SIZE	= 200;

	/**
	 * 根据路径压缩图片
	 * 
	 * @param srcPath
	 * @param w
	 * @param h
	 * @return
	 */

	public static Bitmap getImage(String srcPath, int w, int h)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(srcPath, options);
		options.inJustDecodeBounds = false;
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;

		int be = 1;// be=1表示不缩放
		// Square images match neither branch and are decoded at full size; for a 3000x2000 image
		// with w=800, be is (int)(3000/800f)=3.
		if (outWidth > outHeight && outWidth > w)
		{
			// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (options.outWidth / (float) w);
		}
		else
			if (outWidth < outHeight && outHeight > h)
			{
				// 如果高度高的话根据高度固定大小缩放
				be = (int) (options.outHeight / (float) h);
			}
		// be can reach 0 only when the dimension is below the target, which neither branch allows,
		// but the guard keeps inSampleSize at least 1.
		if (be <= 0)
			be = 1;

		options.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);

		return bitmap;
	}

	/**
	 * 根据路径压缩图片质量
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap compressImage(String path)
	{
        // The sampled bitmap is then quality-compressed to about 200 KB and decoded again, so the
        // returned bitmap carries the JPEG artifacts but is still full-sized in memory.
        Bitmap bitmap = getImage(path, 800, 480);
		ByteArrayOutputStream baos = getCompressBaoS(bitmap);
		return BitmapFactory.decodeStream(
				new java.io.ByteArrayInputStream(baos.toByteArray()), null,
				null);
	}

	/**
	 * 压缩图片质量为 Base64LocationDate
	 * 
	 * @param path
	 * @return
	 */
	public static String compressImageToBase64Data(String path)
	{
        Bitmap bitmap = getImage(path, 720, 960);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);// 90是压缩质量;如果不压缩是100
        byte[] data = baos.toByteArray();
        // Flag 0 is Base64.DEFAULT, which wraps the output into lines.
        byte[] base64Data = Base64.encode(data, 0);
        String base64 = new String(base64Data, Charset.forName("utf-8"));
		return base64;
	}
	/**
	 * 压缩图片质量为 Base64LocationDate
	 * @param path
	 * @return
	 */
	public static String compressImageToBase64DataMessage(String path)
	{
		// The file is decoded at full resolution here, unlike compressImageToBase64Data, so large
		// photos use much more memory.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);// 90是压缩质量;如果不压缩是100
        byte[] data = baos.toByteArray();
        byte[] base64Data = Base64.encode(data, 0);
        String base64 = new String(base64Data, Charset.forName("utf-8"));
        //回收bitmap
        bitmap.recycle();
        return base64;
	}

	/**
	 * 质量压缩
	 * 
	 * @param bitmap
	 * @return
	 */
	private static ByteArrayOutputStream getCompressBaoS(Bitmap bitmap)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// The loop stops at quality 0 even if the data is still too large. Because of integer
		// division, 205,823 bytes counts as 200 KB and ends the loop, while 206,848 bytes (202 KB)
		// goes on.
		while (options > 0 && baos.toByteArray().length / 1024 > BITMAP_MAX_SIZE)
		{ // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		return baos;
	}

	// 根据路径获得图片并压缩返回bitmap用于显示
	public static Bitmap getImageByWidth(String srcPath, int width)
	{
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		// Only the width is checked; a 1080-pixel-wide image with width=360 gets be=3 whatever its
		// height.
		int be = (int) (w / (float) width);
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

		return bitmap;
	}

	/**
	 * 计算图片的缩放比例
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight)
	{
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// For a 3000x4000 source and a 720x960 target, both ratios round to 4, so 4 is returned. A
		// 1000x500 source is over the width alone, but both ratios round to 1.
		if (height > reqHeight || width > reqWidth)
		{
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会大于等于目标的宽和高。
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 根据路径获得图片并压缩返回bitmap用于显示
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallBitmap(String filePath)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first decode fills only the bounds, which calculateInSampleSize needs before the
		// real decode.
		BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 720, 960);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 压缩图片并生成图片  返回生成的图片路径
	 * 
	 * @param bitmap
	 * @param bitmapPicNum	压缩后的文件大小（kb）
	 * @return
	 */
	public static String compressAndGenImage(Bitmap bitmap, int bitmapPicNum)
	{
		String path = Environment.getExternalStorageDirectory() + "/IMC/picture";
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		// 文件
		String filename = "pic"
				+ (new SimpleDateFormat("yyyyMMddssSSS").format(new Date()))
				+ ".jpg";
		String stringPath = path + "/" + filename;
		File file1 = new File(stringPath);
		if (file1.exists())
		{
			file1.delete();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// This is the same quality loop as getCompressBaoS, but the limit comes from bitmapPicNum
		// and each step is logged.
		while (((options > 0) && (baos.toByteArray().length / 1024) > bitmapPicNum))
		{ // 循环判断如果压缩后图片是否大于限定的K,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			LogUtils.e("图片压缩------------------------options="+options);
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		try
		{
			// The path is returned even when this write fails, so the caller can receive a path to
			// a missing or partial file.
			FileOutputStream fos = new FileOutputStream(stringPath);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			LogUtils.e("图片压缩------------------------IOException="+e.getMessage());
		}
		// The input bitmap is recycled here, so the caller must stop using it.
		bitmap.recycle();
		return stringPath;
	}

	/**
	 * 根据图片生成图片在本地的路径
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String getOutPhotoPath(Bitmap bitmap)
	{
		String path = Environment.getExternalStorageDirectory() + "/IMC/picture";
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		// 文件
		String filename = "pic"
				+ (new SimpleDateFormat("yyyyMMddssSSS").format(new Date()))
				+ ".jpg";
		String stringPath = path + "/" + filename;
		File file1 = new File(stringPath);
		if (file1.exists())
		{
			file1.delete();
		}

		try
		{
			FileOutputStream fout = new FileOutputStream(file1);
			// PNG is lossless, so the 50 has no effect on quality. The bitmap is recycled only
			// when the stream opens, and null is returned on any I/O error.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, fout);
			bitmap.recycle();
			fout.flush();
			fout.close();
			return stringPath;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 实现功能：获取本地视频Video截图
	 * 
	 * @param videoPath
	 *            视频（包含路径）
	 * @param width
	 *            截图图片宽度
	 * @param height
	 *            截图图片高度
	 * @param kind
	 *            kind 类型 MINI_KIND: 512宽高 ; MICRO_KIND ->96
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width,
			int height, int kind)
	{
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap != null)
		{
			// OPTIONS_RECYCLE_INPUT frees the full video frame once the scaled thumbnail exists,
			// and null is returned when no frame could be taken.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	/**
	 * 在位图上绘制文字
	 * 
	 * @param srcBitmap
	 * @param title
	 * @param name
	 * @param userDate
	 * @param longtitude
	 * @param latitude
	 * @param flag
	 * @return
	 */
	public static Bitmap drawTextToBitmap(Bitmap srcBitmap, String title,
			String name, String userDate, String longtitude, String latitude,
			boolean flag)
	{
		Bitmap.Config bitmapConfig = srcBitmap.getConfig();
		// set default bitmap config if none
		if (bitmapConfig == null)
		{
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}

		// resource bitmaps are imutable,
		// so we need to convert it to mutable one
		Bitmap bitmap = srcBitmap.copy(bitmapConfig, true);
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// drawWater reads these values as pixel offsets from the left and top edges. For a 720x960
		// bitmap, titleWidth is 14 and titleHeight is 146+19=165.
		int titleWidth = bitmapWidth * 2 / 100;// 参数控制输入文字的位置
		int titleHeight = bitmapHeight / 13 * 2 + bitmapHeight / 50;// 参数控制输入文字的位置
		drawWater(bitmap, 18, titleWidth, titleHeight, title);

		int nameWeight = bitmapWidth * 3 / 100; // 参数控制输入文字的位置
		// For a 720x960 bitmap the name line is at (21, 160+14=174), the longitude at (27,
		// 87*2+8=182) and the latitude at (130, 182).
		int nameHeight = bitmapHeight / 12 * 2 + bitmapHeight / 65; // 参数控制输入文字的位置
		drawWater(bitmap, 12, nameWeight, nameHeight, name + "  " + userDate);

		int w = bitmapWidth * 3 / 80; // 参数控制输入文字的位置
		int h = bitmapHeight / 11 * 2 + bitmapHeight / 120; // 参数控制输入文字的位置
		drawWater(bitmap, 14, w, h, longtitude);

		int w1 = bitmapWidth * 13 / 72; // 参数控制输入文字的位置
		int h1 = h;// 参数控制输入文字的位置
		// flag only picks a smaller text size for the latitude, 11 instead of 14.
		if (flag)
		{
			drawWater(bitmap, 11, w1, h1, latitude);
		}
		else
		{
			drawWater(bitmap, 14, w1, h1, latitude);
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap overlayBp = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlayBp);

		// The text-stamped copy is drawn first, so the icons drawn next sit on top of it.
		canvas.drawBitmap(bitmap, 0, 0, null);// 画图片
		Bitmap bitmapUserSrc = BitmapFactory.decodeResource(AppContext
				.getInstance().getResources(), R.drawable.pic_sign_pic_person);
		Bitmap bitmapUser = Bitmap.createScaledBitmap(bitmapUserSrc, 15, 15, true);
		
		Bitmap bitmapLocationSrc = BitmapFactory.decodeResource(AppContext
				.getInstance().getResources(), R.drawable.pic_sign_pic_address);
		Bitmap bitmapLocation = Bitmap.createScaledBitmap(bitmapLocationSrc, 15, 15,
				true);
		// Both 15x15 icons sit one twelfth of the height above the bottom; for 720x960 they are at
		// (40, 880) and (225, 880).
		canvas.drawBitmap(bitmapUser, bitmapWidth / 18, bitmapHeight
				- bitmapHeight / 12, paint);
		canvas.drawBitmap(bitmapLocation, bitmapWidth / 4 + bitmapWidth / 16,
				bitmapHeight - bitmapHeight / 12, paint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		// 回收内存资源
		canvas.restore();
		// The mutable copy and all the icon bitmaps are freed once they are drawn, and only the
		// new overlay bitmap outlives this call.
		bitmap.recycle();
		bitmapLocationSrc.recycle();
		bitmapUser.recycle();
		bitmapLocation.recycle();
		bitmapUserSrc.recycle();
		bitmapLocationSrc.recycle();
		return overlayBp;
	}

	/**
	 * 在位图上绘制文字
	 * 
	 * @param bitmap
	 * @param size
	 * @param w
	 * @param h
	 * @param text
	 */
	public static void drawWater(Bitmap bitmap, int size, int w, int h,
			String text)
	{
		// The bitmap must be mutable, because the Canvas draws straight into its pixels.
		Canvas canvas = new Canvas(bitmap);
		Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG);
		pt.setColor(Color.parseColor("#FFFFFF"));
		// The size is in pixels, so the same size value looks smaller on larger bitmaps.
		pt.setTextSize(size);
		pt.setShadowLayer(0f, 0f, 0f, Color.WHITE);
		Rect r = new Rect();
		if (text == null)
		{
			// A null text is drawn as nothing rather than failing in getTextBounds.
			text = "";
		}
		pt.getTextBounds(text, 0, text.length(), r);

		int fontTotalWidth = r.width();
		// w and h are pixel offsets: w is the left edge of the text and h is its baseline.
		float textX = w;
		float textY = h;

		canvas.drawText(text, textX, textY, pt);
	}

}
