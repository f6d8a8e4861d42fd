/*
 * Shows a focusable dropdown under a text view that lists the saved login accounts of the current
 * unit. Tapping a row passes that account to the click listener and closes the popup. Deleting a
 * row removes it from the shared list and saves the list; when none are left, it also clears the
 * unit's login preferences and calls the delete-all listener. The popup is displayed from the
 * constructor, and the listeners, set afterwards, are read only when a row is touched.
 */
package com.jaltelor.imc.login;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.jaltelor.imc.R;
import com.jaltelor.imc.login.presenter.AccountListViewAdapter;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;
import java.util.Map;

/**
 * Description:点击账号输入框弹出的PopupWindow
 */

public class AccountPopUpWindow extends PopupWindow {
	private Activity mActivity;
	private MyOnClickListener mMyOnClickListener;
	private View localView;
	private OnDelAllAccountClickListener mOnDelAllAccountClickListener;

	public AccountPopUpWindow(View view, int width, int height, final Activity activity, TextView localView) {
		super(view, width, height, true);
		this.mActivity = activity;
		this.localView = localView;
		init();
	}

	private void init() {
		setClippingEnabled(true);
		View view = getContentView();
		// Shown before the list is filled; the adapter set just after fills the popup that is
		// already visible.
		showAsDropDown(localView);
		update();
		initAccountLL(view);
	}

	private void initAccountLL(View view) {

		ListView listView = (ListView) view.findViewById(R.id.popup_window_listview);
		// The preferences file is named per unit, e.g. "login_7" when UNIT_ID is "7", and is wiped
		// only after the last account is deleted.
		final SPUtils mSpUtils = SPUtils.getInstance("login_" + MyConfig.UNIT_ID);
		final List<Map<String, String>> list = MyConfig.readLoginIdList(MyConfig.UNIT_ID + "loginList");

		final AccountListViewAdapter mAdater = new AccountListViewAdapter(list);
		listView.setAdapter(mAdater);
		listView.setDivider(null);
		//设置popWindow item的监听，将点击的账号输入框显示
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> account = list.get(position);
				if (mMyOnClickListener != null) {
					mMyOnClickListener.onClick(account);
				}
				dismiss();
			}
		});
		mAdater.setOnAccountDelClickListener(new AccountListViewAdapter.OnAccountDelClickListener() {
			@Override
			public void onDelClick(int position) {
				list.remove(position);
				if (list.size() == 0) {
					// Committed synchronously; the empty list is still saved below after the popup
					// is dismissed.
					mSpUtils.clear(true);
					if (mOnDelAllAccountClickListener != null) {
						mOnDelAllAccountClickListener.onDelAll();
					}
					dismiss();
				}
				mAdater.notifyDataSetChanged();
				MyConfig.saveLoginIdList(list, MyConfig.UNIT_ID + "loginList");
			}
		});
	}

	public interface MyOnClickListener {

		void onClick(Map<String, String> account);
	}

	public void setOnClickListener(MyOnClickListener myOnClickListener) {
		this.mMyOnClickListener = myOnClickListener;
	}

	public interface OnDelAllAccountClickListener {

		void onDelAll();
	}

	public void setOnDelAllAccountClickListener(OnDelAllAccountClickListener onDelAllAccountClickListener) {
		this.mOnDelAllAccountClickListener = onDelAllAccountClickListener;
	}
}
