/*
 * Adapts the top-level NetContactBean nodes to one text row each, showing the name and colouring
 * the row by its selected flag. Rows are recycled through a ViewHolder kept in the view's tag, and
 * the list is held by reference, so selection changes made by the caller show after
 * notifyDataSetChanged.
 */
package com.jaltelor.imc.contact.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.model.NetContactBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

/**
 * 联系人的适配器
 */
public class NetContactLeftAdapter extends BaseAdapter {
    private List<NetContactBean> mDataList;
    private Context mContext;

    public NetContactLeftAdapter(List<NetContactBean> dataList) {
        mDataList = dataList;
        mContext = AppContext.getInstance();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with the AppContext instance rather than the parent's context; attachToRoot
            // is false because the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_net_contact_left, parent,
                    false);
            holder.mTv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NetContactBean bean = mDataList.get(position);
        holder.mTv.setText(bean.getName());
        // Both branches set the background and the text colour, because a recycled row may come
        // from a selected item. The selected row is light grey with black text, and the others are
        // blue with white text.
        if (bean.isSelected()) {
            holder.mTv.setBackgroundColor(mContext.getResources().getColor(R.color.light_grey));
            holder.mTv.setTextColor(MyConfig.BLACK);
        } else {
            holder.mTv.setBackgroundColor(mContext.getResources().getColor(R.color.blue_bac));
            holder.mTv.setTextColor(MyConfig.WHITE);
        }
        return convertView;
    }

    static class ViewHolder {
        /**
         * Caches the single text view so findViewById runs only when a row is first inflated.
         */
        TextView mTv;
    }
}
