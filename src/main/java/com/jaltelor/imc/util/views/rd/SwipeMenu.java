package com.jaltelor.imc.util.views.rd;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons that a row reveals when swiped left. Filled by a {@link SwipeMenuCreator}, once per
 * row view type.
 */
public class SwipeMenu
{
	private final Context mContext;
	private final List<SwipeMenuItem> mItems = new ArrayList<>();
	private int mViewType;

	public SwipeMenu(Context context)
	{
		mContext = context;
	}

	public Context getContext()
	{
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item)
	{
		mItems.add(item);
	}

	public void removeMenuItem(SwipeMenuItem item)
	{
		mItems.remove(item);
	}

	public List<SwipeMenuItem> getMenuItems()
	{
		return mItems;
	}

	public SwipeMenuItem getMenuItem(int index)
	{
		return mItems.get(index);
	}

	public int getViewType()
	{
		return mViewType;
	}

	public void setViewType(int viewType)
	{
		mViewType = viewType;
	}
}
