/*
 * Touch events drive the pull-down header. Once a downward drag from the top passes the touch
 * slop, the header's height follows half the finger travel, and a release at or beyond
 * mHeaderHeight starts a refresh. Loading more is started by load(), either from
 * onScrollStateChanged or from an upward release over the last row. mLoading and mRefreshing keep
 * the two from overlapping, and only loadComplete clears them.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that calls pullLoad() when pulled down at its top and onLoad() when it comes to rest at
 * its bottom (or, for a list too short to scroll, on an upward drag there). The header row is the
 * list's first row, so list positions run one ahead of the adapter's. loadComplete() ends either.
 */
public class MyScrollListView extends ListView implements AbsListView.OnScrollListener
{
	/**
	 * The header follows half the finger travel.
	 */
	private static final int RATIO = 2;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	private final int mHeaderHeight;
	/**
	 * The system touch slop: a pull has to exceed it before the header starts following, so small
	 * jitters stay scrolls.
	 */
	private final int mTouchSlop;
	private LoadListener mLoadListener;
	private boolean mLoading;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;

	public MyScrollListView(Context context)
	{
		this(context, null);
	}

	public MyScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp is the pull that triggers a refresh and the height of the open header; twice this
		// caps the pull.
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		// Closes the header: 1 px tall and invisible.
		setHeaderPull(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setText("正在加载...");
		mFooterView.setPadding(0, mHeaderHeight / 4, 0, mHeaderHeight / 4);
		// Hidden until load() shows it.
		mFooterView.setVisibility(GONE);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setInterface(LoadListener listener)
	{
		mLoadListener = listener;
	}

	/** Ends a load or a refresh. */
	public void loadComplete()
	{
		mLoading = false;
		mRefreshing = false;
		mFooterView.setVisibility(GONE);
		mHeaderView.setText("下拉刷新");
		setHeaderPull(0);
	}

	private void setHeaderPull(int visible)
	{
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// The height is clamped to between 1 and twice the header height, never 0. Example: with a
		// 150 px header, a pull of 400 gives 300.
		lp.height = Math.max(1, Math.min(visible, mHeaderHeight * 2));
		mHeaderView.setLayoutParams(lp);
		mHeaderView.setPadding(0, 0, 0, 0);
		// At zero or less, the header row stays 1 px tall but invisible.
		mHeaderView.setVisibility(visible > 0 ? VISIBLE : INVISIBLE);
	}

	private void load()
	{
		// Nothing happens while already loading or refreshing, without a listener or adapter, or
		// when the adapter holds only header and footer rows. For example, with one header and one
		// footer, a count of 2 means there are no data rows.
		if (mLoading || mRefreshing || mLoadListener == null || getAdapter() == null
				|| getAdapter().getCount() <= getHeaderViewsCount() + getFooterViewsCount())
			return;
		mLoading = true;
		mFooterView.setVisibility(VISIBLE);
		mLoadListener.onLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// getCount includes the header and footer, so the last position is the footer row. For
		// example, a header, 20 rows and a footer give 22, with the footer at 21.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			load();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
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
				// Example: 300 px down gives a pull of 150; with a 150 px mHeaderHeight, the text
				// switches to release.
				int pull = (int) (ev.getY() - mDownY) / RATIO;
				// Once mPulling is set, the slop check is skipped, so the header keeps following
				// even after the finger comes back inside the slop.
				if (!mRefreshing && !mLoading && getFirstVisiblePosition() == 0 && (mPulling || pull > mTouchSlop))
				{
					mPulling = true;
					setHeaderPull(pull);
					mHeaderView.setText(pull >= mHeaderHeight ? "松开刷新" : "下拉刷新");
					setSelection(0);
					// The move is consumed so ListView does not scroll while the header is pulled.
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling)
				{
					mPulling = false;
					// The threshold is checked again at the release point, so a pull dragged back
					// below it is cancelled. Without a listener, the header just closes.
					if ((int) (ev.getY() - mDownY) / RATIO >= mHeaderHeight && mLoadListener != null)
					{
						mRefreshing = true;
						setHeaderPull(mHeaderHeight);
						mHeaderView.setText("正在刷新...");
						mLoadListener.pullLoad();
					} else
						setHeaderPull(0);
					return true;
				}
				// An upward release of more than the slop, with the last row visible, also loads,
				// since a list that cannot scroll never changes scroll state.
				if (mDownY - ev.getY() > mTouchSlop && getLastVisiblePosition() == getCount() - 1)
					load();
				break;
		}
		return super.onTouchEvent(ev);
	}

	public interface LoadListener
	{
		/** The list reached its bottom: load more. */
		void onLoad();

		/** The list was pulled down at its top: reload. */
		void pullLoad();
	}
}
