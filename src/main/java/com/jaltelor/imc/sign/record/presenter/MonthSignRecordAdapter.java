/*
 * ListView adapter that shows one row per DepartMonthBean: the member's name and three monthly
 * counts (sign times, units and days). Rows reuse their views through a ViewHolder stored as the
 * view tag. The detail text passes the row position to the OnItemClickListener set by
 * setOnItemClickListener.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.DepartMonthBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;

import java.util.List;

public class MonthSignRecordAdapter extends BaseAdapter {
    
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    private List<DepartMonthBean> mData;

    public MonthSignRecordAdapter(List<DepartMonthBean> data) {
        // The list is kept by reference, so the caller's later changes to it appear once the
        // adapter is told to refresh.
        mData = data;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike DaySignRecordAdapter, this returns the bean at the position.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_month_sign_record, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mOutTimesTv = (TextView) convertView.findViewById(R.id.tv_out_time_count);
            viewHolder.mOutUnitNumTv = (TextView) convertView.findViewById(R.id.tv_out_unit_count);
            viewHolder.mDetailTv = (TextView) convertView.findViewById(R.id.tv_detail);
            viewHolder.mOutDaysTv = (TextView) convertView.findViewById(R.id.tv_out_day_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DepartMonthBean departMonthBean = mData.get(position);

        // A suffix is appended when isRelease is false; when it is true, the name is shown alone.
        String release = departMonthBean.isRelease() ? "" : "（已离职）";
        viewHolder.mNameTv.setText(departMonthBean.getUserName() + release);
        // Concatenating with "" passes a String; TextView.setText(int) would treat the count as a
        // resource id.
        viewHolder.mOutTimesTv.setText("" + departMonthBean.getCountTime());
        viewHolder.mOutUnitNumTv.setText("" + departMonthBean.getCountUnit());
        viewHolder.mOutDaysTv.setText("" + departMonthBean.getCountDay());
        // A fresh listener is set on each bind so a recycled row reports its current position. The
        // listener is called without a null check, so setOnItemClickListener must have been called
        // before any detail click.
        viewHolder.mDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(position);
            }
        });

        return convertView;
    }

    /**
     * Caches the five TextViews of one row so rebinding avoids findViewById.
     */
    class ViewHolder {
        TextView mNameTv;
        TextView mOutTimesTv;
        TextView mOutUnitNumTv;
        TextView mDetailTv;
        TextView mOutDaysTv;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
