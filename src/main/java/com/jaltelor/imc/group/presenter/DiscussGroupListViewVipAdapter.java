/*
 * Adapter for the VIP discussion-group list that shows each map's GroupName in the same row layout
 * as the ordinary list. A ViewHolder stored in the row's tag lets recycled rows skip inflating and
 * view lookup, and positions double as item ids.
 */
package com.jaltelor.imc.group.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;

import java.util.List;
import java.util.Map;

public class DiscussGroupListViewVipAdapter extends BaseAdapter {

    private List<Map<String, Object>> mData;
    private Context mContext;

    public DiscussGroupListViewVipAdapter(Context context, List<Map<String, Object>> data) {
        this.mContext = context;
        // Holds the caller's list by reference, so edits made elsewhere show after
        // notifyDataSetChanged.
        this.mData = data;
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

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_discuss_listview_item, parent, false);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The GroupName value must be a CharSequence or null, otherwise the cast throws.
        viewHolder.nameTv.setText((CharSequence) mData.get(position).get("GroupName"));

        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
    }
}
