/*
 * Shows a floating bar of text items after a long press and reports which item was tapped. bind()
 * installs a touch listener that records the raw screen point of each finger-down. It also
 * installs a long-press listener that asks the PopupListListener whether to open, then builds the
 * bar in showPopupListWindow and places it over the recorded point. The recorded point and the
 * window are shared state on this object, so one PopupList keeps one window: opening a new menu
 * first dismisses the old one.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A long-press menu: a dark bar of text buttons ("复制", "删除", ...) shown above the point that
 * was pressed. Bound to an AdapterView it opens on a row's long press and reports that row's
 * position; bound to another view it opens on the view's long press with position 0.
 */
public class PopupList
{
	private final Context mContext;
	private PopupWindow mPopupWindow;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN on the bound view; both stay 0 until a touch
	 * has been seen.
	 */
	private float mRawX;
	private float mRawY;

	public PopupList(Context context)
	{
		mContext = context;
	}

	public void bind(final View anchorView, final List<String> popupItemList, final PopupListListener listener)
	{
		anchorView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
				{
					mRawX = event.getRawX();
					mRawY = event.getRawY();
				}
				// Returning false leaves the event to the view, so its own clicks and long presses
				// still work.
				return false;
			}
		});
		if (anchorView instanceof AdapterView)
		{
			((AdapterView<?>) anchorView).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
				{
					// A listener answering false leaves the long press unconsumed and no menu
					// opens; with a null listener the menu always opens.
					if (listener != null && !listener.showPopupList(parent, view, position))
						return false;
					showPopupListWindow(anchorView, view, position, popupItemList, listener);
					return true;
				}
			});
		} else
		{
			anchorView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					if (listener != null && !listener.showPopupList(v, v, 0))
						return false;
					showPopupListWindow(anchorView, v, 0, popupItemList, listener);
					return true;
				}
			});
		}
	}

	private void showPopupListWindow(View anchorView, final View contextView, final int contextPosition,
			List<String> items, final PopupListListener listener)
	{
		dismiss();
		int pad = dp(10);
		LinearLayout bar = new LinearLayout(mContext);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(dp(5));
		bar.setBackground(bg);
		for (int i = 0; i < items.size(); i++)
		{
			// Copied into a final local so that each click handler reports its own item index.
			final int position = i;
			TextView tv = new TextView(mContext);
			tv.setText(items.get(i));
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, pad / 2, pad, pad / 2);
			tv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The menu closes before the callback runs, so the callback may open another
					// menu.
					dismiss();
					if (listener != null)
						listener.onPopupListClick(contextView, contextPosition, position);
				}
			});
			bar.addView(tv);
		}
		mPopupWindow = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background together with outside-touchable lets a touch outside the bar close the
		// window.
		mPopupWindow.setBackgroundDrawable(new GradientDrawable());
		mPopupWindow.setOutsideTouchable(true);
		// Measuring with no limits gives the bar's natural size, which is needed to place it
		// before it is shown.
		bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Centers the bar on the press with its bottom 8dp above it: a 200px-wide bar pressed at x
		// 500 starts at x 400.
		int x = (int) mRawX - bar.getMeasuredWidth() / 2;
		int y = (int) mRawY - bar.getMeasuredHeight() - dp(8);
		// With no recorded touch, the bar is centered over the pressed row instead, just above its
		// top.
		if (mRawX == 0 && mRawY == 0)
		{
			int[] loc = new int[2];
			contextView.getLocationOnScreen(loc);
			x = loc[0] + (contextView.getWidth() - bar.getMeasuredWidth()) / 2;
			y = loc[1] - bar.getMeasuredHeight();
		}
		// Negative positions are clamped to 0, so the requested position is never off the left or
		// top edge.
		mPopupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, Math.max(0, x), Math.max(0, y));
	}

	public boolean isShowing()
	{
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void dismiss()
	{
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}

	private int dp(int v)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
	}

	public interface PopupListListener
	{
		/** Whether to open the menu for this row. */
		boolean showPopupList(View adapterView, View contextView, int contextPosition);

		void onPopupListClick(View contextView, int contextPosition, int position);
	}
}
