/*
 * Sends three ways of submitting into search(): an editor action of search, done or go, and the
 * release of the enter or search key. search() hides the soft keyboard and then calls the
 * listener. While the field is empty and isLeft is false, onDraw shifts the whole text drawing
 * right so the left icon and the hint sit together in the middle.
 */
package com.jaltelor.imc.util.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The search field: a magnifier and the hint sit in the middle while the field is idle; once
 * isLeft is set (the screens set it when searching) they move to the left. The keyboard's search
 * key (or enter) hides the keyboard and calls the search listener.
 */
@SuppressLint("AppCompatCustomView")
public class IconCenterEditText extends EditText
{
	/** Shared by every search field; the screens set it and then redraw. */
	public static boolean isLeft = false;
	private OnSearchClickListener mListener;

	public IconCenterEditText(Context context)
	{
		this(context, null);
	}

	public IconCenterEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Single line, so enter ends the input instead of starting a new line.
		setSingleLine(true);
		// A search action is set only when the layout gave none, so an action chosen in XML is
		// kept.
		if ((getImeOptions() & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED)
			setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		Drawable[] ds = getCompoundDrawables();
		// A left drawable from the layout is kept. Otherwise a 16 dp SearchIconDrawable is used,
		// with half its size as the gap to the text.
		if (ds[0] == null)
		{
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
			setCompoundDrawablesWithIntrinsicBounds(new SearchIconDrawable(size), ds[1], ds[2], ds[3]);
			setCompoundDrawablePadding(size / 2);
		}
	}

	public void setOnSearchClickListener(OnSearchClickListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onEditorAction(int actionCode)
	{
		// Other actions, such as next, go to EditText's default handling.
		if (actionCode == EditorInfo.IME_ACTION_SEARCH || actionCode == EditorInfo.IME_ACTION_DONE
				|| actionCode == EditorInfo.IME_ACTION_GO)
		{
			search();
			return;
		}
		super.onEditorAction(actionCode);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			search();
			// Consumed, so the key-up does not also reach EditText.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The enter key searches on its release; it must not reach the single-line field.
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)
			return true;
		return super.onKeyDown(keyCode, event);
	}

	private void search()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden using this view's window token.
		if (imm != null)
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		if (mListener != null)
			mListener.onSearchClick(this);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable icon = getCompoundDrawables()[0];
		// Centring applies only while the field is empty, because typed text has to start at the
		// left edge.
		if (!isLeft && TextUtils.isEmpty(getText()) && icon != null)
		{
			// Centre the icon and the hint together.
			CharSequence hint = getHint() == null ? "" : getHint();
			// The width to centre is the icon bounds plus the drawable padding plus the measured
			// hint. Example: room 300 and content 120 give a shift of 90.
			float content = icon.getBounds().width() + getCompoundDrawablePadding() + getPaint().measureText(hint.toString());
			float room = getWidth() - getPaddingLeft() - getPaddingRight();
			canvas.save();
			// Clamped at zero, so a hint wider than the field is never shifted left.
			canvas.translate(Math.max(0, (room - content) / 2), 0);
			super.onDraw(canvas);
			canvas.restore();
		} else
		{
			super.onDraw(canvas);
		}
	}

	public interface OnSearchClickListener
	{
		void onSearchClick(View view);
	}
}
