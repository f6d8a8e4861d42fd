/*
 * A ListView whose hidden header can be dragged down from the top of the list to ask for a
 * refresh. init measures the header and hides it with a negative top padding equal to its height.
 * onScroll allows pulling only while the first row is visible. onTouchEvent turns the vertical
 * drag, divided by three, into moves of mState between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH
 * and REFRESHING, and changeHeaderViewByState redraws the arrow, spinner and text for each state.
 * Releasing past the threshold calls the listener, and the caller must later call
 * onRefreshComplete to hide the header again.
 */
package com.jaltelor.imc.util.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;

import java.util.Date;

public class PullDownListView extends ListView implements AbsListView.OnScrollListener
{

	/**
	 * State codes kept in mState and compared by onTouchEvent and changeHeaderViewByState.
	 */
	private static final int DONE = 3;
	private static final int LOADING = 4;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RATIO = 3;
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int REFRESHING = 2;
	private RotateAnimation mAnimation;
	/**
	 * Natural height of the header. It is the offset that hides the header and, compared with the
	 * drag divided by three, the threshold for release-to-refresh.
	 */
	private int mHeaderContentHeight;
	private View mHeaderView;
	private LayoutInflater mInflater;
	/**
	 * Set when a drag reaches RELEASE_TO_REFRESH, so that falling back to PULL_TO_REFRESH plays
	 * the reverse arrow animation. It is cleared on release.
	 */
	private boolean mIsBack;
	/**
	 * True once mStartY holds the starting Y of the current gesture. It is reset on ACTION_UP.
	 */
	private boolean mIsReCored;
	public boolean mIsRefreshable;
	private ImageView mLvHeaderArrowIv;
	private TextView mLvHeaderLastUpdatedTv;
	private ProgressBar mLvHeaderProgressBar;
	private TextView mLvHeaderTipsTv;
	private PullDownListView.OnRefreshListener mRefreshListener;
	private RotateAnimation mReverseAnimation;
	private int mStartY;
	private int mState;

	public PullDownListView(Context context)
	{
		super(context);
		init(context);
	}

	public PullDownListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		// A cache color hint of 0 is fully transparent, so no opaque color is painted behind rows
		// while scrolling.
		setCacheColorHint(0);
		this.mInflater = LayoutInflater.from(context);
		// Inflated without a parent, so the header has no layout params yet and measureView has to
		// supply defaults.
		this.mHeaderView = this.mInflater.inflate(R.layout.lv_header, null);

		this.mLvHeaderTipsTv = (TextView) this.mHeaderView
				.findViewById(R.id.lvHeaderTipsTv);
		this.mLvHeaderLastUpdatedTv = (TextView) this.mHeaderView
				.findViewById(R.id.lvHeaderLastUpdatedTv);

		this.mLvHeaderLastUpdatedTv.setText("最近更新" + new Date().toLocaleString());

		this.mLvHeaderArrowIv = ((ImageView) this.mHeaderView
				.findViewById(R.id.lvHeaderArrowIv));
		this.mLvHeaderArrowIv.setMinimumWidth(70);
		this.mLvHeaderArrowIv.setMinimumHeight(50);
		this.mLvHeaderProgressBar = ((ProgressBar) this.mHeaderView
				.findViewById(R.id.lvHeaderProgressBar));

		// The header is measured before any layout pass to learn its height. A top padding of
		// minus that height then pulls its content fully out of sight.
		measureView(this.mHeaderView);
		this.mHeaderContentHeight = this.mHeaderView.getMeasuredHeight();
		this.mHeaderView.setPadding(0, -1 * this.mHeaderContentHeight, 0, 0);
		this.mHeaderView.invalidate();

		addHeaderView(this.mHeaderView, null, false);
		// The list listens to its own scrolling so onScroll can track whether the top is showing.
		// Another setOnScrollListener call would replace this listener.
		setOnScrollListener(this);

		// Pivot type 1 is RELATIVE_TO_SELF, so 0.5/0.5 turns the arrow about its centre. fillAfter
		// keeps it flipped at -180 degrees after the 250 ms run.
		this.mAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
		this.mAnimation.setInterpolator(new LinearInterpolator());
		this.mAnimation.setDuration(250L);
		this.mAnimation.setFillAfter(true);

		// Turns the arrow back from -180 to 0 degrees over 200 ms when the pull falls below the
		// threshold.
		this.mReverseAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1,
				0.5F);
		this.mReverseAnimation.setInterpolator(new LinearInterpolator());
		this.mReverseAnimation.setDuration(200L);
		this.mReverseAnimation.setFillAfter(true);

		// 3 is DONE, so the list starts idle with the header hidden.
		this.mState = 3;
		this.mIsRefreshable = false;
	}

	private void measureView(View child)
	{
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null)
			p = new ViewGroup.LayoutParams(-1, -2);

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly. Otherwise mode 0 (UNSPECIFIED) lets the
		// header report its own wrap height.
		if (lpHeight > 0)
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		else
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		// Pull handling is on only while the first adapter position, here the header, is visible.
		if (firstVisibleItem == 0)
			this.mIsRefreshable = true;
		else
			this.mIsRefreshable = false;
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1)
	{
	}

	public boolean onTouchEvent(MotionEvent event)
	{
        if (this.mIsRefreshable)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_UP:
                {
                    // Releasing before the threshold hides the header again. Releasing past it
                    // shows the spinner first and then calls the listener, so an onRefreshComplete
                    // call made inside the listener finds REFRESHING and can return to DONE.
                    if (this.mState != REFRESHING && this.mState != LOADING)
                    {
                        if (this.mState == PULL_TO_REFRESH)
                        {
                            this.mState = DONE;
                            changeHeaderViewByState();
                        }
                        if (this.mState == RELEASE_TO_REFRESH)
                        {
                            this.mState = REFRESHING;
                            changeHeaderViewByState();
                            onLvRefresh();
                        }
                    }

                    // Clearing these lets the next gesture record a new start point.
                    this.mIsReCored = false;
                    this.mIsBack = false;

                    break;
                }
                case MotionEvent.ACTION_DOWN:
                {
                    // A DOWN is taken as the start only if none is recorded yet.
                    if (!this.mIsReCored)
                    {
                        this.mIsReCored = true;
                        this.mStartY = (int) event.getY();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    int tempY = (int) event.getY();

                    // If the DOWN came before the list reached the top, the first MOVE seen while
                    // refreshable becomes the start instead.
                    if (!this.mIsReCored)
                    {
                        this.mIsReCored = true;
                        this.mStartY = tempY;
                    }

                    if (this.mState != REFRESHING && this.mIsReCored && this.mState != LOADING)
                    {
                        if (this.mState == RELEASE_TO_REFRESH)
                        {
                            // Keeps the list pinned to its first row while the header is being
                            // pulled.
                            setSelection(0);

                            // Example with a header 100 px high: a drag of 250 px gives 250/3 =
                            // 83, which is below 100 but positive, so the state drops back to
                            // PULL_TO_REFRESH. A drag of 0 or less ends the pull.
                            if ((tempY - this.mStartY) / 3 < this.mHeaderContentHeight && tempY - this.mStartY > 0)
                            {
                                this.mState = PULL_TO_REFRESH;
                                changeHeaderViewByState();
                            } else if (tempY - this.mStartY <= 0)
                            {
                                this.mState = DONE;
                                changeHeaderViewByState();
                            }
                        }

                        if (this.mState == PULL_TO_REFRESH)
                        {
                            setSelection(0);

                            // Example with a header 100 px high: a drag of 300 px gives 100 ≥ 100,
                            // so the state becomes RELEASE_TO_REFRESH. Only a third of the finger
                            // movement counts.
                            if ((tempY - this.mStartY) / 3 >= this.mHeaderContentHeight)
                            {
                                this.mState = RELEASE_TO_REFRESH;
                                this.mIsBack = true;
                                changeHeaderViewByState();
                            } else if (tempY - this.mStartY <= 0)
                            {
                                this.mState = DONE;
                                changeHeaderViewByState();
                            }
                        }

                        // A downward move from idle starts a pull.
                        if (this.mState == DONE && tempY - this.mStartY > 0)
                        {
                            this.mState = PULL_TO_REFRESH;
                            changeHeaderViewByState();
                        }

                        // The header shows one third of the drag. With a header 100 px high and a
                        // drag of 240 px, the padding is -100 + 80 = -20, so 80 px of the header
                        // are visible.
                        if (this.mState == PULL_TO_REFRESH)
                        {
                            this.mHeaderView.setPadding(0, -1 * this.mHeaderContentHeight + (tempY - this.mStartY) / 3, 0, 0);
                        }
                        if (this.mState == RELEASE_TO_REFRESH)
                        {
                            this.mHeaderView.setPadding(0, (tempY - this.mStartY) / 3 - this.mHeaderContentHeight, 0, 0);
                        }

                    }

                    break;
                }
            }
        }

		return super.onTouchEvent(event);
	}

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
				// The reverse animation plays only when coming back from RELEASE_TO_REFRESH.
				// Otherwise the arrow just stays unrotated.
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
				// Zero padding shows the whole header while the refresh runs.
				this.mHeaderView.setPadding(0, 0, 0, 0);
				this.mLvHeaderProgressBar.setVisibility(View.VISIBLE);
				this.mLvHeaderArrowIv.clearAnimation();
				this.mLvHeaderArrowIv.setVisibility(View.GONE);
				this.mLvHeaderTipsTv.setText("正在刷新");
				this.mLvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
				break;
			case DONE:
				// Hides the header again and resets the arrow image.
				this.mHeaderView.setPadding(0, -1 * this.mHeaderContentHeight, 0, 0);
				this.mLvHeaderProgressBar.setVisibility(View.GONE);
				this.mLvHeaderArrowIv.clearAnimation();
				this.mLvHeaderArrowIv.setImageResource(R.drawable.download);
				this.mLvHeaderTipsTv.setText("下拉刷新");
				this.mLvHeaderLastUpdatedTv.setVisibility(View.VISIBLE);
				break;
		}
	}

	public void setOnRefreshListener(PullDownListView.OnRefreshListener refreshListener)
	{
		this.mRefreshListener = refreshListener;
		// Enables pulling right away, without waiting for a scroll callback.
		this.mIsRefreshable = true;
	}

	public void onRefreshComplete()
	{
		// Does nothing when already DONE, so extra calls leave the header and its timestamp alone.
		if (this.mState != DONE)
		{
			this.mState = DONE;
			this.mLvHeaderLastUpdatedTv.setText("最近更新：" + new Date().toLocaleString());
			changeHeaderViewByState();
		}
	}

	private void onLvRefresh()
	{
		if (this.mRefreshListener != null)
			this.mRefreshListener.onRefresh();
	}

	/**
	 * Callback run once each time a release past the threshold enters REFRESHING.
	 */
	public static abstract interface OnRefreshListener
	{
		public abstract void onRefresh();
	}
}
