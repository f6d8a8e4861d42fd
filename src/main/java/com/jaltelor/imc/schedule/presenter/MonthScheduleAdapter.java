/*
 * Lists ScheduleMonthBean rows, each with a user name and a schedule count, and reuses row views
 * through a ViewHolder kept in the view tag. Only the detail text reacts to taps; it reports the
 * row position to the shared OnItemClickListener interface, which must be set before any detail
 * tap.
 */
package com.jaltelor.imc.schedule.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.ScheduleMonthBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;

import java.util.List;

public class MonthScheduleAdapter extends BaseAdapter {

    private   List<ScheduleMonthBean> mData ;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;


    public MonthScheduleAdapter(List<ScheduleMonthBean> data) {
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
        // Returns the bean itself, so callers can cast the result to ScheduleMonthBean.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Views are inflated and looked up once; recycled rows reuse the holder stored in the tag.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.listview_month_schedule_count, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mOutTimesTv = (TextView) convertView.findViewById(R.id.tv_out_time_count);
            viewHolder.mDetailTv = (TextView) convertView.findViewById(R.id.tv_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ScheduleMonthBean scheduleMonthBean = mData.get(position);

        viewHolder.mNameTv.setText(scheduleMonthBean.getUserName());
        // Appending to an empty string gives setText text. An int would be taken as a string
        // resource id.
        viewHolder.mOutTimesTv.setText(scheduleMonthBean.getMyScheduleCount()+"");
        // A new listener is attached on every bind, so a recycled view reports its current
        // position, not the one it first showed.
        viewHolder.mDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mOnItemClickListener.onItemClick(position);

            }
        });

        return convertView;
    }



    class ViewHolder {
        TextView mNameTv;
        TextView mOutTimesTv;
        TextView mDetailTv;

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
