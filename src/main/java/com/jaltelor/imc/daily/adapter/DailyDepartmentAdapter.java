/*
 * Shows department names in a RecyclerView, with an optional header view before the data rows and
 * an optional footer view after them. getItemViewType, onCreateViewHolder, onBindViewHolder and
 * getItemCount share one rule: the header, when set, is position 0, and the footer, when set, is
 * the last position. Data rows are therefore shifted by one whenever a header exists. Taps on a
 * name report the data index, not the adapter position, through the inherited item click listener.
 */
package com.jaltelor.imc.daily.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DailyUnitBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class DailyDepartmentAdapter extends BaseRecyclerViewAdapter {

  class ViewHolder extends RecyclerView.ViewHolder {

    TextView mTv;
    TextView mSixTv;

    /**
     * Header and footer holders skip the lookups and leave mTv and mSixTv null. onBindViewHolder
     * returns before touching them for those types.
     */
    public ViewHolder(View view) {

      super(view);
      if (view == mHeaderView) {
        return;
      }
      if (view == mFooterView) {
        return;
      }
      mTv = (TextView) view.findViewById(R.id.tv_depart_name);
      mSixTv = (TextView) view.findViewById(R.id.tv_six_size);
    }
  }

  private List<DailyUnitBean> mData;
  private LayoutInflater mInflater;

  /**
   * The three values must stay distinct, because onCreateViewHolder picks the holder kind only by
   * comparing viewType against them.
   */
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_NORMAL = 2;
  private static final int TYPE_FOOTER = 1;

  private View mHeaderView;
  private View mFooterView;

  public DailyDepartmentAdapter(List<DailyUnitBean> datas) {
    mData = datas;
    mInflater = LayoutInflater.from(AppContext.getInstance());
  }

  public View getmHeaderView() {
    return mHeaderView;
  }

  /**
   * Setting a header shifts every data row down by one, which the insert at position 0 reports.
   */
  public void setHeaderView(View headerView) {
    mHeaderView = headerView;
    notifyItemInserted(0);
  }

  public View getFooterView() {
    return mFooterView;
  }

  public void setFooterView(View footerView) {
    mFooterView = footerView;
    // The new footer is already counted at this point, so getItemCount() - 1 is its own position.
    // For example, 5 data rows plus a header give 7 items, and the footer sits at 6.
    notifyItemInserted(getItemCount() - 1);
  }

  @Override
  public int getItemViewType(int position) {
    if (mHeaderView == null && mFooterView == null) {
      return TYPE_NORMAL;
    }
    // The first position is the header and the last is the footer, when each is set. Every other
    // position is a normal row.
    if (mHeaderView != null && position == 0) {
      return TYPE_HEADER;
    }
    if (mFooterView != null && position == getItemCount() - 1) {
      return TYPE_FOOTER;
    }
    return TYPE_NORMAL;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Checking the view type alone is not enough; the header view must also exist before the
    // holder can be built around it.
    if (mHeaderView != null && viewType == TYPE_HEADER) {
      return new ViewHolder(mHeaderView);
    }
    if (mFooterView != null && viewType == TYPE_FOOTER) {
      return new ViewHolder(mFooterView);
    }
    return new ViewHolder(
        mInflater.inflate(R.layout.record_comment_department_item, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    if (getItemViewType(position) == TYPE_FOOTER) {
      return;
    }
    if (getItemViewType(position) == TYPE_HEADER) {
      return;
    }
    if (holder instanceof ViewHolder) {
      ViewHolder myHolder = (ViewHolder) holder;
      // For example, with a header set, adapter position 3 maps to mData index 2.
      final int index = mHeaderView == null ? position : position - 1;
      final DailyUnitBean bean = mData.get(index);
      String name = bean.getName();
      // Names longer than six characters are cut to six. A name of exactly six characters, after
      // cutting, goes to mSixTv, and shorter ones go to mTv. For example, "ABCDEFGH" becomes
      // "ABCDEF" in mSixTv, while "ABC" appears in mTv.
      if (name.length() > 6) {
        name = name.substring(0, 6);
      }
      if (name.length() > 5 && name.length() < 7) {
        myHolder.mSixTv.setVisibility(View.VISIBLE);
        myHolder.mTv.setVisibility(View.GONE);
        myHolder.mSixTv.setText(name);
      } else {
        myHolder.mSixTv.setVisibility(View.GONE);
        myHolder.mTv.setVisibility(View.VISIBLE);
        myHolder.mTv.setText(name);
      }
      // Both views get the selection state, so whichever one is visible reflects it.
      myHolder.mSixTv.setSelected(bean.isSelect());
      myHolder.mTv.setSelected(bean.isSelect());
      myHolder.mTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mItemClickListener != null) {
            // The data index is captured at bind time, not read from the holder when clicked.
            mItemClickListener.onItemClick(index);
          }
        }
      });

      myHolder.mSixTv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mItemClickListener != null) {
            mItemClickListener.onItemClick(index);
          }
        }
      });
    }
  }

  @Override
  public int getItemCount() {
    // Starts from the data size plus both extras, then removes each one that is absent. For
    // example, 4 data rows with only a header give 5.
    int count = mData.size() + 2;
    if (mHeaderView == null) {
      count--;
    }
    if (mFooterView == null) {
      count--;
    }
    return count;
  }
}
