/*
 * Binds DailyWeek.ChiDao entries to rows showing a date, a minutes total and a type label supplied
 * by the caller. Each row also gets one inflated line per comma-separated merge string. The type
 * string from the constructor is used twice: as the row's type text and as the prefix of each
 * line's minutes text. Outer rows are recycled through a ViewHolder, while the inner lines are
 * rebuilt on every bind.
 */
package com.jaltelor.imc.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class MyLaterDetaiByWeekAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final AppContext mAppContext;
    private List<DailyWeek.ChiDao> mData;
    /**
     * Set from the constructor argument; the "" default only holds before the constructor assigns
     * it.
     */
    private String type="";

    public MyLaterDetaiByWeekAdapter(List<DailyWeek.ChiDao> mData, String type) {
        this.mData = mData;
        this.type = type;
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
            convertView = mInflater.inflate(R.layout.item_my_later_detail_by_week, parent, false);
            holder = new ViewHolder();
            holder.mDateTv = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.mMinTv = (TextView) convertView
                    .findViewById(R.id.tv_min);
            holder.mTypeTv = (TextView) convertView
                    .findViewById(R.id.tv_type);
            holder.mLl = (LinearLayout) convertView
                    .findViewById(R.id.container_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyWeek.ChiDao chiDao = mData.get(position);
        // The date goes into the view with id tv_name, held as mDateTv.
        holder.mDateTv.setText(chiDao.getDate());
        holder.mTypeTv.setText(type);
        holder.mMinTv.setText(chiDao.getLateMin() + "分钟");
        List<String> chiDaoBeans = chiDao.getMerge();
        getSignView(holder.mLl,  chiDaoBeans);
        return convertView;
    }

    private void getSignView(LinearLayout ll, List<String> list) {
        // Clearing first stops a recycled row from keeping the lines of the record it showed
        // before.
        ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(mAppContext).inflate(R.layout.item_ll_later_detail, ll, false);
            ll.addView(view);
            TextView mSignNameTv = (TextView) view.findViewById(R.id.tv_sign_name);
            TextView mLaterMinTv = (TextView) view.findViewById(R.id.tv_later_min);
            TextView mTimeTv = (TextView) view.findViewById(R.id.tv_time);
            String merge = list.get(i);
            String[] strings = merge.split(",");
            mSignNameTv.setText(strings[0]);
            // Example: with type T and merge "A,20,X", this shows T followed by 20 and the minutes
            // suffix. strings[0] and strings[2] fill the name and time views.
            mLaterMinTv.setText(type+strings[1]+"分钟");
            mTimeTv.setText(strings[2]);
        }
    }
    /**
     * Cached child views of one outer row.
     */
    class ViewHolder {
        TextView mDateTv;
        TextView mMinTv;
        LinearLayout mLl;
        TextView mTypeTv;
    }

}
