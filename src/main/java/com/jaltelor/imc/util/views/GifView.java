/*
 * setMovieResource decodes a raw resource into a Movie and falls back to a Drawable when decoding
 * fails or gives no width. onMeasure sizes the view to whichever one is set plus padding. onDraw
 * picks the frame from the elapsed time and asks for the next frame while the view is visible. An
 * mMovieStart of zero means the clock starts on the next draw.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated GIF resource in a loop (the loading animation of the list screens). A resource
 * that is not a GIF is drawn as a still drawable.
 */
public class GifView extends View
{
	/**
	 * Used as the loop length when the Movie reports no duration, so the modulo in onDraw never
	 * divides by zero.
	 */
	private static final int DEFAULT_DURATION = 1000;
	private Movie mMovie;
	private Drawable mStill;
	private long mMovieStart;

	public GifView(Context context)
	{
		super(context);
	}

	public GifView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setMovieResource(int resId)
	{
		// Both are cleared first, so a failed load never leaves the previous resource showing.
		mMovie = null;
		mStill = null;
		InputStream is = null;
		try
		{
			is = getResources().openRawResource(resId);
			mMovie = Movie.decodeStream(is);
		} catch (Throwable e)
		{
			// Any Throwable, including an error, ends in the fallback below instead of reaching
			// the caller.
			mMovie = null;
		} finally
		{
			if (is != null)
				try { is.close(); } catch (Exception ignored) { }
		}
		// A stream that decodes to a Movie with no width is treated as not being a GIF.
		if (mMovie == null || mMovie.width() <= 0)
		{
			mMovie = null;
			try { mStill = getResources().getDrawable(resId); } catch (Throwable ignored) { }
		}
		// Resetting the start makes the new animation play from its first frame.
		mMovieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = 0, h = 0;
		if (mMovie != null)
		{
			w = mMovie.width();
			h = mMovie.height();
		} else if (mStill != null)
		{
			// Drawables without an intrinsic size report -1, which is clamped to 0.
			w = Math.max(mStill.getIntrinsicWidth(), 0);
			h = Math.max(mStill.getIntrinsicHeight(), 0);
		}
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mMovie != null)
		{
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0)
				mMovieStart = now;
			int duration = mMovie.duration() > 0 ? mMovie.duration() : DEFAULT_DURATION;
			// Example: 2500 ms after the start, a 1000 ms GIF is set to 500 ms, the middle of its
			// loop.
			mMovie.setTime((int) ((now - mMovieStart) % duration));
			float left = (getWidth() - mMovie.width()) / 2f;
			float top = (getHeight() - mMovie.height()) / 2f;
			mMovie.draw(canvas, left, top);
			// A hidden view stops requesting frames, and the loop carries on from the clock at the
			// next draw.
			if (getVisibility() == VISIBLE)
				postInvalidateOnAnimation();
		} else if (mStill != null)
		{
			mStill.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			mStill.draw(canvas);
		}
	}
}
