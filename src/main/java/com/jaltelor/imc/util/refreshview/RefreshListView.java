/*
 * Touch events drive pulling and the scroll listener drives loading. onTouchEvent grows the header
 * while the finger drags down at the top and decides what to do on release; onScrollStateChanged
 * and upward drags call loadMore. mRefreshing and mLoading block each other and are cleared only
 * by hideHeaderView and hideFooterView, so a caller that never calls them gets no further refresh
 * or load.
 */
package com.jaltelor.imc.util.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a pull-down refresh header and a load-more footer. Pulled down at its top past the
 * header's height and released, it calls onDownPullRefresh(); coming to rest at its bottom (or an
 * upward drag there, for a list too short to scroll) calls onLoadingMore(). hideHeaderView() and
 * hideFooterView() end each. The header is the list's first row, so list positions run one ahead
 * of the adapter's.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener
{
	/**
	 * The header grows at half the finger's distance, so a refresh needs a drag of twice the
	 * header height.
	 */
	private static final int RATIO = 2;
	private final TextView mHeaderView;
	private final TextView mFooterView;
	/**
	 * 50dp in pixels. It is both the pull needed to refresh and the height the header holds while
	 * refreshing.
	 */
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Keeps a started pull going even if it dips back under the touch slop.
	 */
	private boolean mPulling;
	private float mDownY;

	public RefreshListView(Context context)
	{
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setText("下拉刷新");
		LinearLayout header = new LinearLayout(context);
		// Zero height hides the header row until a pull sets its height.
		header.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setText("正在加载...");
		mFooterView.setPadding(0, mHeaderHeight / 4, 0, mHeaderHeight / 4);
		mFooterView.setVisibility(GONE);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mListener = listener;
	}

	public void hideHeaderView()
	{
		mRefreshing = false;
		mHeaderView.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void hideFooterView()
	{
		mLoading = false;
		mFooterView.setVisibility(GONE);
	}

	private void setHeaderHeight(int h)
	{
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped to 0..100dp, so overdragging, or dragging back past the start point, cannot make
		// the height negative or huge.
		lp.height = Math.max(0, Math.min(h, mHeaderHeight * 2));
		mHeaderView.setLayoutParams(lp);
	}

	private void loadMore()
	{
		// getAdapter() counts the header and footer rows, so a count no larger than those means
		// there is no data to page.
		if (mLoading || mRefreshing || mListener == null || getAdapter() == null
				|| getAdapter().getCount() <= getHeaderViewsCount() + getFooterViewsCount())
			return;
		mLoading = true;
		mFooterView.setVisibility(VISIBLE);
		mListener.onLoadingMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// The last position is the footer row, so this fires when scrolling stops at the bottom.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			loadMore();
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
				// On a 3x screen the header is 150px, so a 300px drag reaches it.
				int pull = (int) (ev.getY() - mDownY) / RATIO;
				if (!mRefreshing && !mLoading && getFirstVisiblePosition() == 0 && (mPulling || pull > mTouchSlop))
				{
					mPulling = true;
					setHeaderHeight(pull);
					mHeaderView.setText(pull >= mHeaderHeight ? "松开刷新" : "下拉刷新");
					// Keeping the header row on top and returning true stops the list from
					// scrolling while the header grows.
					setSelection(0);
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling)
				{
					mPulling = false;
					// The drag is measured again at the release point, so pulling back up before
					// letting go cancels the refresh.
					if ((int) (ev.getY() - mDownY) / RATIO >= mHeaderHeight && mListener != null)
					{
						mRefreshing = true;
						setHeaderHeight(mHeaderHeight);
						mHeaderView.setText("正在刷新...");
						mListener.onDownPullRefresh();
					} else
						setHeaderHeight(0);
					return true;
				}
				if (mDownY - ev.getY() > mTouchSlop && getLastVisiblePosition() == getCount() - 1)
					loadMore();
				break;
		}
		return super.onTouchEvent(ev);
	}
}
