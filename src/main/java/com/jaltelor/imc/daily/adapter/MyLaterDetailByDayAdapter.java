/*
 * Binds one flat row per DailyDay.ChiDaoBean, showing the user name, the late minutes, the
 * attendance slot name and the time. The late minutes appear twice: on their own and inside the
 * late-minutes text. The slot name comes from DailySignActivity.getAtteRecordName applied to the
 * record's time index. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.jaltelor.imc.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.model.DailyDay;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class MyLaterDetailByDayAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final AppContext mAppContext;
    private List<DailyDay.ChiDaoBean> mData;

    public MyLaterDetailByDayAdapter(List<DailyDay.ChiDaoBean> list) {
        mData = list;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_later_detail_by_day, parent, false);
            holder = new ViewHolder();
            holder.mNameTv = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.mMinTv = (TextView) convertView
                    .findViewById(R.id.tv_min);
            holder.minTv = (TextView) convertView.findViewById(R.id.tv_later_min);
            holder.mDailyTv = (TextView) convertView.findViewById(R.id.tv_sign_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyDay.ChiDaoBean chiDaoBean = mData.get(position);
        holder.mNameTv.setText(chiDaoBean.getUserName());
        // The same getLateMin value fills both this view and the next one, each with different
        // surrounding text.
        holder.mMinTv.setText(chiDaoBean.getLateMin()+"分钟");
        holder.minTv.setText("迟到"+chiDaoBean.getLateMin()+"分钟");
        // The numeric time index is turned into display text by DailySignActivity.
        holder.mDailyTv.setText(DailySignActivity.getAtteRecordName(chiDaoBean.getTimeIndex()));
        holder.timeTv.setText(chiDaoBean.getAtteTime());
        return convertView;
    }

    /**
     * Replaces the container's children with one inflated item_ll_later_detail view per element;
     * only the list's size is read, so three elements give three children.
     */
    private void getSignView(LinearLayout ll, List list) {
        ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View signView = LayoutInflater.from(mAppContext).inflate(R.layout.item_ll_later_detail, ll, false);
            ll.addView(signView);
        }
    }

    /**
     * Cached child views of one row.
     */
    class ViewHolder {
        TextView mNameTv;
        TextView mMinTv;
        TextView minTv;
        TextView mDailyTv;
        TextView timeTv;
    }

}
