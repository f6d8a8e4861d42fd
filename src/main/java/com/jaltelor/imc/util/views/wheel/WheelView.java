package com.jaltelor.imc.util.views.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: it shows visibleItems rows of its adapter with the current one in the
 * middle, between two lines. Dragging turns it a row at a time; a tap on a row above or below
 * turns it to that row. Each change of the current item is reported to the changing listeners.
 * Replacing the adapter keeps the current item.
 */
public class WheelView extends View
{
	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();

	private final LinearLayout mItemsLayout;
	private boolean mItemsDirty = true;
	private int mItemHeight;
	private final int mDefItemHeight;
	private int mScrollingOffset;
	private float mLastY;
	private float mDownY;
	private boolean mMoved;
	private final int mTouchSlop;
	private final Paint mLinePaint = new Paint();

	private final DataSetObserver mDataObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			invalidateWheel();
		}

		@Override
		public void onInvalidated()
		{
			invalidateWheel();
		}
	};

	public WheelView(Context context)
	{
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		mDefItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(Math.max(1, mDefItemHeight / 40f));
	}

	public void setViewAdapter(WheelViewAdapter adapter)
	{
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mDataObserver);
		invalidateWheel();
	}

	public WheelViewAdapter getViewAdapter()
	{
		return mAdapter;
	}

	public void setVisibleItems(int count)
	{
		mVisibleItems = Math.max(1, count);
		invalidateWheel();
	}

	public int getVisibleItems()
	{
		return mVisibleItems;
	}

	public int getCurrentItem()
	{
		return mCurrentItem;
	}

	/** Moves to the row (clamped to the adapter) and tells the listeners if it changed. */
	public void setCurrentItem(int index)
	{
		int count = getItemsCount();
		if (count == 0)
			return;
		index = Math.max(0, Math.min(index, count - 1));
		mScrollingOffset = 0;
		if (index == mCurrentItem)
		{
			invalidateWheel();
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		invalidateWheel();
		notifyChangingListeners(old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		mChangingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener)
	{
		mChangingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue)
	{
		for (OnWheelChangedListener listener : new ArrayList<>(mChangingListeners))
			listener.onChanged(this, oldValue, newValue);
	}

	private int getItemsCount()
	{
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void invalidateWheel()
	{
		mItemsDirty = true;
		requestLayout();
		invalidate();
	}

	/** Lays out the visible rows plus one spare on each side, the current one in the middle. */
	private void buildItems(int width)
	{
		mItemsLayout.removeAllViews();
		int half = mVisibleItems / 2;
		int count = getItemsCount();
		for (int i = mCurrentItem - half - 1; i <= mCurrentItem + half + 1; i++)
		{
			View v = null;
			if (mAdapter != null)
				v = i >= 0 && i < count ? mAdapter.getItem(i, null, mItemsLayout) : mAdapter.getEmptyItem(null, mItemsLayout);
			if (v == null)
				v = new View(getContext());
			if (v.getParent() != null)
				((android.view.ViewGroup) v.getParent()).removeView(v);
			mItemsLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		mItemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemHeight = 0;
		for (int k = 0; k < mItemsLayout.getChildCount(); k++)
			mItemHeight = Math.max(mItemHeight, mItemsLayout.getChildAt(k).getMeasuredHeight());
		if (mItemHeight == 0)
			mItemHeight = mDefItemHeight;
		// Every row gets the same height, so the middle row sits in the middle slot.
		for (int k = 0; k < mItemsLayout.getChildCount(); k++)
			mItemsLayout.getChildAt(k).getLayoutParams().height = mItemHeight;
		mItemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mItemsLayout.layout(0, 0, mItemsLayout.getMeasuredWidth(), mItemsLayout.getMeasuredHeight());
		mItemsDirty = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			width = mDefItemHeight * 3;
		buildItems(width - getPaddingLeft() - getPaddingRight());
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (mItemsDirty || mItemsLayout.getWidth() != getWidth() - getPaddingLeft() - getPaddingRight())
			buildItems(getWidth() - getPaddingLeft() - getPaddingRight());
		int centerTop = getCenterTop();
		canvas.save();
		// Row half+1 of the layout is the current one; it goes into the middle slot.
		canvas.translate(getPaddingLeft(), centerTop - (mVisibleItems / 2 + 1) * mItemHeight + mScrollingOffset);
		mItemsLayout.draw(canvas);
		canvas.restore();
		canvas.drawLine(0, centerTop, getWidth(), centerTop, mLinePaint);
		canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mLinePaint);
	}

	private int getCenterTop()
	{
		int h = getHeight() > 0 ? getHeight() - getPaddingTop() - getPaddingBottom() : mItemHeight * mVisibleItems;
		return getPaddingTop() + (h - mItemHeight) / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled() || getItemsCount() == 0)
			return false;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mLastY = mDownY = event.getY();
				mMoved = false;
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(event.getY() - mDownY) > mTouchSlop)
					mMoved = true;
				if (mMoved)
				{
					scrollBy((int) (event.getY() - mLastY));
					mLastY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!mMoved && mItemHeight > 0)
				{
					float rel = event.getY() - getCenterTop();
					int steps = (int) Math.floor(rel / mItemHeight);
					if (steps != 0)
						setCurrentItem(mCurrentItem + steps);
				}
				mScrollingOffset = 0;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				mScrollingOffset = 0;
				invalidate();
				break;
		}
		return true;
	}

	/** Moving the content down by dy turns the wheel back (towards row 0). */
	private void scrollBy(int dy)
	{
		mScrollingOffset += dy;
		int half = Math.max(1, mItemHeight / 2);
		while (mScrollingOffset > half && mCurrentItem > 0)
		{
			mScrollingOffset -= mItemHeight;
			setCurrentStep(mCurrentItem - 1);
		}
		while (mScrollingOffset < -half && mCurrentItem < getItemsCount() - 1)
		{
			mScrollingOffset += mItemHeight;
			setCurrentStep(mCurrentItem + 1);
		}
		if ((mCurrentItem == 0 && mScrollingOffset > 0) || (mCurrentItem == getItemsCount() - 1 && mScrollingOffset < 0))
			mScrollingOffset = 0;
		invalidate();
	}

	private void setCurrentStep(int index)
	{
		int old = mCurrentItem;
		mCurrentItem = index;
		mItemsDirty = true;
		notifyChangingListeners(old, index);
	}
}
