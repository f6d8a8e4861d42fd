// Stand-in for baoyz SwipeMenuListView: one button of a row's swipe menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * The library's item can also carry an icon and an id; this stub has neither.
 */
public class SwipeMenuItem
{
	private final Context mContext;
	private String title;
	private Drawable background;
	private int titleColor = Color.WHITE;
	private int titleSize = 15;
	private int width;

	public SwipeMenuItem(Context context)
	{
		mContext = context;
	}

	/** A drawable or colour resource. */
	public void setBackground(int resId)
	{
		background = mContext.getResources().getDrawable(resId);
	}

	public void setBackground(Drawable drawable)
	{
		background = drawable;
	}

	public Drawable getBackground()
	{
		return background;
	}

	/** In px. */
	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getWidth()
	{
		return width;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	/** In sp. */
	public void setTitleSize(int titleSize)
	{
		this.titleSize = titleSize;
	}

	public int getTitleSize()
	{
		return titleSize;
	}

	public void setTitleColor(int titleColor)
	{
		this.titleColor = titleColor;
	}

	public int getTitleColor()
	{
		return titleColor;
	}
}
