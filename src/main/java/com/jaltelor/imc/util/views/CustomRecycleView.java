/*
 * Adds smoothToCenter, which scrolls until an item's centre meets the view's centre. An item that
 * is already laid out is moved there by smoothScrollBy the difference of the two centres. An item
 * off screen is reached by a LinearSmoothScroller whose fit rule lines up centres instead of
 * edges.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that can scroll an item to its middle (the week strip keeps the chosen day
 * centred).
 */
public class CustomRecycleView extends RecyclerView
{
	public CustomRecycleView(Context context)
	{
		super(context);
	}

	public CustomRecycleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void smoothToCenter(int position)
	{
		LayoutManager lm = getLayoutManager();
		// With no layout manager, no adapter, or a position outside 0 to count - 1, the method
		// returns without scrolling.
		if (lm == null || getAdapter() == null || position < 0 || position >= getAdapter().getItemCount())
			return;
		boolean horizontal = lm.canScrollHorizontally();
		View child = lm.findViewByPosition(position);
		if (child != null)
		{
			// On screen: move by the distance between its centre and ours.
			int d = horizontal ? (child.getLeft() + child.getRight() - getWidth()) / 2
					: (child.getTop() + child.getBottom() - getHeight()) / 2;
			// Example for d: a child spanning 300 to 400 in a view 500 wide gives (700 - 500) / 2
			// = 100. Scrolling by 100 moves its centre from 350 to 250, the middle of the view.
			if (horizontal)
				smoothScrollBy(d, 0);
			else
				smoothScrollBy(0, d);
			return;
		}
		LinearSmoothScroller scroller = new LinearSmoothScroller(getContext())
		{
			@Override
			public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference)
			{
				// Returns the distance from the view's centre to the box's centre, which the
				// scroller then moves by. snapPreference is ignored.
				return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
			}
		};
		scroller.setTargetPosition(position);
		lm.startSmoothScroll(scroller);
	}
}
