package com.jaltelor.imc.util.views.rd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a title on a background, with a fixed width.
 */
public class SwipeMenuItem
{
	private final Context mContext;
	private String mTitle;
	private Drawable mBackground;
	private int mTitleColor = Color.WHITE;
	private int mTitleSize = 16;
	private int mWidth;
	private int mTop;

	public SwipeMenuItem(Context context)
	{
		mContext = context;
		mWidth = ConvertUtils.dp2px(80, context);
	}

	public Context getContext()
	{
		return mContext;
	}

	public void setBackground(Drawable background)
	{
		mBackground = background;
	}

	public void setBackground(int resId)
	{
		mBackground = mContext.getResources().getDrawable(resId);
	}

	public Drawable getBackground()
	{
		return mBackground;
	}

	public void setWidth(int width)
	{
		mWidth = width;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public String getTitle()
	{
		return mTitle;
	}

	/** In sp. */
	public void setTitleSize(int titleSize)
	{
		mTitleSize = titleSize;
	}

	public int getTitleSize()
	{
		return mTitleSize;
	}

	public void setTitleColor(int titleColor)
	{
		mTitleColor = titleColor;
	}

	public int getTitleColor()
	{
		return mTitleColor;
	}

	/** Top margin in px, so the button lines up with a row that starts with a gap. */
	public void setTop(int top)
	{
		mTop = top;
	}

	public int getTop()
	{
		return mTop;
	}
}
