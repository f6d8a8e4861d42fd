/*
 * Implements RefreshHeader as a centered row with a spinner and a line of text. The spinner shows
 * only while refreshing, and onPull switches the text once the refresh distance is reached.
 * RefreshLayout measures this view to get the pull needed to arm a refresh, so its padding sets
 * that distance.
 */
package com.jaltelor.imc.util.views.RefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The plain refresh header: a spinner and a line of text ("下拉刷新", "松开刷新", "正在刷新...",
 * "刷新完成").
 */
public class QQRefreshHeader extends LinearLayout implements RefreshHeader
{
	private final ProgressBar mProgress;
	private final TextView mTipsTv;

	public QQRefreshHeader(Context context)
	{
		this(context, null);
	}

	public QQRefreshHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Uses 15dp of top and bottom padding; the spinner is 1.5 times that, and the text sits
		// half of it to the spinner's right. For example, at 2x density that gives 30px padding, a
		// 45px spinner and a 15px gap.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
		setPadding(0, pad, 0, pad);
		mProgress = new ProgressBar(context);
		int size = pad * 3 / 2;
		addView(mProgress, new LayoutParams(size, size));
		mTipsTv = new TextView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = pad / 2;
		addView(mTipsTv, lp);
		reset();
	}

	public String getTips()
	{
		return mTipsTv.getText().toString();
	}

	@Override
	public void reset()
	{
		mProgress.setVisibility(GONE);
		mTipsTv.setText("下拉刷新");
	}

	@Override
	public void onPull(int distance, int refreshDistance)
	{
		mProgress.setVisibility(GONE);
		// At exactly the refresh distance the text already shows the release prompt.
		mTipsTv.setText(distance >= refreshDistance ? "松开刷新" : "下拉刷新");
	}

	@Override
	public void refreshing()
	{
		mProgress.setVisibility(VISIBLE);
		mTipsTv.setText("正在刷新...");
	}

	@Override
	public void complete()
	{
		mProgress.setVisibility(GONE);
		mTipsTv.setText("刷新完成");
	}
}
