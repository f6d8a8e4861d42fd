package com.jaltelor.imc.util.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves sideways drags to its content (the week view pages
 * horizontally inside it); only a mostly vertical drag can start a refresh.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout
{
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mHorizontal;

	public VerticalSwipeRefreshLayout(Context context)
	{
		this(context, null);
	}

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mHorizontal = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mHorizontal)
					return false;
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				if (dx > mTouchSlop && dx > dy)
				{
					mHorizontal = true;
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mHorizontal = false;
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
