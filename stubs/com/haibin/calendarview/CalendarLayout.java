// Stand-in for haibin CalendarView's CalendarLayout: the container of a CalendarView. This one
// always shows the whole month (it never folds to a single week), so it is always expanded.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout
{
	public CalendarLayout(Context context)
	{
		this(context, null);
	}

	public CalendarLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public boolean isExpand()
	{
		return true;
	}
}
