/*
 * Finds the header lazily as the first child of the ScrollView's single child and caches it. A
 * downward drag while scrolled to the top sets the header's layout height to its height at the
 * start of the drag plus 0.4 of the finger travel, and consumes the event. Releasing restores the
 * layout height the header had before the drag. onScrollChanged passes every scroll position to
 * the listener after the ScrollView's own handling.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll step to its listener, and stretches its header (the
 * first view of its content) while it is pulled down at its top; the header springs back on
 * release.
 */
public class HeaderZoomLayout extends ScrollView
{
	private static final float RATIO = 0.4f;
	private OnScrollListener mOnScrollListener;
	private View mHeader;
	private int mHeaderHeight;
	/**
	 * mHeaderLpHeight holds the layout-param height from before zooming, which may be MATCH_PARENT
	 * or WRAP_CONTENT, and is restored on release. mHeaderHeight holds the measured pixel height.
	 */
	private int mHeaderLpHeight;
	private float mDownY;
	private boolean mZooming;

	public HeaderZoomLayout(Context context)
	{
		super(context);
	}

	public HeaderZoomLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener)
	{
		mOnScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null)
			mOnScrollListener.onScroll(l, t, oldl, oldt);
	}

	private View header()
	{
		// Cached once found; while the content is not there yet, it is looked up again on the next
		// call.
		if (mHeader == null && getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
				&& ((ViewGroup) getChildAt(0)).getChildCount() > 0)
			mHeader = ((ViewGroup) getChildAt(0)).getChildAt(0);
		return mHeader;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// The drag start is recorded here as well, because once a child takes the DOWN,
		// onTouchEvent does not see it.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			mDownY = ev.getY();
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		View header = header();
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// The header zooms only at scroll offset 0 and while the finger is below the point
				// where it went down.
				if (header != null && getScrollY() == 0 && ev.getY() > mDownY)
				{
					if (!mZooming)
					{
						mZooming = true;
						// Captured once per gesture, so the stretch is always measured from the
						// unzoomed height.
						mHeaderHeight = header.getHeight();
						mHeaderLpHeight = header.getLayoutParams().height;
					}
					ViewGroup.LayoutParams lp = header.getLayoutParams();
					// Example: a 200 px header dragged down 100 px becomes 240 px tall.
					lp.height = mHeaderHeight + (int) ((ev.getY() - mDownY) * RATIO);
					header.setLayoutParams(lp);
					// Consuming the move keeps ScrollView from scrolling at the same time.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a gesture that zoomed restores the header; a tap or an ordinary scroll goes
				// on to ScrollView.
				if (mZooming && header != null)
				{
					mZooming = false;
					ViewGroup.LayoutParams lp = header.getLayoutParams();
					lp.height = mHeaderLpHeight;
					header.setLayoutParams(lp);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnScrollListener
	{
		void onScroll(int l, int t, int oldl, int oldt);
	}
}
