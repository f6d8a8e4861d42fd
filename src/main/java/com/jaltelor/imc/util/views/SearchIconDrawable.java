/*
 * Draws a magnifier into whatever bounds it is given: a stroked circle for the lens and a rounded
 * line for the handle. The size passed in sets only the intrinsic size and the stroke width.
 */
package com.jaltelor.imc.util.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A magnifier glyph for the search fields, drawn in grey at the given size.
 */
class SearchIconDrawable extends Drawable
{
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mSize;

	SearchIconDrawable(int size)
	{
		mSize = size;
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.STROKE);
		// The stroke is a tenth of the size, at least 2px: a size of 40 gives a 4px stroke.
		mPaint.setStrokeWidth(Math.max(2, size / 10f));
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	public void draw(Canvas canvas)
	{
		Rect b = getBounds();
		float r = b.width() * 0.3f;
		float cx = b.left + b.width() * 0.42f;
		float cy = b.top + b.height() * 0.42f;
		canvas.drawCircle(cx, cy, r, mPaint);
		// r times 0.7071, about 1/√2, starts the handle on the circle at 45 degrees down-right.
		// With 40px bounds, r is 12 and the center is 16, giving a line from about 24.5 to 36 on
		// both axes.
		float d = r * 0.7071f;
		canvas.drawLine(cx + d, cy + d, b.right - b.width() * 0.1f, b.bottom - b.height() * 0.1f, mPaint);
	}

	@Override
	public int getIntrinsicWidth()
	{
		return mSize;
	}

	@Override
	public int getIntrinsicHeight()
	{
		return mSize;
	}

	@Override
	public void setAlpha(int alpha)
	{
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter)
	{
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
