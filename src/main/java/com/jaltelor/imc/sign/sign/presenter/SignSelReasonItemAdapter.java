/*
 * Reasons are listed by name. Selection comes only from each Reason's own selected flag, read on
 * every bind. A tap just reports the position through the inherited item click listener, so
 * whoever owns the list changes the flags and refreshes. Names are cut to six characters, and a
 * six-character name goes in a separate text view.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class SignSelReasonItemAdapter extends BaseRecyclerViewAdapter {
	private List<SignReasonNewBean.Reason> mData;
	private LayoutInflater mInflater;
	private AppContext mAppContext;
	/**
	 * Holds the position of the last row bound with its selected flag set, or -1 before any such
	 * row.
	 */
	private int mOldPosition = -1;  //默认

	public SignSelReasonItemAdapter(List<SignReasonNewBean.Reason> data) {
		this.mData = data;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(
				mInflater.inflate(R.layout.recyclerview_sign, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		SignReasonNewBean.Reason reason = mData.get(position);
		String content = reason.getReasonName();
		if (reason.isSelected()) {
			mOldPosition = position;
			viewHolder.mFirst_tv.setSelected(true);
			viewHolder.mTv.setSelected(true);
		} else {
			viewHolder.mFirst_tv.setSelected(false);
			viewHolder.mTv.setSelected(false);
		}

		// A name longer than six characters is cut to its first six, and a null name stays null.
		if (content != null) {
			if (content.length() > 6) {
				content = content.substring(0, 6);
			}
		}
		// After the cut, only a name of exactly six characters passes this test. Example: an
		// eight-character name becomes six and goes to mFirst_tv, while a four-character name or a
		// null goes to mTv.
		if (content != null && content.length() > 5 && content.length() < 7) {
			viewHolder.mFirst_tv.setVisibility(View.VISIBLE);
			viewHolder.mTv.setVisibility(View.GONE);
			viewHolder.mFirst_tv.setText(content);
		} else {
			viewHolder.mFirst_tv.setVisibility(View.GONE);
			viewHolder.mTv.setVisibility(View.VISIBLE);
			viewHolder.mTv.setText(content);
		}
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(position);
				}
			}
		});
		viewHolder.mTv.setSelected(reason.isSelected());
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView mTv;
		TextView mFirst_tv;

		public ViewHolder(View itemView) {
			super(itemView);
			mTv = (TextView) itemView.findViewById(R.id.tv);
			mFirst_tv = (TextView) itemView.findViewById(R.id.first_tv);
		}
	}
}
