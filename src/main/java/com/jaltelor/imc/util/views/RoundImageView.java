/*
 * An ImageView whose drawing is clipped to a rounded rectangle with corners 12 pixels in size.
 * onLayout records the view's size and onDraw builds the clip path from it before the image is
 * drawn.
 */
package com.jaltelor.imc.util.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		this(context,null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Before API 18, clipPath does not work on hardware-accelerated canvases, so this view is
		// drawn in software there.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Zero until the first layout, so earlier draws skip the clip.
	 */
	float width,height;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		width = getWidth();
		height = getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Views 12 px or smaller in either dimension are drawn without clipping. Each corner is a
		// quadratic curve whose control point is the true corner, rounding the last 12 px of both
		// edges.
		if(width > 12 && height > 12){
			Path path = new Path();
			path.moveTo(12, 0);
			path.lineTo(width - 12, 0);  // Top
			path.quadTo(width, 0, width, 12); // Top-right corner
			path.lineTo(width, height - 12); // Right
			path.quadTo(width, height, width - 12, height); // Bottom-right corner
			path.lineTo(12, height); // Bottom
			path.quadTo(0, height, 0, height - 12); // Bottom-left corner
			path.lineTo(0, 12); // Left
			path.quadTo(0, 0, 12, 0); // Top-left corner
			canvas.clipPath(path);
		}

		super.onDraw(canvas);
	}
}
