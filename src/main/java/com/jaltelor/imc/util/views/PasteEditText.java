/*
 * Keeps an EditText's paste as plain text and turns the field into a search box once a listener is
 * set. A paste from the context menu replaces the current selection with the first clip item
 * coerced to text. Any other menu item, or an empty clipboard, goes to the normal handling. With a
 * listener set, the keyboard's search or done action and a hardware Enter or Search key all end in
 * search(), which hides the soft keyboard and then calls the listener.
 */
package com.jaltelor.imc.util.views;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * An input field that pastes the clipboard as plain text (no styles or spans from the copied
 * source), and calls the search listener on the keyboard's search key.
 */
@SuppressLint("AppCompatCustomView")
public class PasteEditText extends EditText
{
	/**
	 * Null until setOnSearchClickListener is called; while it is null, every key and editor action
	 * takes the normal EditText path.
	 */
	private OnSearchClickListener mListener;

	public PasteEditText(Context context)
	{
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnSearchClickListener(OnSearchClickListener listener)
	{
		mListener = listener;
		// A field with a search listener is a one-line search box.
		setSingleLine(true);
		setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	}

	@Override
	public boolean onTextContextMenuItem(int id)
	{
		if (id == android.R.id.paste)
		{
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = cm == null ? null : cm.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0)
			{
				// coerceToText turns the clip item into text, and toString() drops any spans it
				// carries.
				CharSequence text = clip.getItemAt(0).coerceToText(getContext());
				String plain = text == null ? "" : text.toString();
				// Selection ends can come in either order and are -1 when there is no cursor;
				// min/max and the clamp to 0 make a valid range, e.g. start 7 and end 3 replace
				// the range 3..7.
				int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
				int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
				getText().replace(start, end, plain);
				return true;
			}
		}
		return super.onTextContextMenuItem(id);
	}

	@Override
	public void onEditorAction(int actionCode)
	{
		if (mListener != null && (actionCode == EditorInfo.IME_ACTION_SEARCH || actionCode == EditorInfo.IME_ACTION_DONE))
		{
			search();
			return;
		}
		super.onEditorAction(actionCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Enter and Search are swallowed on the down event so that the search fires once, on the
		// up event below.
		if (mListener != null && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (mListener != null && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH))
		{
			search();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void search()
	{
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		mListener.onSearchClick(this);
	}

	public interface OnSearchClickListener
	{
		void onSearchClick(View view);
	}
}
