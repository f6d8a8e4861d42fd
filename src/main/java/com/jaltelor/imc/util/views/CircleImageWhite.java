/*
 * Gives the CircleImageView a white border two density-independent pixels wide in the constructor.
 * The one-argument constructor goes through the two-argument one, so both get the ring.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A round head picture with a white ring.
 */
public class CircleImageWhite extends CircleImageView
{
	public CircleImageWhite(Context context)
	{
		this(context, null);
	}

	public CircleImageWhite(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// These are set after super, so they override any border colour or width given in the
		// layout.
		setBorderColor(Color.WHITE);
		// The value is converted for the screen density and then truncated, e.g. 2 dp becomes 6 px
		// at density 3.
		setBorderWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
	}
}
