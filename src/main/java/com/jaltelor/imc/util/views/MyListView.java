/*
 * Combines two behaviours. onMeasure asks for an AT_MOST height large enough for all rows, so the
 * list lays out fully inside its host row. At each touch-down, onInterceptTouchEvent tells the
 * parent, from mParentScroll, whether it may take over the gesture.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A fully expanded ListView inside a row of another list. setParentScroll(false) keeps the
 * enclosing list from taking this view's touches.
 */
public class MyListView extends ListView
{
	private boolean mParentScroll = true;

	public MyListView(Context context)
	{
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setParentScroll(boolean parentScroll)
	{
		mParentScroll = parentScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(!mParentScroll);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The size is shifted right by two so it fits the MeasureSpec size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
