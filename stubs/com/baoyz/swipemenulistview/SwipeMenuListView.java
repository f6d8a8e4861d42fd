// Stand-in for baoyz SwipeMenuListView: a ListView whose rows slide sideways to show a menu of
// buttons built by a SwipeMenuCreator. A tap on a button reports (adapter position, menu, button
// index); returning false closes the row.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView
{
	/** Swipe to the left: the menu is on the right. */
	public static final int DIRECTION_LEFT = 1;
	/** Swipe to the right: the menu is on the left. */
	public static final int DIRECTION_RIGHT = -1;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mDirection = DIRECTION_LEFT;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private Row mTouchRow;
	private int mStartOffset;

	public SwipeMenuListView(Context context)
	{
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator)
	{
		mMenuCreator = menuCreator;
	}

	public void setSwipeDirection(int direction)
	{
		mDirection = direction;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener)
	{
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private Row rowAt(float x, float y)
	{
		int p = pointToPosition((int) x, (int) y);
		if (p == INVALID_POSITION)
			return null;
		View v = getChildAt(p - getFirstVisiblePosition());
		return v instanceof Row ? (Row) v : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mSwiping = false;
				Row row = rowAt(ev.getX(), ev.getY());
				for (int i = 0; i < getChildCount(); i++)
					if (getChildAt(i) instanceof Row && getChildAt(i) != row)
						((Row) getChildAt(i)).setOffset(0);
				mTouchRow = row;
				mStartOffset = row == null ? 0 : row.mOffset;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startsSwipe(ev))
					return true;
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** A sideways move past the touch slop on a row starts a swipe. */
	private boolean startsSwipe(MotionEvent ev)
	{
		float dx = ev.getX() - mDownX;
		if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY))
			mSwiping = true;
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// Plain rows take no ACTION_DOWN, so the rest of the gesture may come here without passing
		// onInterceptTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE)
			startsSwipe(ev);
		if (mSwiping && mTouchRow != null)
		{
			switch (ev.getActionMasked())
			{
				case MotionEvent.ACTION_MOVE:
					// The offset is the part of the menu uncovered.
					mTouchRow.setOffset(mStartOffset + (int) ((mDownX - ev.getX()) * mDirection));
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The row jumps straight to fully open or fully shut in this stub, unlike the
					// library, which animates the change with a scroller.
					mTouchRow.setOffset(mTouchRow.mOffset > mTouchRow.menuWidth() / 2 ? mTouchRow.menuWidth() : 0);
					mSwiping = false;
					break;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** A row: the adapter's view with the menu beside it. */
	private class Row extends ViewGroup
	{
		View content;
		final LinearLayout menuView;
		SwipeMenu menu;
		int position;
		int mOffset;

		Row(Context context)
		{
			super(context);
			menuView = new LinearLayout(context);
			addView(menuView);
		}

		void setMenu(SwipeMenu m)
		{
			menu = m;
			menuView.removeAllViews();
			if (m == null)
				return;
			for (int i = 0; i < m.getMenuItems().size(); i++)
			{
				SwipeMenuItem item = m.getMenuItem(i);
				// Only a title is shown in this stub, unlike the library, whose menu buttons can
				// also show an icon.
				TextView tv = new TextView(getContext());
				tv.setText(item.getTitle());
				tv.setTextColor(item.getTitleColor());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				tv.setGravity(Gravity.CENTER);
				if (item.getBackground() != null)
					tv.setBackground(item.getBackground());
				final int index = i;
				tv.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						boolean keepOpen = mOnMenuItemClickListener != null
								&& mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
						if (!keepOpen)
							setOffset(0);
					}
				});
				menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
		}

		void setContent(View v)
		{
			if (v == content)
				return;
			if (content != null)
				removeView(content);
			content = v;
			if (v.getParent() instanceof ViewGroup)
				((ViewGroup) v.getParent()).removeView(v);
			addView(v, 0, v.getLayoutParams() != null ? v.getLayoutParams()
					: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		int menuWidth()
		{
			int w = 0;
			if (menu != null)
				for (SwipeMenuItem item : menu.getMenuItems())
					w += item.getWidth();
			return w;
		}

		void setOffset(int offset)
		{
			mOffset = Math.max(0, Math.min(offset, menuWidth()));
			scrollTo(mOffset * mDirection, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			int w = MeasureSpec.getSize(widthMeasureSpec);
			int h = 0;
			if (content != null)
			{
				int lh = content.getLayoutParams().height;
				content.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), lh >= 0
						? MeasureSpec.makeMeasureSpec(lh, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				h = content.getMeasuredHeight();
			}
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			setMeasuredDimension(w, h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b)
		{
			int w = getMeasuredWidth();
			if (content != null)
				content.layout(0, 0, w, content.getMeasuredHeight());
			int mw = menuView.getMeasuredWidth();
			if (mDirection == DIRECTION_LEFT)
				menuView.layout(w, 0, w + mw, menuView.getMeasuredHeight());
			else
				menuView.layout(-mw, 0, 0, menuView.getMeasuredHeight());
		}
	}

	private class MenuAdapter extends BaseAdapter implements WrapperListAdapter
	{
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter)
		{
			mAdapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver()
			{
				@Override
				public void onChanged()
				{
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated()
				{
					notifyDataSetInvalidated();
				}
			});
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
			Row row;
			if (convertView instanceof Row && ((Row) convertView).getTag() == mMenuCreator)
			{
				row = (Row) convertView;
				row.setContent(mAdapter.getView(position, row.content, parent));
				row.setOffset(0);
			} else
			{
				row = new Row(getContext());
				row.setTag(mMenuCreator);
				row.setContent(mAdapter.getView(position, null, parent));
				SwipeMenu menu = null;
				if (mMenuCreator != null)
				{
					menu = new SwipeMenu(getContext());
					menu.setViewType(mAdapter.getItemViewType(position));
					mMenuCreator.create(menu);
				}
				row.setMenu(menu);
			}
			row.position = position;
			return row;
		}
	}

	public interface OnMenuItemClickListener
	{
		/** Return true to keep the menu open. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}
}
