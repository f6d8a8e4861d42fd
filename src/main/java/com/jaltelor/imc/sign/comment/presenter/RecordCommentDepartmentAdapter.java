/*
 * Feeds a RecyclerView with department name chips built from a list of SignDepartBean, with an
 * optional header view at the top and an optional footer view at the bottom. getItemCount,
 * getItemViewType and onBindViewHolder share one layout rule. Position 0 is the header when one is
 * set, and the last position is the footer when one is set. Every other position maps to the data
 * list, shifted by one if there is a header. Header and footer views are wrapped in ViewHolders as
 * they are and never bound; only normal rows get text, selection state and click listeners.
 */
package com.jaltelor.imc.sign.comment.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class RecordCommentDepartmentAdapter extends BaseRecyclerViewAdapter {

    /**
     * View type codes returned by getItemViewType and passed back into onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_NORMAL = 2;
    private List<SignDepartBean> mData;
    private LayoutInflater mInflater;

    public View getmHeaderView() {
        return mHeaderView;
    }

    private View mHeaderView;
    private View mFooterView;


    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View mFooterView) {
        this.mFooterView = mFooterView;
        // Notifies after the field is set, so getItemCount already counts the footer and the index
        // points at its new last slot.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setHeaderView(View mHeaderView) {
        this.mHeaderView = mHeaderView;
        // The header always takes position 0, which shifts every data row down by one.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        // With neither extra view set, every position is a data row.
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    public RecordCommentDepartmentAdapter(List<SignDepartBean> data) {
        this.mData = data;
        mInflater = LayoutInflater.from(AppContext.getInstance());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer are single prebuilt views, so they are wrapped directly instead of
        // inflating the item layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ViewHolder(mFooterView);
        }
        View view = mInflater.inflate(R.layout.record_comment_department_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (getItemViewType(position) == TYPE_NORMAL) {
            if (holder instanceof ViewHolder) {
                final ViewHolder viewHolder = (ViewHolder) holder;
                // Undoes the header offset: with a header, adapter position 3 reads mData index 2.
                SignDepartBean mData1 = mData.get(mHeaderView == null ? position : position - 1);
                String organizationName = mData1.getOrganizationName();
                // Names are cut to at most six characters, so an eight-character name keeps its
                // first six.
                if (organizationName.length() > 6) {
                    organizationName = organizationName.substring(0, 6);
                }

                // Only a name of exactly six characters after truncation goes to mSixTv; shorter
                // names use mTv. Each branch hides the other view, so a recycled holder never
                // shows both.
                if (organizationName.length() > 5 && organizationName.length() < 7) {
                    viewHolder.mSixTv.setVisibility(View.VISIBLE);
                    viewHolder.mTv.setVisibility(View.GONE);
                    viewHolder.mSixTv.setText(organizationName);
                } else {
                    viewHolder.mSixTv.setVisibility(View.GONE);
                    viewHolder.mTv.setVisibility(View.VISIBLE);
                    viewHolder.mTv.setText(organizationName);
                }
                // Both views carry the bean's selection state, whichever one is visible.
                viewHolder.mSixTv.setSelected(mData1.isSelect());
                viewHolder.mTv.setSelected(mData1.isSelect());

                // Reports the adapter position, header included, to the inherited
                // mItemClickListener. The listener is checked at click time, so it may be set
                // after binding.
                viewHolder.mTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(position);
                        }
                    }
                });
                viewHolder.mSixTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        } else if (getItemViewType(position) == TYPE_HEADER) {
            return;
        } else {
            return;
        }
    }

    @Override
    public int getItemCount() {
        // Starts from data plus header plus footer and drops one for each missing view, so 4 beans
        // with only a header give 5.
        int i = mData.size() + 2;
        if (mHeaderView == null) {
            i--;
        }
        if (mFooterView == null) {
            i--;
        }
        return i;
    }


    /**
     * Holds the two name views for data rows. For header or footer views the lookups are skipped
     * and both fields stay null; onBindViewHolder only reads them for TYPE_NORMAL.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTv;
        TextView mSixTv;

        public ViewHolder(View itemView) {
            super(itemView);

            // Compares by identity against the adapter's current header and footer views.
            if (itemView == mHeaderView) {
                return;
            }
            if (itemView == mFooterView) {
                return;
            } else {
                mTv = (TextView) itemView.findViewById(R.id.tv_depart_name);
                mSixTv = (TextView) itemView.findViewById(R.id.tv_six_size);
            }
        }
    }
}
