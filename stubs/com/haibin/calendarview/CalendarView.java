// Stand-in for haibin CalendarView: a month grid (swipe sideways for the next or previous month,
// tap a day to select it) and a year grid shown by showYearSelectLayout. The selected day goes to
// the date listener (at once when the listener is set, and on each change); crossing into another
// year goes to the year listener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout
{
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int YEARS_SHOWN = 12;

	private int mShowYear;
	private int mShowMonth;
	private final Calendar mToday;
	private Calendar mSelected;
	private final MonthView mMonthView;
	private final GridLayout mYearView;
	private OnDateSelectedListener mDateSelectedListener;
	private OnYearChangeListener mYearChangeListener;

	public CalendarView(Context context)
	{
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		java.util.Calendar now = java.util.Calendar.getInstance();
		mToday = day(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
		mSelected = mToday;
		mShowYear = mToday.getYear();
		mShowMonth = mToday.getMonth();
		mMonthView = new MonthView(context);
		addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mYearView = new GridLayout(context);
		mYearView.setColumnCount(3);
		mYearView.setVisibility(GONE);
		addView(mYearView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static Calendar day(int year, int month, int day)
	{
		Calendar c = new Calendar();
		c.setYear(year);
		c.setMonth(month);
		c.setDay(day);
		return c;
	}

	private int dp(float v)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener)
	{
		mDateSelectedListener = listener;
		if (listener != null)
			listener.onDateSelected(mSelected, false);
	}

	public void setOnYearChangeListener(OnYearChangeListener listener)
	{
		mYearChangeListener = listener;
	}

	public int getCurYear()
	{
		return mToday.getYear();
	}

	/** Goes back to today's month and selects today. */
	public void scrollToCurrent()
	{
		closeYearSelectLayout();
		showMonth(mToday.getYear(), mToday.getMonth());
		select(mToday, false);
	}

	private void scrollToNext()
	{
		// Months here are not limited, while the library keeps paging within a set range of years.
		showMonth(mShowMonth == 12 ? mShowYear + 1 : mShowYear, mShowMonth == 12 ? 1 : mShowMonth + 1);
	}

	private void scrollToPre()
	{
		showMonth(mShowMonth == 1 ? mShowYear - 1 : mShowYear, mShowMonth == 1 ? 12 : mShowMonth - 1);
	}

	/** Selects a day of the month on screen, as a tap on it does. */
	private void selectDay(int dayOfMonth)
	{
		if (dayOfMonth >= 1 && dayOfMonth <= daysIn(mShowYear, mShowMonth))
			select(day(mShowYear, mShowMonth, dayOfMonth), true);
	}

	public void showYearSelectLayout(int year)
	{
		mYearView.removeAllViews();
		int first = year - YEARS_SHOWN / 2;
		for (int y = first; y < first + YEARS_SHOWN; y++)
		{
			final int chosen = y;
			TextView tv = new TextView(getContext());
			tv.setText(String.valueOf(y));
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(dp(16), dp(12), dp(16), dp(12));
			tv.setTextColor(y == year ? Color.parseColor("#5279ff") : Color.DKGRAY);
			tv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					closeYearSelectLayout();
					showMonth(chosen, mShowMonth);
				}
			});
			GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
			mYearView.addView(tv, lp);
		}
		mMonthView.setVisibility(GONE);
		mYearView.setVisibility(VISIBLE);
	}

	public boolean isYearSelectLayoutVisible()
	{
		return mYearView.getVisibility() == VISIBLE;
	}

	private void closeYearSelectLayout()
	{
		mYearView.setVisibility(GONE);
		mMonthView.setVisibility(VISIBLE);
	}

	private void showMonth(int year, int month)
	{
		int oldYear = mShowYear;
		mShowYear = year;
		mShowMonth = month;
		mMonthView.invalidate();
		if (year != oldYear && mYearChangeListener != null)
			mYearChangeListener.onYearChange(year);
	}

	private void select(Calendar c, boolean isClick)
	{
		mSelected = c;
		mMonthView.invalidate();
		if (mDateSelectedListener != null)
			mDateSelectedListener.onDateSelected(c, isClick);
	}

	private static int daysIn(int year, int month)
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
	}

	/** 0 for Sunday. */
	private static int firstWeekday(int year, int month)
	{
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
	}

	/** The grid: a row of weekday names, then six weeks. */
	private class MonthView extends View
	{
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final int mTouchSlop;
		private float mDownX;
		private float mDownY;

		MonthView(Context context)
		{
			super(context);
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
			mPaint.setTextAlign(Paint.Align.CENTER);
		}

		private int rowHeight()
		{
			return dp(40);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int w = MeasureSpec.getSize(widthMeasureSpec);
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
				w = dp(40) * 7;
			setMeasuredDimension(w, resolveSize(rowHeight() * 7, heightMeasureSpec));
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			float cell = getWidth() / 7f;
			int rh = rowHeight();
			mPaint.setTextSize(dp(14));
			Paint.FontMetrics fm = mPaint.getFontMetrics();
			float base = (rh - fm.ascent - fm.descent) / 2f;
			mPaint.setColor(Color.GRAY);
			for (int i = 0; i < 7; i++)
				canvas.drawText(WEEK[i], cell * i + cell / 2f, base, mPaint);
			int first = firstWeekday(mShowYear, mShowMonth);
			int days = daysIn(mShowYear, mShowMonth);
			for (int d = 1; d <= days; d++)
			{
				int slot = first + d - 1;
				float cx = cell * (slot % 7) + cell / 2f;
				float top = rh * (1 + slot / 7);
				Calendar c = day(mShowYear, mShowMonth, d);
				// A day's scheme mark is never drawn here, while the library shows marks on the
				// days given them.
				if (c.equals(mSelected))
				{
					mPaint.setColor(Color.parseColor("#5279ff"));
					canvas.drawCircle(cx, top + rh / 2f, Math.min(cell, rh) * 0.4f, mPaint);
					mPaint.setColor(Color.WHITE);
				} else
					mPaint.setColor(c.equals(mToday) ? Color.parseColor("#5279ff") : Color.BLACK);
				canvas.drawText(String.valueOf(d), cx, top + base, mPaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			switch (event.getActionMasked())
			{
				case MotionEvent.ACTION_DOWN:
					mDownX = event.getX();
					mDownY = event.getY();
					return true;
				case MotionEvent.ACTION_UP:
					float dx = event.getX() - mDownX;
					// A swipe changes month only when the finger lifts, with no sliding animation,
					// while the library pages months in a ViewPager.
					if (Math.abs(dx) > mTouchSlop * 3 && Math.abs(dx) > Math.abs(event.getY() - mDownY))
					{
						if (dx < 0)
							scrollToNext();
						else
							scrollToPre();
						return true;
					}
					int row = (int) (event.getY() / rowHeight()) - 1;
					int col = (int) (event.getX() / (getWidth() / 7f));
					if (row >= 0 && col >= 0 && col < 7)
						selectDay(row * 7 + col - firstWeekday(mShowYear, mShowMonth) + 1);
					return true;
			}
			return super.onTouchEvent(event);
		}
	}

	public interface OnDateSelectedListener
	{
		void onDateSelected(Calendar calendar, boolean isClick);
	}

	public interface OnYearChangeListener
	{
		void onYearChange(int year);
	}
}
