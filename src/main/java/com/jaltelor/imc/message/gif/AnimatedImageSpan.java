/*
 * Shows an animated GIF inline in text. The constructor starts a Handler loop that advances the
 * wrapped drawable by one frame and reposts itself after that frame's duration. getSize and draw
 * both use the current frame from getDrawable.
 */
package com.jaltelor.imc.message.gif;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.style.DynamicDrawableSpan;

public class AnimatedImageSpan extends DynamicDrawableSpan {
	
	private Drawable mDrawable;
    
	/**
	 * The argument must be an AnimatedGifDrawable, or the first posted run throws
	 * ClassCastException; Handler() binds to the calling thread's Looper, so that thread must have
	 * one.
	 */
	public AnimatedImageSpan(Drawable d) {
       mDrawable = d;
       
       final Handler mHandler = new Handler();
	   Runnable action = new Runnable() {
	       @Override public void run() {
	           ((AnimatedGifDrawable) mDrawable).nextFrame();
	           mHandler.postDelayed(this, 
	            ((AnimatedGifDrawable) mDrawable).getFrameDuration());
	      }
	   };
	  mHandler.post(action);
	   
    }

	@Override
	public Drawable getDrawable() {
		return ((AnimatedGifDrawable) mDrawable).getDrawable();
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // Reserves the frame's full height above the baseline; the span's width is
            // bounds.right.
            fm.ascent = -rect.bottom;
            fm.descent = 0;
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        return rect.right;
    }

	@Override
	public void draw(Canvas canvas, CharSequence text, 
			int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable(); 
		canvas.save(); 
		int transY = 0; 
		// 在不同文字尺寸下，调整图片位置 
		transY = bottom - b.getBounds().bottom;  
		if (mVerticalAlignment == ALIGN_BASELINE) { 
			// descent是基线下面预留的一部分 
			transY = transY - paint.getFontMetricsInt().descent; 
		} 
		canvas.translate(x, transY); 
		b.draw(canvas); 
		canvas.restore();
	}

}
