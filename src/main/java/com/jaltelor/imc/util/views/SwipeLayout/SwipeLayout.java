/*
 * Slides a FrameLayout's surface child sideways to show views registered for the Left or Right
 * edge. Every change goes through setOffset, which clamps mOffset between minus the right view's
 * width and the left view's width. layoutChildren then places the surface at mOffset and the edge
 * views either beside it (PullOut) or fixed under it (LayDown). Touches past the slop that are
 * more sideways than vertical are taken from the children. On release, the row opens to the side
 * dragged past half its width, and otherwise closes.
 */
package com.jaltelor.imc.util.views.SwipeLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * A row whose surface (its last child, drawn on top) slides sideways to uncover a bottom view registered with
 * addDrag for that edge. In PullOut mode the bottom view slides in beside the surface; in LayDown
 * mode it lies still under it. A drag past half the bottom view's width opens the row.
 */
public class SwipeLayout extends FrameLayout
{
	public enum ShowMode
	{
		LayDown, PullOut
	}

	public enum DragEdge
	{
		Left, Right, Top, Bottom
	}

	private ShowMode mShowMode = ShowMode.PullOut;
	/**
	 * Each edge holds one view; adding a second view for the same edge replaces the first.
	 */
	private final Map<DragEdge, View> mDragEdges = new EnumMap<>(DragEdge.class);
	private final int mTouchSlop;
	/** How far the surface is moved: negative to the left (uncovering the right edge). */
	private int mOffset;
	private float mDownX;
	private float mDownY;
	private int mStartOffset;
	private boolean mDragging;

	public SwipeLayout(Context context)
	{
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode mode)
	{
		mShowMode = mode;
		requestLayout();
	}

	public ShowMode getShowMode()
	{
		return mShowMode;
	}

	public void addDrag(DragEdge edge, View child)
	{
		if (child == null)
			return;
		mDragEdges.put(edge, child);
		requestLayout();
	}

	public View getSurfaceView()
	{
		// If every child is registered for an edge, there is no surface and null is returned.
		for (int i = getChildCount() - 1; i >= 0; i--)
			if (!mDragEdges.containsValue(getChildAt(i)))
				return getChildAt(i);
		return null;
	}

	public boolean isOpen()
	{
		// Any non-zero offset counts as open, including a partial drag.
		return mOffset != 0;
	}

	public void open()
	{
		// Right wins when both edges are registered.
		open(mDragEdges.containsKey(DragEdge.Right) ? DragEdge.Right : DragEdge.Left);
	}

	public void open(DragEdge edge)
	{
		View bottom = mDragEdges.get(edge);
		if (bottom == null)
			return;
		// Uses measured widths, so opening needs a measure pass first; the right edge moves the
		// surface left.
		setOffset(edge == DragEdge.Right ? -bottom.getMeasuredWidth() : bottom.getMeasuredWidth());
	}

	public void close()
	{
		setOffset(0);
	}

	private void setOffset(int offset)
	{
		View right = mDragEdges.get(DragEdge.Right);
		View left = mDragEdges.get(DragEdge.Left);
		// With no view on an edge, that direction clamps to 0; e.g. only a 120px right view allows
		// offsets from -120 to 0.
		int min = right == null ? 0 : -right.getMeasuredWidth();
		int max = left == null ? 0 : left.getMeasuredWidth();
		mOffset = Math.max(min, Math.min(max, offset));
		layoutChildren();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// FrameLayout places every child first; this then moves the surface and edge views
		// horizontally, keeping the tops it gave them.
		layoutChildren();
	}

	private void layoutChildren()
	{
		View surface = getSurfaceView();
		int w = getWidth();
		if (surface != null)
			surface.layout(mOffset, surface.getTop(), mOffset + surface.getMeasuredWidth(), surface.getTop() + surface.getMeasuredHeight());
		View r = mDragEdges.get(DragEdge.Right);
		if (r != null)
		{
			// PullOut keeps the right view's left edge flush with the surface's right edge at w +
			// offset; LayDown pins it to the layout's right side.
			int l = mShowMode == ShowMode.PullOut ? w + mOffset : w - r.getMeasuredWidth();
			r.layout(l, r.getTop(), l + r.getMeasuredWidth(), r.getTop() + r.getMeasuredHeight());
			// Shown only while the surface is moved left.
			r.setVisibility(mOffset < 0 ? VISIBLE : INVISIBLE);
		}
		View lv = mDragEdges.get(DragEdge.Left);
		if (lv != null)
		{
			int l = mShowMode == ShowMode.PullOut ? mOffset - lv.getMeasuredWidth() : 0;
			lv.layout(l, lv.getTop(), l + lv.getMeasuredWidth(), lv.getTop() + lv.getMeasuredHeight());
			lv.setVisibility(mOffset > 0 ? VISIBLE : INVISIBLE);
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
				mStartOffset = mOffset;
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				if (!mDragEdges.isEmpty() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY))
				{
					mDragging = true;
					// Keeps an enclosing list from taking the sideways drag.
					if (getParent() != null)
						getParent().requestDisallowInterceptTouchEvent(true);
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
				mDownX = ev.getX();
				mDownY = ev.getY();
				mStartOffset = mOffset;
				// Claims the gesture only when some edge is registered.
				return !mDragEdges.isEmpty();
			case MotionEvent.ACTION_MOVE:
				if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop)
					mDragging = true;
				if (mDragging)
					setOffset(mStartOffset + (int) (ev.getX() - mDownX));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Without a drag, releasing on an open row closes it; a drag settles open or
				// closed by how far it went.
				if (mDragging)
				{
					View r = mDragEdges.get(DragEdge.Right);
					View l = mDragEdges.get(DragEdge.Left);
					// Past half the width the row opens fully: with a 120px right view, a release
					// at -70 opens it to -120, and at -50 it closes.
					if (mOffset < 0 && r != null && -mOffset > r.getMeasuredWidth() / 2)
						open(DragEdge.Right);
					else if (mOffset > 0 && l != null && mOffset > l.getMeasuredWidth() / 2)
						open(DragEdge.Left);
					else
						close();
				} else if (isOpen())
					close();
				mDragging = false;
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
