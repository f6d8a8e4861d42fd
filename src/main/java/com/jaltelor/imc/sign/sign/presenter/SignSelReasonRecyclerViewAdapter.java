/*
 * SignReasonBean rows are listed here, and the adapter keeps a single selection itself. A tap
 * marks the tapped bean selected, clears the bean at mOldPosition, remembers the new position,
 * reports it and rebinds all rows. After that rebind, each row's selected look follows its bean's
 * flag.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.SignReasonBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class SignSelReasonRecyclerViewAdapter extends BaseRecyclerViewAdapter {
	private List<SignReasonBean> mDateList;
	private LayoutInflater mInflater;
	private AppContext mAppContext;
	/**
	 * Position of the last tapped row, or -1 before any tap.
	 */
	private int mOldPosition = -1;  //默认

	public SignSelReasonRecyclerViewAdapter(List<SignReasonBean> dateList) {
		this.mDateList = dateList;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
	                                                  int itemType) {
		return new MyViewHolder(
				mInflater.inflate(R.layout.recyclerview_sign, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final MyViewHolder myViewHolder = (MyViewHolder) holder;
		final SignReasonBean bean = mDateList.get(position);
		String textString = bean.getReasonName();
		// Reason names must be non-null here. A name longer than six characters is cut to six; a
		// name of exactly six then uses mFirst_tv, and any shorter one uses mTextView.
		if (textString.length() > 6) {
			textString = textString.substring(0, 6);
		}
		if (textString.length() > 5 && textString.length() < 7) {
			myViewHolder.mFirst_tv.setVisibility(View.VISIBLE);
			myViewHolder.mTextView.setVisibility(View.GONE);
			myViewHolder.mFirst_tv.setText(textString);
		} else {
			myViewHolder.mFirst_tv.setVisibility(View.GONE);
			myViewHolder.mTextView.setVisibility(View.VISIBLE);
			myViewHolder.mTextView.setText(textString);
		}
		myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing changes unless a listener is set. Example: with row 2 chosen, tapping
				// row 5 selects 5, clears 2, stores 5, reports 5 and refreshes; tapping row 5
				// again leaves it selected.
				if (mItemClickListener != null) {
					bean.setSelected(true);
					if (mOldPosition != -1 && mOldPosition != position) {
						mDateList.get(mOldPosition).setSelected(false);
					}
					mOldPosition = position;
					mItemClickListener.onItemClick(position);
					notifyDataSetChanged();
				}
			}
		});
		// Both text views take the flag, since either one may be the visible one.
		myViewHolder.mTextView.setSelected(bean.isSelected());
		myViewHolder.mFirst_tv.setSelected(bean.isSelected());
	}

	@Override
	public int getItemCount() {
		return mDateList.size();
	}

	static class MyViewHolder extends RecyclerView.ViewHolder {
		TextView mTextView;
		TextView mFirst_tv;

		public MyViewHolder(View itemView) {
			super(itemView);
			mTextView = (TextView) itemView.findViewById(R.id.tv);
			mFirst_tv = (TextView) itemView.findViewById(R.id.first_tv);
		}
	}
}
