/*
 * Binds per-user missed-check-in summaries, each row showing a user name and a count. Under the
 * name it builds one date block per WeiDaKaBean, with one text line per merge string beneath each
 * block. The outer row is recycled through a ViewHolder. getDateView and getSignView clear and
 * re-inflate the nested views on every bind. Each merge string is shown whole, without splitting.
 */
package com.jaltelor.imc.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DailyAll;
import com.jaltelor.imc.daily.model.DailyDay;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class MyUnCheckDetaiAllAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final AppContext mAppContext;
    private List<DailyAll> mData;

    public MyUnCheckDetaiAllAdapter(List<DailyAll> mData) {
        this.mData = mData;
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
            convertView = mInflater.inflate(R.layout.item_ll_un_check_in_detail_by_week, parent, false);
            holder = new ViewHolder();
            holder.mDateTv = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.mCountTv = (TextView) convertView
                    .findViewById(R.id.tv_count);
            holder.mLl = (LinearLayout) convertView
                    .findViewById(R.id.container_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyAll dailyDay = mData.get(position);
        holder.mDateTv.setText(dailyDay.getUserName());
        // The count is shown with a literal count suffix appended.
        holder.mCountTv.setText(dailyDay.getCount() + "次");
        List<DailyDay.WeiDaKaBean> weiDaKaBeans = dailyDay.getWeiDaKa();
        getDateView(holder.mLl, weiDaKaBeans);
        return convertView;
    }

    /**
     * Clears the container first because a recycled row still holds the date blocks of its
     * previous record.
     */
    private void getDateView(LinearLayout ll, List<DailyDay.WeiDaKaBean> list) {
        ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(mAppContext).inflate(R.layout.item_date_ll, ll, false);
            ll.addView(view);
            TextView dateTv = (TextView) view.findViewById(R.id.tv_date);
            LinearLayout signLl = (LinearLayout) view.findViewById(R.id.container_ll);
            DailyDay.WeiDaKaBean weiDaKaBean = list.get(i);
            String date = weiDaKaBean.getDate();
            // Keeps the text after the first hyphen, so "YYYY-MM-DD" becomes "MM-DD"; with no
            // hyphen, the start index is 0 and the string is unchanged.
            date = date.substring(date.indexOf("-")+1,date.length());
            dateTv.setText(date);
            List<String> mergeBeans = weiDaKaBean.getMerge();
            getSignView(signLl, mergeBeans);
        }
    }

    /**
     * Clears the container, then inflates one line per element and shows each element as-is in
     * tv_sign_name. An empty list leaves the container empty.
     */
    private void getSignView(LinearLayout ll, List<String> list) {
        ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View signView = LayoutInflater.from(mAppContext).inflate(R.layout.item_ll_un_check_in_all_detail, ll, false);
            ll.addView(signView);
            TextView signName = (TextView) signView.findViewById(R.id.tv_sign_name);
            String merge = list.get(i);
            signName.setText(merge);
        }
    }

    /**
     * Cached child views of one outer row.
     */
    class ViewHolder {
        TextView mDateTv;
        TextView mCountTv;
        LinearLayout mLl;
    }

}
