/*
 * Runs two small state machines, one for the header and one for the footer, each going DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING and back to DONE. onScroll decides which end may
 * be pulled, and onTouchEvent advances the states from the finger's travel and fires the listener
 * on release. changeHeaderViewByState and changeFooterViewByState turn each state into padding,
 * visibility and text. onRefreshComplete is the only way out of REFRESHING, so the caller must
 * call it when its work ends or both ends stay locked.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;

import java.util.Date;

/**
 * A list that refreshes when pulled down at the top and, while BOTH is set, loads more when pulled
 * up at the bottom. Both pulls call the same onRefresh(): the listener tells them apart by
 * mIsRefreshable (a header pull) and mIsRefreshableFooter (a footer pull); during a call only the
 * flag of the end that was pulled is set. The refresh header is the list's first row, so list
 * positions run one ahead of the adapter's.
 */
public class BothListView extends ListView implements AbsListView.OnScrollListener
{
	/**
	 * These are the header and footer state codes. RATIO divides the finger travel, so the pulled
	 * view moves a third as far as the finger.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int RATIO = 3;

	/** True while the top of the list is showing (a header pull is possible). */
	public boolean mIsRefreshable;
	/** True while the footer is the last visible row (a footer pull is possible). */
	public boolean mIsRefreshableFooter;
	/** Enables the footer pull (load more). */
	public boolean BOTH;

	private View mHeaderView;
	private ImageView mLvHeaderArrowIv;
	private TextView mLvHeaderLastUpdatedTv;
	private ProgressBar mLvHeaderProgressBar;
	private TextView mLvHeaderTipsTv;
	/**
	 * This is the header content height, taken from dp_44. DONE hides the header with a top
	 * padding of minus this height, and a pull of at least this height arms a refresh.
	 */
	private int mHeaderContentHeight;
	private TextView mFooterView;
	/**
	 * The footer reuses the header height as its release threshold.
	 */
	private int mFooterContentHeight;

	private int mHeaderState = DONE;
	private int mFooterState = DONE;
	/**
	 * Tells whether mStartY holds the start of the current gesture. A MOVE that arrives without a
	 * DOWN takes its own y as the start.
	 */
	private boolean mIsRecord;
	private int mStartY;
	private OnRefreshListener mRefreshListener;

	public BothListView(Context context)
	{
		super(context);
		init(context);
	}

	public BothListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		// A zero cache colour hint stops the list from painting a solid colour behind its rows
		// while it scrolls.
		setCacheColorHint(0);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.lv_header, null, false);
		mLvHeaderTipsTv = (TextView) mHeaderView.findViewById(R.id.lvHeaderTipsTv);
		mLvHeaderLastUpdatedTv = (TextView) mHeaderView.findViewById(R.id.lvHeaderLastUpdatedTv);
		mLvHeaderArrowIv = (ImageView) mHeaderView.findViewById(R.id.lvHeaderArrowIv);
		mLvHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.lvHeaderProgressBar);
		mLvHeaderLastUpdatedTv.setText("最近更新" + new Date().toLocaleString());
		// Rounded up, so the threshold is a whole pixel count no smaller than the dimension.
		mHeaderContentHeight = (int) Math.ceil(context.getResources().getDimension(R.dimen.dp_44));
		mFooterContentHeight = mHeaderContentHeight;

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setMinHeight(mFooterContentHeight);
		// The container keeps a (zero-height) last row, so reaching the bottom can be seen.
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Header and footer are added as unselectable. Adding the header first makes it position
		// 0.
		addHeaderView(mHeaderView, null, false);
		addFooterView(footer, null, false);
		// The list starts in DONE: the header is padded off screen and the footer text is gone.
		changeHeaderViewByState();
		changeFooterViewByState();
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener)
	{
		mRefreshListener = refreshListener;
		// Setting a listener also arms the header pull before the first onScroll arrives.
		mIsRefreshable = true;
	}

	/** Ends a refresh or a load-more: the header and the footer hide again. */
	public void onRefreshComplete()
	{
		// Only a finished header refresh updates the time; a finished footer load leaves it as it
		// was.
		if (mHeaderState == REFRESHING)
			mLvHeaderLastUpdatedTv.setText("最近更新：" + new Date().toLocaleString());
		mHeaderState = DONE;
		mFooterState = DONE;
		// Cleared so that another footer pull needs a fresh onScroll at the bottom.
		mIsRefreshableFooter = false;
		changeHeaderViewByState();
		changeFooterViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Each end can be pulled only while the other end is not refreshing. totalItemCount counts
		// the header and footer rows, so the footer is at totalItemCount - 1. For example, a
		// header, 10 rows and a footer give 12, and the footer pull opens once position 11 is
		// visible.
		mIsRefreshable = firstVisibleItem == 0 && mFooterState != REFRESHING;
		mIsRefreshableFooter = getLastVisiblePosition() == totalItemCount - 1 && mHeaderState != REFRESHING;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Read once before the switch: while either end is refreshing, moves only record the start
		// point and change nothing.
		boolean busy = mHeaderState == REFRESHING || mFooterState == REFRESHING;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mStartY = (int) event.getY();
				mIsRecord = true;
				break;
			case MotionEvent.ACTION_MOVE:
			{
				int y = (int) event.getY();
				if (!mIsRecord)
				{
					mIsRecord = true;
					mStartY = y;
				}
				if (busy)
					break;
				// Integer division truncates toward zero. For example, a 150 px drag down gives a
				// pull of 50; with a 44 px header that is RELEASE_TO_REFRESH, with a top padding
				// of 6.
				int pull = (y - mStartY) / RATIO;
				if (pull > 0 && mIsRefreshable && getFirstVisiblePosition() == 0)
				{
					// Pulling down at the top: the header uncovers by a third of the drag.
					mHeaderState = pull >= mHeaderContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderViewByState();
					mHeaderView.setPadding(0, pull - mHeaderContentHeight, 0, 0);
					// Keeps the list at its top, so the drag uncovers the header instead of
					// scrolling rows.
					setSelection(0);
				} else if (pull < 0 && BOTH && mIsRefreshableFooter)
				{
					// Pulling up at the bottom: the footer grows by a third of the drag.
					mFooterState = -pull >= mFooterContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeFooterViewByState();
					// The bottom padding grows the footer text by the whole pull.
					mFooterView.setPadding(0, 0, 0, -pull);
				} else if (mHeaderState != DONE || mFooterState != DONE)
				{
					// Reached when the drag has turned back past its start or the pulled end is no
					// longer allowed: both ends drop to DONE and hide.
					mHeaderState = DONE;
					mFooterState = DONE;
					changeHeaderViewByState();
					changeFooterViewByState();
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsRecord = false;
				// If both ends reached release, the header wins, and each release makes at most
				// one listener call.
				if (mHeaderState == RELEASE_TO_REFRESH)
				{
					mHeaderState = REFRESHING;
					changeHeaderViewByState();
					// The flags are set before the call so the listener can tell the ends apart.
					// For a header pull, mIsRefreshableFooter is false.
					mIsRefreshableFooter = false;
					onLvRefresh();
				} else if (mFooterState == RELEASE_TO_REFRESH)
				{
					mFooterState = REFRESHING;
					changeFooterViewByState();
					// For a footer pull, only mIsRefreshableFooter is true.
					mIsRefreshable = false;
					mIsRefreshableFooter = true;
					onLvRefresh();
				} else
				{
					// A release short of the threshold closes the partly pulled end without
					// calling the listener.
					if (mHeaderState == PULL_TO_REFRESH)
					{
						mHeaderState = DONE;
						changeHeaderViewByState();
					}
					if (mFooterState == PULL_TO_REFRESH)
					{
						mFooterState = DONE;
						changeFooterViewByState();
					}
				}
				break;
		}
		// Every event also goes on to ListView, so ordinary scrolling and clicks keep working
		// during a pull.
		return super.onTouchEvent(event);
	}

	private void onLvRefresh()
	{
		if (mRefreshListener != null)
			mRefreshListener.onRefresh();
	}

	private void changeHeaderViewByState()
	{
		switch (mHeaderState)
		{
			case RELEASE_TO_REFRESH:
				mLvHeaderProgressBar.setVisibility(View.GONE);
				mLvHeaderArrowIv.setVisibility(View.VISIBLE);
				mLvHeaderTipsTv.setText("松开刷新");
				break;
			case PULL_TO_REFRESH:
				mLvHeaderProgressBar.setVisibility(View.GONE);
				mLvHeaderArrowIv.setVisibility(View.VISIBLE);
				mLvHeaderTipsTv.setText("下拉刷新");
				break;
			case REFRESHING:
				// While refreshing, the header shows at full height with zero padding.
				mHeaderView.setPadding(0, 0, 0, 0);
				mLvHeaderProgressBar.setVisibility(View.VISIBLE);
				mLvHeaderArrowIv.setVisibility(View.GONE);
				mLvHeaderTipsTv.setText("正在刷新");
				break;
			case DONE:
				// DONE hides the header with a negative top padding of its full height, so it
				// stays the list's first row but takes no visible space.
				mHeaderView.setPadding(0, -mHeaderContentHeight, 0, 0);
				mLvHeaderProgressBar.setVisibility(View.GONE);
				mLvHeaderArrowIv.setVisibility(View.VISIBLE);
				mLvHeaderArrowIv.setImageResource(R.drawable.download);
				mLvHeaderTipsTv.setText("下拉刷新");
				break;
		}
	}

	private void changeFooterViewByState()
	{
		switch (mFooterState)
		{
			case RELEASE_TO_REFRESH:
				mFooterView.setVisibility(View.VISIBLE);
				mFooterView.setText("松开加载更多");
				break;
			case PULL_TO_REFRESH:
				mFooterView.setVisibility(View.VISIBLE);
				mFooterView.setText("上拉加载更多");
				break;
			case REFRESHING:
				mFooterView.setVisibility(View.VISIBLE);
				mFooterView.setPadding(0, 0, 0, 0);
				mFooterView.setText("正在加载...");
				break;
			case DONE:
				// DONE clears any pull padding before hiding the text, so the next pull starts
				// from zero.
				mFooterView.setPadding(0, 0, 0, 0);
				mFooterView.setVisibility(View.GONE);
				break;
		}
	}

	public interface OnRefreshListener
	{
		void onRefresh();
	}
}
