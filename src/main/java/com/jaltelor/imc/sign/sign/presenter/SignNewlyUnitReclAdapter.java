/*
 * Each UnitBean is shown as a row with its unit name, a left divider and a bottom marker. The
 * selected row is read on every bind from the static SignFragment.selectNewlyUnitPosition. Taps on
 * the name are only reported through OnNewlyUnitClickListener. The adapter never changes the
 * selection itself, so after that static field changes, rows must be rebound for the marker to
 * move.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.SignFragment;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class SignNewlyUnitReclAdapter extends BaseRecyclerViewAdapter {
	private final LayoutInflater mInflater;
	private List<UnitBean> mData;

	public SignNewlyUnitReclAdapter(List<UnitBean> data) {
		this.mData = data;
		mInflater = LayoutInflater.from(AppContext.getInstance());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new NewlyUnitViewHolder(mInflater.inflate(
				R.layout.recyclerview_sign_newly_unit, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		NewlyUnitViewHolder newlyUnitViewHolder = (NewlyUnitViewHolder) holder;
		final UnitBean unitBean = mData.get(position);
		// The first item has no left divider and every later one shows it; both branches are
		// needed because holders are reused across positions.
		if (position == 0) {
			newlyUnitViewHolder.mLeftLine.setVisibility(View.GONE);
		} else {
			newlyUnitViewHolder.mLeftLine.setVisibility(View.VISIBLE);
		}
		newlyUnitViewHolder.mUnitTv.setText(unitBean.getOutUnitName());
		newlyUnitViewHolder.mUnitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener is set, and the value reported is the position
				// captured when the row was bound.
				if (onNewlyUnitClickListener != null) {
					onNewlyUnitClickListener.onNewlyUnitClick(position);
				}
			}
		});
		if (SignFragment.selectNewlyUnitPosition == position) {
			newlyUnitViewHolder.mUnitTv.setSelected(true);
			newlyUnitViewHolder.mBottomLine.setVisibility(View.VISIBLE);
		} else {
			newlyUnitViewHolder.mUnitTv.setSelected(false);
			// INVISIBLE rather than GONE keeps the marker's layout space, so a row keeps its
			// layout whether or not it is selected.
			newlyUnitViewHolder.mBottomLine.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	class NewlyUnitViewHolder extends RecyclerView.ViewHolder {
		TextView mUnitTv;
		ImageView mLeftLine,mBottomLine;

		public NewlyUnitViewHolder(View itemView) {
			super(itemView);
			mUnitTv = (TextView) itemView.findViewById(R.id.tv_unit);
			mLeftLine = (ImageView) itemView.findViewById(R.id.left_line);
			mBottomLine = (ImageView) itemView.findViewById(R.id.line_bottom);
		}
	}

	private OnNewlyUnitClickListener onNewlyUnitClickListener;

	public void setOnNewlyUnitClickListener(OnNewlyUnitClickListener onNewlyUnitClickListener) {
		this.onNewlyUnitClickListener = onNewlyUnitClickListener;
	}

	public interface OnNewlyUnitClickListener {
		void onNewlyUnitClick(int position);
	}
}
