package com.jaltelor.imc.util.views.rd;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of {@link RefreshSwipeMenuListView}: the adapter's view, with the menu buttons laid out
 * to its right. Swiping scrolls the row left to reveal them.
 */
public class SwipeMenuLayout extends ViewGroup
{
	public interface OnMenuClickListener
	{
		void onMenuClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
	}

	private View mContentView;
	private final LinearLayout mMenuView;
	private SwipeMenu mMenu;
	private int mPosition;
	private OnMenuClickListener mListener;

	public SwipeMenuLayout(Context context)
	{
		this(context, null);
	}

	public SwipeMenuLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	void setOnMenuClickListener(OnMenuClickListener listener)
	{
		mListener = listener;
	}

	void setContentView(View content)
	{
		if (content == mContentView)
			return;
		if (mContentView != null)
			removeView(mContentView);
		mContentView = content;
		if (content != null)
		{
			if (content.getParent() instanceof ViewGroup)
				((ViewGroup) content.getParent()).removeView(content);
			LayoutParams lp = content.getLayoutParams();
			if (lp == null)
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(content, 0, lp);
		}
	}

	public View getContentView()
	{
		return mContentView;
	}

	void setMenu(SwipeMenu menu)
	{
		mMenu = menu;
		mMenuView.removeAllViews();
		if (menu == null)
			return;
		for (int i = 0; i < menu.getMenuItems().size(); i++)
		{
			SwipeMenuItem item = menu.getMenuItem(i);
			TextView tv = new TextView(getContext());
			tv.setText(item.getTitle());
			tv.setTextColor(item.getTitleColor());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			tv.setGravity(Gravity.CENTER);
			if (item.getBackground() != null)
				tv.setBackground(item.getBackground().getConstantState() != null
						? item.getBackground().getConstantState().newDrawable() : item.getBackground());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
			lp.topMargin = item.getTop();
			final int index = i;
			tv.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mListener != null)
						mListener.onMenuClick(SwipeMenuLayout.this, mMenu, index);
				}
			});
			mMenuView.addView(tv, lp);
		}
	}

	public SwipeMenu getMenu()
	{
		return mMenu;
	}

	/** The menu's buttons, in the order the creator added them. */
	public LinearLayout getMenuView()
	{
		return mMenuView;
	}

	void setPosition(int position)
	{
		mPosition = position;
	}

	public int getPosition()
	{
		return mPosition;
	}

	public int getMenuWidth()
	{
		int w = 0;
		if (mMenu != null)
			for (SwipeMenuItem item : mMenu.getMenuItems())
				w += item.getWidth();
		return w;
	}

	public boolean isOpen()
	{
		return getScrollX() > 0;
	}

	/** Follows the finger: offset is how far the row is moved left, kept within the menu. */
	void swipeTo(int offset)
	{
		scrollTo(Math.max(0, Math.min(offset, getMenuWidth())), 0);
	}

	public void open()
	{
		scrollTo(getMenuWidth(), 0);
	}

	public void close()
	{
		scrollTo(0, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (mContentView != null && mContentView.getVisibility() != GONE)
		{
			LayoutParams lp = mContentView.getLayoutParams();
			int hs = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hs);
			height = mContentView.getMeasuredHeight();
		}
		mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int w = getMeasuredWidth();
		if (mContentView != null)
			mContentView.layout(0, 0, w, mContentView.getMeasuredHeight());
		mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new LayoutParams(getContext(), attrs);
	}
}
