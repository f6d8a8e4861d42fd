/*
 * Feeds a ListView with one row per UnitBean, showing only its unit name. Rows are inflated once
 * and reused through a ViewHolder kept as the view's tag. The caller's list is read directly on
 * each call, so changes to it appear after notifyDataSetChanged.
 */
package com.jaltelor.imc.login.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.UnitBean;

import java.util.List;

public class SelUnitAdapter extends BaseAdapter {


    private List<UnitBean> mData;
    private Context mContext;

    public SelUnitAdapter(List<UnitBean> data, Context context) {
        mData = data;
        mContext = context;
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
        // The position doubles as the id, so ids follow list order rather than staying with a
        // unit.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no recycled row is available; otherwise its tag already holds
        // the holder built here.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_select, null);
            vh.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tv.setText(mData.get(position).getUnitName());
        return convertView;
    }

    static class ViewHolder {
        TextView tv;
    }
}
