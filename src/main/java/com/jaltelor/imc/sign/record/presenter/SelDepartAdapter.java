/*
 * Supplies the rows of a department list. Each row inflates listview_sel_depart and shows the
 * organization name of the SignDepartBean at that position. The list passed in is kept by
 * reference, so the count and rows follow whatever it holds when the list view next asks. Recycled
 * rows keep a ViewHolder as their tag so the TextView lookup happens only once per view.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class SelDepartAdapter extends BaseAdapter {
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    private List<SignDepartBean> mData;

    public SelDepartAdapter(List<SignDepartBean> data) {
        mData = data;
        mAppContext = AppContext.getInstance();
        // The inflater is built from the application context that AppContext.getInstance()
        // returns, not from an activity.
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
        // The id is just the position, so ids move whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means a new row must be inflated; otherwise the holder saved in its
        // tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_sel_depart, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mDepartTv = (TextView) convertView.findViewById(R.id.tv_depart);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SignDepartBean bean = mData.get(position);
        viewHolder.mDepartTv.setText(bean.getOrganizationName());
        return convertView;
    }

    class ViewHolder {
        TextView mDepartTv;

    }
}
