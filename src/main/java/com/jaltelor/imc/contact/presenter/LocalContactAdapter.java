/*
 * Adapts a list of ContactBean to rows showing an optional letter header, photo, name and number.
 * Rows are recycled through a ViewHolder stored as the view's tag. A header appears on the first
 * row and wherever the start string rises above the previous row's, so the data must already be
 * sorted ascending, as ContactBean.compareTo orders it.
 */
package com.jaltelor.imc.contact.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.model.ContactBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 用于显示本地联系人列表
 */

public class LocalContactAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's changes show after notifyDataSetChanged.
     */
    private List<ContactBean> mData;
    private LayoutInflater mInflater;
    private AppContext mContext;
    private Pattern mPattern;


    public LocalContactAdapter(List<ContactBean> data) {
        mData = data;
        mContext = AppContext.getInstance();
        mPattern = Pattern.compile("[A-Z]");
        // Inflates with the context from AppContext.getInstance rather than the parent's context.
        mInflater = LayoutInflater.from(mContext);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The parent supplies layout params, but attachToRoot is false because the ListView
            // adds the row itself.
            convertView = mInflater.inflate(R.layout.listview_phone_phone, parent, false);
            holder = new ViewHolder();
            holder.startLl = (LinearLayout) convertView.findViewById(R.id.ll_start);
            holder.startTv = (TextView) convertView.findViewById(R.id.tv_start);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.numberTv = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //当该条开头和上一条不相同时（第一条也==0时）就显示字母
        if (position == 0) {
            holder.startLl.setVisibility(View.VISIBLE);
            holder.startTv.setText(mData.get(position).getStart());
        } else if (mData.get(position).getStart().compareTo(mData.get(position - 1).getStart()) > 0) {
            holder.startLl.setVisibility(View.VISIBLE);
            holder.startTv.setText(mData.get(position).getStart());
        } else {
            // Visibility is set on every branch because a recycled row may still show a header
            // from its previous position.
            holder.startLl.setVisibility(View.GONE);
        }

        // A null photo clears the image, so a recycled row does not keep the previous contact's
        // photo.
        holder.iv.setImageBitmap(mData.get(position).getPhoto());

        holder.nameTv.setText(mData.get(position).getName());

        holder.numberTv.setText(mData.get(position).getNumber());
        return convertView;
    }

    public static class ViewHolder {
        LinearLayout startLl;
        TextView startTv;
        ImageView iv;
        TextView nameTv;
        TextView numberTv;
    }
}
