/*
 * Adapter for the groups a person can be added to. Each row shows a GroupName and an add icon
 * whose visibility follows the item's state flag, and rows reuse a ViewHolder stored in the view
 * tag.
 */
package com.jaltelor.imc.group.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;

import java.util.List;
import java.util.Map;

public class GroupAddToAdapter extends BaseAdapter {

    private List<Map<String, Object>> mData;
    private Context mContext;

    /**
     * Note the argument order: data comes first, then context, unlike the discussion-group
     * adapters.
     */
    public GroupAddToAdapter(List<Map<String, Object>> data, Context context) {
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
        return position;
    }

    /**
     * ListView优化,使用ViewHolder
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {

            viewHolder = new ViewHolder();
            // Views are looked up once per inflated row and then reused through the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_group_addto, parent, false);
            viewHolder.addIv = (ImageView) convertView.findViewById(R.id.iv_add);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nameTv.setText((CharSequence) mData.get(position).get("GroupName"));
        // Every item needs a non-null Boolean under "state", because unboxing null throws. True
        // shows the add icon; false removes it from the layout.
        if ((Boolean) mData.get(position).get("state")) {
            viewHolder.addIv.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because a recycled row still carries the previous
            // item's setting.
            viewHolder.addIv.setVisibility(View.GONE);
        }

        return convertView;

    }

    static class ViewHolder {
        ImageView addIv;
        TextView nameTv;
    }
}
