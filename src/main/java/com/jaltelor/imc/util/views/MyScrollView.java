/*
 * Puts all children into mContent, a RelativeLayout that sits under a header TextView inside one
 * vertical LinearLayout, the ScrollView's only direct child. onInterceptTouchEvent takes the
 * gesture from the children once a downward drag at the top goes past a fifth of the header
 * height. onTouchEvent then sets the header's height to half the finger travel. A release at or
 * past mHeaderHeight calls the listener and leaves the header open until onRefreshComplete.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A ScrollView with pull-down refresh. Its content is a RelativeLayout that callers fill with
 * addContentView; a refresh header sits above it and opens while the view is pulled down at its
 * top. onRefreshComplete() closes it.
 */
public class MyScrollView extends ScrollView
{
	/**
	 * The header follows half the finger travel.
	 */
	private static final int RATIO = 2;
	private final LinearLayout mInner;
	private final TextView mHeaderView;
	private final RelativeLayout mContent;
	private final int mHeaderHeight;
	private OnRefreshListener mRefreshListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;

	public MyScrollView(Context context)
	{
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		mInner = new LinearLayout(context);
		mInner.setOrientation(LinearLayout.VERTICAL);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		// The header starts at zero height, so it takes no space until pulled.
		mInner.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mContent = new RelativeLayout(context);
		mInner.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// super.addView is needed because the overrides below send every other child into
		// mContent.
		super.addView(mInner, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	// Children from a layout file go into the content area (a ScrollView holds one child only).
	@Override
	public void addView(View child)
	{
		mContent.addView(child);
	}

	@Override
	public void addView(View child, int index)
	{
		mContent.addView(child, index);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params)
	{
		// The conversion keeps only the width and height of the given params; margins and
		// RelativeLayout rules are not carried over.
		mContent.addView(child, new RelativeLayout.LayoutParams(params));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		// mInner itself still goes to the ScrollView; everything else goes to the content area.
		if (child == mInner)
			super.addView(child, index, params);
		else
			mContent.addView(child, index, new RelativeLayout.LayoutParams(params));
	}

	/**
	 * Passes RelativeLayout.LayoutParams through as they are, so their rules and margins apply.
	 */
	public void addContentView(View view, RelativeLayout.LayoutParams params)
	{
		mContent.addView(view, params);
	}

	public RelativeLayout getContentLayout()
	{
		return mContent;
	}

	public void setRefreshListener(OnRefreshListener listener)
	{
		mRefreshListener = listener;
	}

	public void onRefreshComplete()
	{
		mRefreshing = false;
		setHeaderHeight(0);
		mHeaderView.setText("下拉刷新");
	}

	private void setHeaderHeight(int h)
	{
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped to between 0 and twice mHeaderHeight. For example, 50 dp at density 2 is 100 px,
		// so the header grows to at most 200 px.
		lp.height = Math.max(0, Math.min(h, mHeaderHeight * 2));
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// The DOWN is recorded here because a touched child may consume it before onTouchEvent
		// runs. A later move at the top that is more than a fifth of the header height down, while
		// idle and with a listener, takes the gesture from the child.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			mDownY = ev.getY();
		else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing && getScrollY() == 0
				&& mRefreshListener != null && ev.getY() - mDownY > mHeaderHeight / 5)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
			{
				int pull = (int) (ev.getY() - mDownY) / RATIO;
				// Any positive pull opens the header. Once mPulling is set it keeps following, and
				// shrinks to 0 if the finger goes above its start.
				if (!mRefreshing && mRefreshListener != null && getScrollY() == 0 && (mPulling || pull > 0))
				{
					mPulling = true;
					setHeaderHeight(pull);
					mHeaderView.setText(pull >= mHeaderHeight ? "松开刷新" : "下拉刷新");
					// Consumed so the ScrollView does not scroll during the pull.
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling)
				{
					mPulling = false;
					// Decided from the release point. With a 100 px mHeaderHeight, a release 220
					// px below the DOWN gives 110 and refreshes, while 180 px gives 90 and closes.
					if ((int) (ev.getY() - mDownY) / RATIO >= mHeaderHeight)
					{
						mRefreshing = true;
						setHeaderHeight(mHeaderHeight);
						mHeaderView.setText("正在刷新...");
						// The header stays at full height with the refreshing text until
						// onRefreshComplete.
						mRefreshListener.onRefresh();
					} else
						setHeaderHeight(0);
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener
	{
		void onRefresh();
	}
}
