/*
 * Binds per-user late-arrival summaries, each row showing a user name and a total count. Inside
 * each row it builds a nested list: one date block per ChiDaoBean and, under each date block, one
 * line per comma-separated merge string. The outer row is recycled through a ViewHolder. The
 * nested views are removed and inflated again on every bind, first by getDateView and then by
 * getSignView. Each merge string is indexed as three comma-separated fields: sign name, minutes
 * and time.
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

//汇总	姓名	迟到次数	周
public class MyLaterDetaiAllAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final AppContext mAppContext;
    private List<DailyAll> mData;

    public MyLaterDetaiAllAdapter(List<DailyAll> mData) {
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
            convertView = mInflater.inflate(R.layout.item_my_later_detail_by_week, parent, false);
            holder = new ViewHolder();
            holder.mDateTv = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.mMinTv = (TextView) convertView
                    .findViewById(R.id.tv_min);
            holder.mLl = (LinearLayout) convertView
                    .findViewById(R.id.container_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DailyAll dailyDay = mData.get(position);
        holder.mDateTv.setText(dailyDay.getUserName());
        // The count is shown with a literal count suffix appended.
        holder.mMinTv.setText(dailyDay.getCount() + "次");
        List<DailyDay.ChiDaoBean> chiDaoBeans = dailyDay.getChiDao();
        getDateView(holder.mLl, chiDaoBeans);
        return convertView;
    }

    /**
     * Clears the container first because a recycled row still holds the date blocks of its
     * previous record; without this, blocks would pile up on each bind.
     */
    private void getDateView(LinearLayout ll, List<DailyDay.ChiDaoBean> list) {
        ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(mAppContext).inflate(R.layout.item_date_ll, ll, false);
            ll.addView(view);
            TextView dateTv = (TextView) view.findViewById(R.id.tv_date);
            LinearLayout signLl = (LinearLayout) view.findViewById(R.id.container_ll);
            DailyDay.ChiDaoBean chiDaoBean = list.get(i);
            String date = chiDaoBean.getDate();
            // Keeps the text after the first hyphen, so "YYYY-MM-DD" becomes "MM-DD". With no
            // hyphen, indexOf returns -1, the start index becomes 0, and the whole string stays.
            date = date.substring(date.indexOf("-")+1,date.length());
            dateTv.setText(date);
            List<String> merges = chiDaoBean.getMerge();
            // Fills this date block's own inner container, not the outer row container.
            getSignView(signLl, merges);
        }
    }

    /**
     * Clears the container, then inflates one line per merge string. Example: "A,15,T" shows A as
     * the name, 15 inside the late-minutes text, and T as the time; any fields after the third are
     * ignored.
     */
    private void getSignView(LinearLayout ll, List<String> list) {
        ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(mAppContext).inflate(R.layout.item_ll_later_all_detail, ll, false);
            ll.addView(view);
            TextView mSignNameTv = (TextView) view.findViewById(R.id.tv_sign_name);
            TextView mLaterMinTv = (TextView) view.findViewById(R.id.tv_later_min);
            TextView mTimeTv = (TextView) view.findViewById(R.id.tv_time);
            String merge = list.get(i);
            String[] strings = merge.split(",");
            mSignNameTv.setText(strings[0]);
            mLaterMinTv.setText("迟到"+strings[1]+"分钟");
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
    }

}
