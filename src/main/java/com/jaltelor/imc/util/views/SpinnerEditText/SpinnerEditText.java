/*
 * Filters a list against the word being typed and shows the matches in a non-modal ListPopupWindow
 * under the field. Every text change runs showMatches, which refills mMatches and the popup's
 * adapter in the same order. Because of that order, a tapped row's position indexes mMatches
 * directly in pick. The popup is built on the first match and then reused.
 */
package com.jaltelor.imc.util.views.SpinnerEditText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An input field that suggests entries from a list as the user types. The word being typed (the
 * text after the last ";" or ",") is matched against each entry's name; the matches drop down
 * under the field, and picking one calls the item listener with the entry and its name. An
 * entry's name is its "UserName" for a map, else its toString().
 */
@SuppressLint("AppCompatCustomView")
public class SpinnerEditText<T> extends EditText
{
	private static final int MAX_ROWS = 5;
	/**
	 * False by default, so nothing is suggested until setNeedShowSpinner(true) is called.
	 */
	private boolean mNeedShowSpinner;
	private List<T> mList = new ArrayList<>();
	/**
	 * The items behind the rows now shown, in row order.
	 */
	private final List<T> mMatches = new ArrayList<>();
	private OnItemClickListener<T> mOnItemClickListener;
	private ListPopupWindow mPopup;
	private ArrayAdapter<String> mPopupAdapter;
	/**
	 * Set while the item listener runs, so text the listener writes into the field does not reopen
	 * the popup.
	 */
	private boolean mPicking;

	public SpinnerEditText(Context context)
	{
		this(context, null);
	}

	public SpinnerEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (!mPicking)
					showMatches();
			}
		});
	}

	public void setNeedShowSpinner(boolean needShowSpinner)
	{
		mNeedShowSpinner = needShowSpinner;
		if (!needShowSpinner)
			dismissSpinner();
	}

	public void setList(List<T> list)
	{
		mList = list == null ? new ArrayList<T>() : list;
	}

	public void setOnItemClickListener(OnItemClickListener<T> listener)
	{
		mOnItemClickListener = listener;
	}

	public boolean isSpinnerShowing()
	{
		return mPopup != null && mPopup.isShowing();
	}

	/** The word being typed: the text after the last separator. */
	private String getQuery()
	{
		String text = getText().toString();
		int cut = -1;
		// ASCII and full-width semicolons and commas all count; e.g. "a;b, c" is cut after the
		// comma at index 3 and gives "c".
		for (char sep : new char[]{';', ',', '；', '，'})
			cut = Math.max(cut, text.lastIndexOf(sep));
		return text.substring(cut + 1).trim();
	}

	protected String getItemText(T item)
	{
		if (item instanceof Map)
		{
			Object name = ((Map<?, ?>) item).get("UserName");
			if (name != null)
				return name.toString();
		}
		return String.valueOf(item);
	}

	private void showMatches()
	{
		mMatches.clear();
		String query = getQuery();
		// When no spinner is wanted or the word is empty, any open popup is closed.
		if (!mNeedShowSpinner || query.length() == 0)
		{
			dismissSpinner();
			return;
		}
		List<String> names = new ArrayList<>();
		for (T item : mList)
		{
			String name = getItemText(item);
			// A case-sensitive substring match anywhere in the name.
			if (name.contains(query))
			{
				mMatches.add(item);
				names.add(name);
			}
		}
		if (mMatches.isEmpty())
		{
			dismissSpinner();
			return;
		}
		if (mPopup == null)
		{
			mPopup = new ListPopupWindow(getContext());
			mPopupAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
			mPopup.setAdapter(mPopupAdapter);
			mPopup.setAnchorView(this);
			mPopup.setModal(false);
			mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					pick(view, position, id);
				}
			});
		}
		mPopupAdapter.clear();
		mPopupAdapter.addAll(names);
		mPopupAdapter.notifyDataSetChanged();
		// More than five rows get a fixed height of 15 line heights so the list scrolls; e.g. 40px
		// lines give 600px.
		if (names.size() > MAX_ROWS)
			mPopup.setHeight(getLineHeight() * 3 * MAX_ROWS);
		else
			mPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
		// Showing needs the field to be attached to a window; before that the adapter is filled
		// but nothing appears.
		if (getWindowToken() != null)
			mPopup.show();
	}

	private void pick(View view, int position, long id)
	{
		// A position outside the current matches is ignored.
		if (position < 0 || position >= mMatches.size())
			return;
		T item = mMatches.get(position);
		// The item is read before dismissing, and the popup is closed before the listener runs.
		dismissSpinner();
		if (mOnItemClickListener != null)
		{
			mPicking = true;
			try
			{
				mOnItemClickListener.onItemClick(item, this, view, position, id, getItemText(item));
			} finally
			{
				mPicking = false;
			}
		}
	}

	private void dismissSpinner()
	{
		if (mPopup != null && mPopup.isShowing())
			mPopup.dismiss();
	}

	public interface OnItemClickListener<T>
	{
		void onItemClick(T item, SpinnerEditText<T> spinnerEditText, View view, int position, long id, String text);
	}
}
