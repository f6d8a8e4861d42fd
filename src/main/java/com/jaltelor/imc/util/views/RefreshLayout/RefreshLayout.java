/*
 * Lays out a header directly above one content view, both shifted down by mOffset, and turns a
 * downward drag at the content's top into that shift. onInterceptTouchEvent starts the drag.
 * onTouchEvent sets the offset to half the finger travel and reports it to the header. A release
 * at or past the header's measured height locks the layout open and calls the listener. While
 * open, the layout ignores drags until refreshComplete() returns the offset to 0.
 */
package com.jaltelor.imc.util.views.RefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A pull-to-refresh container around one content view. When the content is at its top, pulling
 * down moves it down by half the drag and uncovers the header above it; a release past the
 * header's height refreshes (the header stays open) until refreshComplete().
 */
public class RefreshLayout extends ViewGroup
{
	private static final float RATIO = 0.5f;

	private View mHeader;
	private View mContent;
	/**
	 * Pixels by which the header and content are moved down; setOffset keeps this at 0 or more.
	 */
	private int mOffset;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mDownY;
	private float mDownX;
	private final int mTouchSlop;
	private OnRefreshListener mRefreshListener;

	public RefreshLayout(Context context)
	{
		this(context, null);
	}

	public RefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setRefreshHeader(new QQRefreshHeader(context));
	}

	public void setRefreshHeader(View header)
	{
		if (mHeader != null)
			removeView(mHeader);
		mHeader = header;
		// A header that is not a RefreshHeader still moves with the drag but gets no state
		// callbacks.
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		requestLayout();
	}

	public void setRefreshListener(OnRefreshListener listener)
	{
		mRefreshListener = listener;
	}

	public boolean isRefreshing()
	{
		return mRefreshing;
	}

	public void refreshComplete()
	{
		mRefreshing = false;
		if (mHeader instanceof RefreshHeader)
		{
			((RefreshHeader) mHeader).complete();
			((RefreshHeader) mHeader).reset();
		}
		setOffset(0);
	}

	private View getContent()
	{
		// The cached content is looked up again once it is no longer a child of this layout.
		if (mContent == null || mContent.getParent() != this)
		{
			mContent = null;
			for (int i = 0; i < getChildCount(); i++)
				if (getChildAt(i) != mHeader)
				{
					mContent = getChildAt(i);
					break;
				}
		}
		return mContent;
	}

	private int headerHeight()
	{
		return mHeader == null ? 0 : mHeader.getMeasuredHeight();
	}

	private void setOffset(int offset)
	{
		mOffset = Math.max(0, offset);
		// The offset is applied in onLayout, so a new layout pass is what moves the views.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = 0, h = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			if (child == mHeader)
				measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			else
			{
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
				w = Math.max(w, child.getMeasuredWidth());
				h = Math.max(h, child.getMeasuredHeight());
			}
		}
		// Only the content sets this view's size; the header hangs above it and is left out.
		setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int left = getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// The header's bottom edge sits at the content's top, so at offset 0 the header lies
			// just above the visible area.
			if (child == mHeader)
				child.layout(left, top + mOffset - child.getMeasuredHeight(), left + child.getMeasuredWidth(), top + mOffset);
			else
				child.layout(left, top + mOffset, left + child.getMeasuredWidth(), top + mOffset + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - mDownY;
				View content = getContent();
				// The drag is taken only when it is downward past the touch slop, steeper than it
				// is wide, and the content cannot scroll further up.
				if (!mRefreshing && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
						&& (content == null || !content.canScrollVertically(-1)))
				{
					mDragging = true;
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				// Claiming the down event keeps the later moves when no child took the touch.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mRefreshing)
					return true;
				mDragging = true;
				// Uses half the finger travel, e.g. a 300px drag gives 150; upward drags give 0
				// after the clamp.
				setOffset((int) ((ev.getY() - mDownY) * RATIO));
				if (mHeader instanceof RefreshHeader)
					((RefreshHeader) mHeader).onPull(mOffset, headerHeight());
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging && !mRefreshing)
				{
					mDragging = false;
					// The refresh arms once the offset reaches the header height; a header
					// measured at 0 never arms it.
					if (mOffset >= headerHeight() && headerHeight() > 0)
					{
						mRefreshing = true;
						setOffset(headerHeight());
						if (mHeader instanceof RefreshHeader)
							((RefreshHeader) mHeader).refreshing();
						if (mRefreshListener != null)
							mRefreshListener.onRefresh();
					} else
					{
						setOffset(0);
						if (mHeader instanceof RefreshHeader)
							((RefreshHeader) mHeader).reset();
					}
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener
	{
		void onRefresh();
	}
}
