/*
 * Binds a list of OutEmailListBean rows to the listview_out_email layout. Each row shows the name,
 * the account and a state icon that is visible only for selected rows, plus a delete action.
 * Tapping delete opens a confirm dialog that cannot be cancelled. Confirming dismisses the dialog
 * and asks DeleteOutEmailPresenter to delete that row's ID, passing the row position along so the
 * view can remove the row after success. The adapter keeps a reference to the caller's list rather
 * than its own copy.
 */
package com.jaltelor.imc.email.manage.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.manage.model.OutEmailListBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;

import java.util.List;

public class OutEmailListAdapter extends BaseAdapter {
	private List<OutEmailListBean> mList;
	private Context mContext;
	private DeleteOutEmailPresenter mDeleteOutEmailPresenter;
	private FragmentActivity mActivity;

	public OutEmailListAdapter(List<OutEmailListBean> mList, DeleteOutEmailPresenter deleteOutEmailPresenter, FragmentActivity activity) {
		this.mList = mList;
		// Rows are inflated with the context from AppContext. The activity is used only to get the
		// fragment manager for the delete dialog.
		this.mContext = AppContext.getInstance();
		this.mActivity = activity;
		this.mDeleteOutEmailPresenter = deleteOutEmailPresenter;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the item ID, so an item's ID changes when rows before it are
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view;
		// A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
		// is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.listview_out_email, null);
			holder.nameTv = (TextView) view.findViewById(R.id.tv_name);
			holder.accountTv = (TextView) view.findViewById(R.id.tv_account);
			holder.stateIv = (ImageView) view.findViewById(R.id.iv_state);
			holder.deleteTv = (TextView) view.findViewById(R.id.tv_delete);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		holder.nameTv.setText(mList.get(position).getName());
		holder.accountTv.setText(mList.get(position).getAccount());
		// Both branches set the visibility because a recycled row may still carry the previous
		// row's icon state.
		if (mList.get(position).isSelected()) {
			holder.stateIv.setVisibility(View.VISIBLE);
		} else {
			holder.stateIv.setVisibility(View.GONE);
		}
		// The listener is set again on every bind so that a recycled row deletes its current
		// position, not the position it was first created for.
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteDialog(position);
			}
		});
		return view;
	}

	private void showDeleteDialog(final int position) {
		final MakeSureDialogFragment dialogFragment = new MakeSureDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", "确定删除？");
		bundle.putString("content", "将要删除 " + mList.get(position).getName());
		dialogFragment.setArguments(bundle);
		dialogFragment.show(mActivity.getSupportFragmentManager(), "dialogFragment");
		// With cancelable set to false, the back key and taps outside cannot close the dialog.
		dialogFragment.setCancelable(false);
		dialogFragment.setClickSureListener(new ClickSure() {
			@Override
			public void clickSure() {
				dialogFragment.dismiss();
				// The server ID comes from the row at this index when the user confirms. The
				// position goes along only so the success callback can remove the same row.
				mDeleteOutEmailPresenter.sendRequest(mList.get(position).getId(), position);
			}
		});
	}

	/**
	 * Caches the four child views of one row; it is stored as the row view's tag.
	 */
	class ViewHolder {
		TextView nameTv;
		TextView accountTv;
		ImageView stateIv;
		TextView deleteTv;
	}
}
