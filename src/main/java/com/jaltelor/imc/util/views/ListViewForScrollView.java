/*
 * Replaces the height spec with AT_MOST of a very large size, so the list measures itself tall
 * enough for every row and the enclosing ScrollView does the scrolling.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView placed inside a ScrollView: it measures all its rows, so the outer view scrolls.
 */
public class ListViewForScrollView extends ListView
{
	public ListViewForScrollView(Context context)
	{
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Shifting right by two keeps the size within the bits a MeasureSpec holds for size; the
		// top two bits carry the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
