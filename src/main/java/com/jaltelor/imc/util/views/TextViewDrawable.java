package com.jaltelor.imc.util.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose compound drawables are drawn at the height of one line of its text, so an icon
 * beside the text keeps the text's size.
 */
@SuppressLint("AppCompatCustomView")
public class TextViewDrawable extends TextView
{
	public TextViewDrawable(Context context)
	{
		super(context);
	}

	public TextViewDrawable(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		fitDrawables();
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom)
	{
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		fitDrawables();
	}

	private void fitDrawables()
	{
		int size = getLineHeight();
		Drawable[] ds = getCompoundDrawables();
		boolean changed = false;
		for (Drawable d : ds)
		{
			if (d != null && d.getBounds().height() != size)
			{
				int w = d.getIntrinsicHeight() > 0 ? size * Math.max(d.getIntrinsicWidth(), 1) / d.getIntrinsicHeight() : size;
				d.setBounds(0, 0, w, size);
				changed = true;
			}
		}
		if (changed)
			setCompoundDrawables(ds[0], ds[1], ds[2], ds[3]);
	}
}
