/*
 * Binds one row per DailyDay.WeiDaKaBean, showing the user name and a slot name. The slot name
 * comes from DailySignActivity.getUnRecordName applied to the record's time index. Rows are
 * recycled through a ViewHolder kept in the view tag, and a background block is shown only on the
 * first row.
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

public class MyUnCheckInByDayAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final AppContext mAppContext;
    private List<DailyDay.WeiDaKaBean> mData;

    public MyUnCheckInByDayAdapter(List<DailyDay.WeiDaKaBean> list) {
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
            convertView = mInflater.inflate(R.layout.item_my_un_check_in_detail, parent, false);
            holder = new ViewHolder();
            holder.mNameTv = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.mDailyTv = (TextView) convertView.findViewById(R.id.tv_daily);
            holder.mLl = (LinearLayout) convertView.findViewById(R.id.background_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set both ways on every bind, because a recycled view that was once row 0 would otherwise
        // keep the block visible at another position.
        holder.mLl.setVisibility(0==position?View.VISIBLE:View.GONE);
        DailyDay.WeiDaKaBean weiDaKaBean = mData.get(position);
        holder.mNameTv.setText(weiDaKaBean.getUserName());
        // The numeric time index is turned into display text by DailySignActivity.getUnRecordName.
        holder.mDailyTv.setText(DailySignActivity.getUnRecordName(weiDaKaBean.getTimeIndex()));
        return convertView;
    }

    /**
     * Cached child views of one row.
     */
    class ViewHolder {
        TextView mNameTv;
        TextView mDailyTv;
        LinearLayout mLl;
    }

}
