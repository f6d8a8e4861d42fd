/*
 * Shows a horizontal strip of audit days, one cell per AuditDateBean. A cell shows a month header
 * with the day when its month differs from the previous item's, and a plain day number otherwise.
 * The cell at SignOutOverViewActivity.currentPosition reads "今" instead. A count badge appears
 * when the day has entries. A tap forwards the position to the base class's item click listener
 * and moves the single "selected" highlight to the tapped text view.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.SignOutOverViewActivity;
import com.jaltelor.imc.sign.audit.model.AuditDateBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class SignOverViewRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    private List<AuditDateBean> mData;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    /**
     * The one text view currently highlighted across all cells; a tap clears it before selecting
     * the new one, so at most one cell looks selected.
     */
    private TextView mTextView;

    public SignOverViewRecyclerViewAdapter(List<AuditDateBean> data, SignOutOverViewActivity activity) {
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_overview, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        AuditDateBean auditDateBean = mData.get(position);
        String month = auditDateBean.getMonth();
        String day = auditDateBean.getDay();
        boolean isNewMonth;
        // The month of the item before, so the header does not depend on bind order. Position 0
        // never gets a header.
        String firstMonth = position == 0 ? "" : mData.get(position - 1).getMonth();

        if (firstMonth.equals("")) {
            isNewMonth = false;
        } else if (!firstMonth.equals(month)) {
            isNewMonth = true;
        } else {
            isNewMonth = false;
        }
        // The header block and the plain day label are mutually exclusive, and both are set on
        // every bind because holders are recycled.
        viewHolder.mRelFirst.setVisibility(isNewMonth == true ? View.VISIBLE : View.GONE);
        viewHolder.mTextView.setVisibility(isNewMonth == true ? View.GONE : View.VISIBLE);

        if (isNewMonth == true) {
            // currentPosition is a static on the activity, so this adapter reads it on each bind
            // instead of holding its own copy.
            if (SignOutOverViewActivity.currentPosition == position) {
                viewHolder.mFirstDayTv.setText("今");
                viewHolder.mFirstMonthTv.setText("");
                mTextView = viewHolder.mFirstDayTv;
                viewHolder.mFirstDayTv.setSelected(true);

            } else {
                // The month string must be numeric here, or parseInt throws; it is then shown as,
                // for example, "4月".
                viewHolder.mFirstMonthTv.setText(Math.abs(Integer.parseInt(month)) + "月");
                viewHolder.mFirstDayTv.setText(Integer.parseInt(day) + "");

            }
        } else {
            if (SignOutOverViewActivity.currentPosition == position) {
                viewHolder.mTextView.setText("今");
                mTextView = viewHolder.mTextView;
                viewHolder.mTextView.setSelected(true);

            } else {
                viewHolder.mTextView.setText(Integer.parseInt(day) + "");

            }
        }
        // The badge shows only for a positive count, and a count above 1 also gets the red circle
        // background with white text.
        if (auditDateBean.getCount() > 0) {
            viewHolder.mSignCountTv.setVisibility(View.VISIBLE);
            viewHolder.mSignCountTv.setText(auditDateBean.getCount() + "");
            if (auditDateBean.getCount() > 1) {
                setBackground(viewHolder.mSignCountTv, R.drawable.circle_sign_count_red_bac);
                viewHolder.mSignCountTv.setTextColor(mAppContext.getResources().getColor(R.color.white));
            }
        } else {
            viewHolder.mSignCountTv.setVisibility(View.GONE);
        }
        // The header day and the plain label each get a listener, because which one is visible
        // depends on the month check above.
        viewHolder.mFirstDayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap does nothing, not even a highlight change.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                    if (mTextView != null) {
                        mTextView.setSelected(false);
                    }
                    viewHolder.mFirstDayTv.setSelected(true);
                    mTextView = viewHolder.mFirstDayTv;
                }
            }
        });
        viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(position);
                    if (mTextView != null) {
                        mTextView.setSelected(false);
                    }
                    viewHolder.mTextView.setSelected(true);

                    mTextView = viewHolder.mTextView;

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @SuppressWarnings("deprecation")
    private void setBackground(TextView textView, int drawable) {
        // View.setBackground exists from API 16 (Jelly Bean); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(mAppContext.getResources().getDrawable(drawable));
        } else {
            textView.setBackgroundDrawable(mAppContext.getResources().getDrawable(drawable));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRelFirst;
        TextView mFirstMonthTv;
        TextView mFirstDayTv;
        TextView mTextView;
        TextView mSignCountTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mRelFirst = (RelativeLayout) itemView.findViewById(R.id.relative_first);
            mTextView = (TextView) itemView.findViewById(R.id.tv_date);
            mFirstMonthTv = (TextView) itemView.findViewById(R.id.tv_month);
            mFirstDayTv = (TextView) itemView.findViewById(R.id.tv_day);
            mSignCountTv = (TextView) itemView.findViewById(R.id.tv_sign_count);
        }
    }
}
