/*
 * A ListView that asks its listener to load more when the bottom of the list is reached. init
 * inflates a header and a footer and hides both by setting their top padding to minus a fixed
 * height taken from a dimension resource. onScroll marks when the last row is visible, and the
 * next touch event sets mState to LOADING and calls the listener. onRefreshComplete returns mState
 * to DONE, re-hides the footer, updates the header timestamp and redraws the header through
 * changeHeaderViewByState.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;

import java.util.Date;

public class PullUpListView extends ListView implements AbsListView.OnScrollListener
{
	private static final int DONE = 3;
	private static final int LOADING = 4;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RATIO = 3;
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int REFRESHING = 2;
	private RotateAnimation mAnimation;
	/**
	 * Height used to hide the footer. It comes from the same dimension resource as the header
	 * height, rounded up to whole pixels.
	 */
	private int mFooterContentHeight;
	private View mFooterView;
	private int mHeaderContentHeight;
	private View mHeaderView;
	private LayoutInflater mInflater;
	private boolean mIsBack;
	private boolean mIsRecord;
	public boolean mIsRefreshable;
	/**
	 * Public flag set by onScroll while the last row is visible and read by onTouchEvent.
	 */
	public boolean mIsRefreshableFooter;
	private ImageView mLvHeaderArrowIv;
	private TextView mLvHeaderLastUpdatedTv;
	private ProgressBar mLvHeaderProgressBar;
	private TextView mLvHeaderTipsTv;
	private PullUpListView.OnRefreshListener mRefreshListener;
	private RotateAnimation mReverseAnimation;
	private int mStartY;
	private int mState;

	public PullUpListView(Context context)
	{
		super(context);
		init(context);
	}

	public PullUpListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mHeaderView = this.mInflater.inflate(R.layout.lv_header, null, false);
		this.mFooterView = this.mInflater.inflate(R.layout.lv_footer, null, false);

		this.mLvHeaderTipsTv = ((TextView) this.mHeaderView.findViewById(R.id.lvHeaderTipsTv));
		this.mLvHeaderLastUpdatedTv = ((TextView) this.mHeaderView.findViewById(R.id.lvHeaderLastUpdatedTv));
		this.mLvHeaderLastUpdatedTv.setText("最近更新" + new Date().toLocaleString());
		this.mLvHeaderArrowIv = ((ImageView) this.mHeaderView.findViewById(R.id.lvHeaderArrowIv));
		this.mLvHeaderArrowIv.setMinimumWidth(70);
		this.mLvHeaderArrowIv.setMinimumHeight(50);
		this.mLvHeaderProgressBar = ((ProgressBar) this.mHeaderView.findViewById(R.id.lvHeaderProgressBar));

		//通过获取dimen中的值来用来记载高度。
		this.mHeaderContentHeight = (int) Math.ceil(context.getResources().getDimension(R.dimen.dp_44));
		this.mFooterContentHeight = (int) Math.ceil(context.getResources().getDimension(R.dimen.dp_44));
		Log.v("TAG", "" + this.mFooterContentHeight);

		// Negative top padding equal to the content height collapses each view so it takes no
		// visible space.
		this.mHeaderView.setPadding(0, -1 * this.mHeaderContentHeight, 0, 0);
		this.mFooterView.setPadding(0, -1 * this.mFooterContentHeight, 0, 0);
		this.mHeaderView.invalidate();
		this.mFooterView.invalidate();

		addHeaderView(this.mHeaderView, null, false);
		// The footer is added as the last, non-selectable row, so it is the position onScroll
		// compares against.
		addFooterView(this.mFooterView, null, false);
		setOnScrollListener(this);

		// Pivot type 1 is RELATIVE_TO_SELF, so the header arrow turns about its centre and
		// fillAfter keeps the end angle.
		this.mAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		this.mAnimation.setInterpolator(new LinearInterpolator());
		this.mAnimation.setDuration(250L);
		this.mAnimation.setFillAfter(true);
		this.mReverseAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
		this.mReverseAnimation.setInterpolator(new LinearInterpolator());
		this.mReverseAnimation.setDuration(200L);
		this.mReverseAnimation.setFillAfter(true);
		// Starts idle. mIsRefreshableFooter defaults to false until the first scroll callback.
		this.mState = DONE;
		this.mIsRefreshable = false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// totalItemCount includes the header and footer rows. With 10 data rows the total is 12,
		// and the flag is set only when position 11, the footer, is the last visible row.
		if (getLastVisiblePosition() == totalItemCount - 1)
			this.mIsRefreshableFooter = true;
		else
			this.mIsRefreshableFooter = false;
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1)
	{
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// Any touch while the bottom is visible calls the listener once, unless a load is still
		// running until onRefreshComplete. Clearing the flag stops later events of the same
		// gesture from calling it again until the next scroll callback sets it.
		if (this.mIsRefreshableFooter && this.mState != LOADING)
		{
			this.mState = LOADING;
			onLvRefresh();
			this.mIsRefreshableFooter = false;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Redraws the header for mState. Within this class, mState is only assigned DONE and LOADING
	 * before this call is reached.
	 */
	private void changeHeaderViewByState()
	{
		switch (this.mState)
		{
			case RELEASE_TO_REFRESH:
				this.mLvHeaderArrowIv.setVisibility(View.VISIBLE);
				this.mLvHeaderProgressBar.setVisibility(View.GONE);
				this.mLvHeaderTipsTv.setVisibility(View.VISIBLE);
				this.mLvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
				this.mLvHeaderArrowIv.clearAnimation();
				this.mLvHeaderArrowIv.startAnimation(this.mAnimation);
				this.mLvHeaderTipsTv.setText("松开刷新");
				break;
			case PULL_TO_REFRESH:
				this.mLvHeaderProgressBar.setVisibility(View.GONE);
				this.mLvHeaderTipsTv.setVisibility(View.VISIBLE);
				this.mLvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
				this.mLvHeaderArrowIv.clearAnimation();
				this.mLvHeaderArrowIv.setVisibility(View.VISIBLE);
				if (this.mIsBack)
				{
					this.mIsBack = false;
					this.mLvHeaderArrowIv.clearAnimation();
					this.mLvHeaderArrowIv.startAnimation(this.mReverseAnimation);
					this.mLvHeaderTipsTv.setText("下拉刷新");
				} else {
					this.mLvHeaderTipsTv.setText("下拉刷新");
				}
				break;
			case REFRESHING:
				this.mHeaderView.setPadding(0, 0, 0, 0);
				this.mLvHeaderProgressBar.setVisibility(View.VISIBLE);
				this.mLvHeaderArrowIv.clearAnimation();
				this.mLvHeaderArrowIv.setVisibility(View.GONE);
				this.mLvHeaderTipsTv.setText("正在刷新");
				this.mLvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
				break;
			case DONE:
				this.mHeaderView.setPadding(0, -1 * this.mHeaderContentHeight, 0, 0);
				this.mLvHeaderProgressBar.setVisibility(View.GONE);
				this.mLvHeaderArrowIv.clearAnimation();
				this.mLvHeaderArrowIv.setImageResource(R.drawable.download);
				this.mLvHeaderTipsTv.setText("下拉刷新");
				this.mLvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void setOnRefreshListener(PullUpListView.OnRefreshListener refreshListener)
	{
		this.mRefreshListener = refreshListener;
		this.mIsRefreshable = true;
	}

	public void onRefreshComplete()
	{
		// Leaving LOADING lets the next touch at the bottom call the listener again. Clearing the
		// flag means a new scroll callback must first report the bottom.
		this.mState = DONE;
		this.mIsRefreshableFooter = false;
		this.mLvHeaderLastUpdatedTv.setText("最近更新：" + new Date().toLocaleString());
		// Hides the footer again in case its padding was changed.
		this.mFooterView.setPadding(0, -1 * this.mFooterContentHeight, 0, 0);
		changeHeaderViewByState();
	}

	private void onLvRefresh()
	{
		if (this.mRefreshListener != null)
			this.mRefreshListener.onRefresh();
	}

	private void footerViewAction(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
			{
				if (this.mState == RELEASE_TO_REFRESH)
				{
					this.mFooterView.setPadding(0, 0, 0, 0);
					onLvRefresh();
				} else if (this.mState == PULL_TO_REFRESH) {

					this.mState = DONE;
					setSelection(getLastVisiblePosition());
					this.mFooterView.setPadding(0, -1 * this.mFooterContentHeight, 0, 0);
				}

				break;
			}
			case MotionEvent.ACTION_DOWN:
			{
				this.mStartY = ((int) event.getY());
				this.mIsRecord = true;
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				int tempY = (int) event.getY();
				if (!this.mIsRecord)
				{
					this.mIsRecord = true;
					this.mStartY = tempY;
				}

				this.mFooterView.setPadding(0, 0, 0, -this.mFooterContentHeight - (tempY - this.mStartY) / 3);

				if ((this.mStartY - tempY) / 3 >= this.mFooterContentHeight)
					this.mState = RELEASE_TO_REFRESH;

				if ((this.mStartY - tempY) / 3 < this.mFooterContentHeight)
					this.mState = PULL_TO_REFRESH;

				break;
			}
		}
	}

	/**
	 * Callback that is called when the list reaches the bottom and is touched while not already
	 * loading.
	 */
	public static abstract interface OnRefreshListener
	{
		public abstract void onRefresh();
	}
}
