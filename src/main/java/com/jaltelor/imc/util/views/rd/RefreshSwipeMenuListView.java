package com.jaltelor.imc.util.views.rd;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list with pull-down refresh, load-more at the bottom and a swipe-left menu on each row.
 * <p>
 * The refresh header is the list's first header row, so list positions run one ahead of the
 * adapter's (plus any header the caller adds). Menu clicks report the adapter's position.
 * Load-more runs when the list comes to rest at the bottom, or when the footer is tapped, and only
 * while the last page was full: {@link #setDataCount} at or above {@link #setSize}.
 */
public class RefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener
{
	/** Modes for {@link #setListViewMode}. */
	public static final int BOTH = 0;
	public static final int HEADER = 1;
	public static final int FOOTER = 2;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;
	private static final float RATIO = 1.8f;

	private final LinearLayout mHeaderView;
	private final TextView mHeaderTipsTv;
	private final TextView mHeaderTimeTv;
	private final ProgressBar mHeaderProgress;
	private int mHeaderHeight;
	private final TextView mFooterView;
	private final LinearLayout mFooterContainer;

	private int mMode = BOTH;
	private int mHeaderState = STATE_NORMAL;
	private boolean mLoading;
	private int mSize;
	private int mDataCount;
	private ListAdapter mUserAdapter;
	private final DataSetObserver mObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			updateFooter();
			if (mWrapper != null)
				mWrapper.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated()
		{
			updateFooter();
			if (mWrapper != null)
				mWrapper.notifyDataSetInvalidated();
		}
	};
	private BaseAdapterWrapper mWrapper;

	private OnRefreshListener mRefreshListener;
	private OnScrollListener mScrollListener;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mMenuItemClickListener;

	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mPulling;
	private boolean mSwiping;
	private SwipeMenuLayout mTouchRow;
	private int mTouchStartScroll;

	public RefreshSwipeMenuListView(Context context)
	{
		this(context, null);
	}

	public RefreshSwipeMenuListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		int pad = ConvertUtils.dp2px(8, context);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setVisibility(INVISIBLE);
		mHeaderTipsTv = new TextView(context);
		mHeaderTipsTv.setGravity(Gravity.CENTER);
		mHeaderTipsTv.setText("下拉刷新");
		mHeaderTimeTv = new TextView(context);
		mHeaderTimeTv.setGravity(Gravity.CENTER);
		mHeaderView.addView(mHeaderProgress, new LinearLayout.LayoutParams(ConvertUtils.dp2px(24, context), ConvertUtils.dp2px(24, context)));
		mHeaderView.addView(mHeaderTipsTv);
		mHeaderView.addView(mHeaderTimeTv);
		mHeaderView.setPadding(0, 0, 0, pad);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured before it is attached, so the whole header can be hidden above the first row.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		setHeaderPull(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(pad, 2 * pad, pad, 2 * pad);
		mFooterView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startLoadMore();
			}
		});
		mFooterContainer = new LinearLayout(context);
		mFooterContainer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(mFooterContainer, null, false);
		updateFooter();

		super.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		mRefreshListener = listener;
	}

	/** {@link #BOTH}, {@link #HEADER} (refresh only) or {@link #FOOTER} (load-more only). */
	public void setListViewMode(int mode)
	{
		mMode = mode;
		updateFooter();
	}

	/** The number of rows the last request asked for. */
	public void setSize(int size)
	{
		mSize = size;
		updateFooter();
	}

	/** The number of rows that came back. */
	public void setDataCount(int dataCount)
	{
		mDataCount = dataCount;
		updateFooter();
	}

	public void setMenuCreator(SwipeMenuCreator creator)
	{
		mMenuCreator = creator;
		if (mWrapper != null)
			mWrapper.notifyDataSetChanged();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener)
	{
		mMenuItemClickListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l)
	{
		mScrollListener = l;
	}

	/** Ends a refresh or a load-more: the header closes and the footer is ready again. */
	public void complete()
	{
		if (mHeaderState == STATE_REFRESHING)
			mHeaderTimeTv.setText("最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
		mHeaderState = STATE_NORMAL;
		mPulling = false;
		setHeaderPull(0);
		mLoading = false;
		updateFooter();
	}

	public boolean isRefreshing()
	{
		return mHeaderState == STATE_REFRESHING;
	}

	public boolean isLoadingMore()
	{
		return mLoading;
	}

	/** Whether a load-more may start: the mode allows it and the last page came back full. */
	public boolean hasMore()
	{
		return mDataCount >= mSize;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (mUserAdapter != null)
			mUserAdapter.unregisterDataSetObserver(mObserver);
		mUserAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		mWrapper = adapter == null ? null : new BaseAdapterWrapper(adapter);
		super.setAdapter(mWrapper);
		updateFooter();
	}

	private void setHeaderPull(int visible)
	{
		// Negative top padding hides the header; the pull distance uncovers it.
		mHeaderView.setPadding(0, visible - mHeaderHeight, 0, mHeaderView.getPaddingBottom());
	}

	private void setHeaderState(int state)
	{
		mHeaderState = state;
		switch (state)
		{
			case STATE_NORMAL:
				mHeaderProgress.setVisibility(INVISIBLE);
				mHeaderTipsTv.setText("下拉刷新");
				break;
			case STATE_READY:
				mHeaderProgress.setVisibility(INVISIBLE);
				mHeaderTipsTv.setText("松开刷新");
				break;
			case STATE_REFRESHING:
				mHeaderProgress.setVisibility(VISIBLE);
				mHeaderTipsTv.setText("正在刷新");
				break;
		}
	}

	private void updateFooter()
	{
		if (mFooterView == null)
			return;
		boolean show = mMode != HEADER && mUserAdapter != null && mUserAdapter.getCount() > 0;
		mFooterView.setVisibility(show ? VISIBLE : GONE);
		if (mLoading)
			mFooterView.setText("正在加载...");
		else if (hasMore())
			mFooterView.setText("加载更多");
		else
			mFooterView.setText("没有更多了");
	}

	private void startRefresh()
	{
		setHeaderState(STATE_REFRESHING);
		setHeaderPull(mHeaderHeight);
		if (mRefreshListener != null)
			mRefreshListener.onRefresh();
	}

	private void startLoadMore()
	{
		if (mMode == HEADER || mLoading || mHeaderState == STATE_REFRESHING || !hasMore()
				|| mUserAdapter == null || mUserAdapter.getCount() == 0)
			return;
		mLoading = true;
		updateFooter();
		if (mRefreshListener != null)
			mRefreshListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
		if (mScrollListener != null)
			mScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (mScrollListener != null)
		{
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			if (mScrollListener instanceof OnXScrollListener)
				((OnXScrollListener) mScrollListener).onXScrolling(this);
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
				mLastY = ev.getY();
				mSwiping = false;
				SwipeMenuLayout row = rowAt(ev.getX(), ev.getY());
				// A touch anywhere else closes the open row.
				for (int i = 0; i < getChildCount(); i++)
				{
					View child = getChildAt(i);
					if (child instanceof SwipeMenuLayout && child != row && ((SwipeMenuLayout) child).isOpen())
						((SwipeMenuLayout) child).close();
				}
				mTouchRow = row != null && row.getMenuWidth() > 0 ? row : null;
				mTouchStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (startsSwipe(ev))
					return true;
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** A sideways move on a row with a menu starts a swipe. */
	private boolean startsSwipe(MotionEvent ev)
	{
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (!mSwiping && !mPulling && mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy))
			mSwiping = true;
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN)
		{
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = ev.getY();
		}
		if (action == MotionEvent.ACTION_MOVE)
			startsSwipe(ev);
		if (mSwiping && mTouchRow != null)
		{
			if (action == MotionEvent.ACTION_MOVE)
			{
				mTouchRow.swipeTo(mTouchStartScroll + (int) (mDownX - ev.getX()));
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
			{
				if (mTouchRow.getScrollX() > mTouchRow.getMenuWidth() / 2)
					mTouchRow.open();
				else
					mTouchRow.close();
				mSwiping = false;
			}
			return true;
		}

		boolean header = mMode != FOOTER;
		switch (action)
		{
			case MotionEvent.ACTION_MOVE:
			{
				float delta = ev.getY() - mLastY;
				mLastY = ev.getY();
				if (header && mHeaderState != STATE_REFRESHING && getFirstVisiblePosition() == 0
						&& (mPulling || (delta > 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0))))
				{
					mPulling = true;
					int pulled = (int) Math.max(0, (ev.getY() - mDownY) / RATIO);
					setHeaderPull(pulled);
					setHeaderState(pulled >= mHeaderHeight ? STATE_READY : STATE_NORMAL);
					setSelection(0);
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				if (mPulling)
				{
					mPulling = false;
					if (mHeaderState == STATE_READY)
						startRefresh();
					else
					{
						setHeaderState(STATE_NORMAL);
						setHeaderPull(0);
					}
					return true;
				}
				// A list that fits on the screen cannot scroll: an upward drag at the bottom asks
				// for more.
				if (mDownY - ev.getY() > mTouchSlop && getLastVisiblePosition() == getCount() - 1)
					startLoadMore();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private SwipeMenuLayout rowAt(float x, float y)
	{
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION)
			return null;
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
	}

	/** Wraps each row of the caller's adapter in a {@link SwipeMenuLayout}. */
	private class BaseAdapterWrapper extends android.widget.BaseAdapter implements WrapperListAdapter,
			SwipeMenuLayout.OnMenuClickListener
	{
		private final ListAdapter mAdapter;

		BaseAdapterWrapper(ListAdapter adapter)
		{
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter()
		{
			return mAdapter;
		}

		@Override
		public int getCount()
		{
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position)
		{
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position)
		{
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds()
		{
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position)
		{
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount()
		{
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEnabled(int position)
		{
			return mAdapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled()
		{
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			SwipeMenuLayout layout;
			View content;
			if (convertView instanceof SwipeMenuLayout && ((SwipeMenuLayout) convertView).getTag() == mMenuCreator)
			{
				layout = (SwipeMenuLayout) convertView;
				content = mAdapter.getView(position, layout.getContentView(), parent);
				layout.close();
			} else
			{
				layout = new SwipeMenuLayout(getContext());
				layout.setOnMenuClickListener(this);
				layout.setTag(mMenuCreator);
				content = mAdapter.getView(position, null, parent);
				SwipeMenu menu = null;
				if (mMenuCreator != null)
				{
					menu = new SwipeMenu(getContext());
					menu.setViewType(mAdapter.getItemViewType(position));
					mMenuCreator.create(menu);
				}
				layout.setMenu(menu);
			}
			layout.setContentView(content);
			layout.setPosition(position);
			return layout;
		}

		@Override
		public void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index)
		{
			if (mMenuItemClickListener != null)
				mMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
			layout.close();
		}
	}

	public interface OnRefreshListener
	{
		void onRefresh();

		void onLoadMore();
	}

	public interface OnMenuItemClickListener
	{
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/** A scroll listener that is also told of every scroll step. */
	public interface OnXScrollListener extends AbsListView.OnScrollListener
	{
		void onXScrolling(View view);
	}
}
