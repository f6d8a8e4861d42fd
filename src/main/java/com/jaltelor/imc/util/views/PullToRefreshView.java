/*
 * Adds pull-down refresh and pull-up load-more to a vertical LinearLayout by scrolling the whole
 * layout. A header bar sits above the content and a footer bar below it, each hidden by a negative
 * margin of its own height. Scrolling to a negative y uncovers the header, and scrolling to a
 * positive y uncovers the footer. onInterceptTouchEvent takes a vertical drag only when the
 * content, and any enclosing ScrollView, is at the matching end. onTouchEvent then moves the
 * layout and steps the states from pull to release to refreshing. The caller ends a refresh with
 * onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A vertical layout around one scrolling view (a ListView or a ScrollView), or inside a ScrollView,
 * that refreshes when the content is pulled down at its top and loads more when pulled up at its
 * bottom. Load-more is offered only while the last page came back full (setDataCount at or above
 * setSize).
 */
public class PullToRefreshView extends LinearLayout
{
	/**
	 * Finger travel is divided by this: a 200px drag moves the bars 100px.
	 */
	private static final int RATIO = 2;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private final TextView mHeaderView;
	private final TextView mFooterView;
	/**
	 * Bar height of 50dp, used for both bars and as the pull needed to arm a refresh; at density 2
	 * that is 100px, so a 200px drag arms it.
	 */
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;
	private float mDownY;
	private float mLastY;
	private int mSize;
	private int mDataCount;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context)
	{
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		mHeaderView = makeBar(context);
		mFooterView = makeBar(context);
		LayoutParams hp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
		// The negative top margin puts the header just above the layout's top edge, out of view
		// until the layout scrolls.
		hp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, hp);
		updateTexts();
	}

	private static TextView makeBar(Context context)
	{
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// The footer goes after the content that the layout file put inside.
		LayoutParams fp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight);
		// Only inflation calls onFinishInflate, so the footer is added only when this layout comes
		// from a layout file.
		fp.bottomMargin = -mHeaderHeight;
		addView(mFooterView, fp);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener)
	{
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener)
	{
		mOnFooterRefreshListener = listener;
	}

	/** The number of rows the last request asked for. */
	public void setSize(int size)
	{
		mSize = size;
		updateTexts();
	}

	/** The number of rows that came back. */
	public void setDataCount(int dataCount)
	{
		mDataCount = dataCount;
		updateTexts();
	}

	public boolean hasMore()
	{
		// Both counts start at 0, so this is true until told otherwise; e.g. a size of 20 with 7
		// rows back gives false and turns load-more off.
		return mDataCount >= mSize;
	}

	public void onHeaderRefreshComplete()
	{
		mHeaderState = STATE_IDLE;
		// Scrolling back to 0 hides the bar again; busy() stays true until the matching complete
		// call resets the state.
		scrollTo(0, 0);
		updateTexts();
	}

	public void onFooterRefreshComplete()
	{
		mFooterState = STATE_IDLE;
		scrollTo(0, 0);
		updateTexts();
	}

	private void updateTexts()
	{
		switch (mHeaderState)
		{
			case STATE_RELEASE: mHeaderView.setText("松开刷新"); break;
			case STATE_REFRESHING: mHeaderView.setText("正在刷新..."); break;
			default: mHeaderView.setText("下拉刷新");
		}
		switch (mFooterState)
		{
			case STATE_RELEASE: mFooterView.setText("松开加载更多"); break;
			case STATE_REFRESHING: mFooterView.setText("正在加载..."); break;
			// The idle footer text follows hasMore(), which is why setSize and setDataCount
			// refresh the texts.
			default: mFooterView.setText(hasMore() ? "上拉加载更多" : "没有更多了");
		}
	}

	/** The scrolling content: the first child that is neither the header nor the footer. */
	private View getContent()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View v = getChildAt(i);
			if (v != mHeaderView && v != mFooterView)
				return v;
		}
		return null;
	}

	/** A scrolling view that holds this one (a layout may put this view inside a ScrollView). */
	private View getScrollingAncestor()
	{
		for (ViewParent p = getParent(); p instanceof View; p = p.getParent())
			if (p instanceof ScrollView || p instanceof NestedScrollView)
				return (View) p;
		return null;
	}

	private boolean contentAtTop()
	{
		View c = getContent();
		View a = getScrollingAncestor();
		// A missing content view or ancestor counts as being at the top; both must be unable to
		// scroll any further up.
		return (c == null || !c.canScrollVertically(-1)) && (a == null || !a.canScrollVertically(-1));
	}

	private boolean contentAtBottom()
	{
		View c = getContent();
		View a = getScrollingAncestor();
		return (c == null || !c.canScrollVertically(1)) && (a == null || !a.canScrollVertically(1));
	}

	private boolean busy()
	{
		return mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				// An enclosing ScrollView would take the drag first: hold it off until the
				// direction shows whether this view pulls.
				if (getParent() != null && getScrollingAncestor() != null && (contentAtTop() || contentAtBottom()))
					getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Measured from the down point, so jitter below the touch slop decides nothing
				// yet.
				float dy = ev.getY() - mDownY;
				if (Math.abs(dy) < mTouchSlop)
					break;
				if (!busy() && dy > 0 && contentAtTop() && mOnHeaderRefreshListener != null)
					return true;
				if (!busy() && dy < 0 && contentAtBottom() && mOnFooterRefreshListener != null && hasMore())
					return true;
				// Neither pull applies, so the enclosing scroller is allowed to take the drag
				// again.
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// While refreshing or loading, touches that reach this view are consumed and do not move
		// the bars.
		if (busy())
			return true;
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownY = mLastY = ev.getY();
				// Claiming the down event keeps the moves coming when no child took the touch.
				return true;
			case MotionEvent.ACTION_MOVE:
			{
				// A positive pull is downward; e.g. a 150px drag gives 75, which is under a 100px
				// bar height, so the header only shows the pull text.
				int pull = (int) (ev.getY() - mDownY) / RATIO;
				if (pull > 0 && mOnHeaderRefreshListener != null)
				{
					mFooterState = STATE_IDLE;
					mHeaderState = pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
					// scrollTo with a negative y uncovers the header; in the footer branch pull is
					// negative, so -pull is positive and uncovers the footer.
					scrollTo(0, -pull);
				} else if (pull < 0 && mOnFooterRefreshListener != null && hasMore())
				{
					mHeaderState = STATE_IDLE;
					mFooterState = -pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL;
					scrollTo(0, -pull);
				} else
				{
					mHeaderState = STATE_IDLE;
					mFooterState = STATE_IDLE;
					scrollTo(0, 0);
				}
				updateTexts();
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// An armed release stays open at the bar's full height while the listener runs;
				// anything else snaps back to 0.
				if (mHeaderState == STATE_RELEASE)
				{
					mHeaderState = STATE_REFRESHING;
					scrollTo(0, -mHeaderHeight);
					updateTexts();
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else if (mFooterState == STATE_RELEASE)
				{
					mFooterState = STATE_REFRESHING;
					scrollTo(0, mHeaderHeight);
					updateTexts();
					mOnFooterRefreshListener.onFooterRefresh(this);
				} else
				{
					mHeaderState = STATE_IDLE;
					mFooterState = STATE_IDLE;
					scrollTo(0, 0);
					updateTexts();
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnHeaderRefreshListener
	{
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener
	{
		void onFooterRefresh(PullToRefreshView view);
	}
}
