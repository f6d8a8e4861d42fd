/*
 * Adapter that shows one row per discussion group, displaying only the GroupName from each map in
 * the list given at construction. Rows are recycled through a ViewHolder kept in the view's tag,
 * and the item id is simply the position.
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

public class DiscussGroupListViewAdapter extends BaseAdapter {

    private List<Map<String, Object>> mData;
    private Context mContext;

    public DiscussGroupListViewAdapter(Context context, List<Map<String, Object>> data) {
        mContext = context;
        // The caller's list is kept by reference, so changes to it appear after
        // notifyDataSetChanged.
        mData = data;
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

        // GroupName must be a CharSequence or null; any other type fails the cast.
        viewHolder.nameTv.setText((CharSequence) mData.get(position).get("GroupName"));

        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
    }
}
