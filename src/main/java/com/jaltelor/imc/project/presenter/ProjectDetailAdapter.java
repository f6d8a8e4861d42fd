/*
 * Shows project history as one row per date group: each entry needs a "Date" string and a
 * "listItem" list of maps holding "ItemName" and "Date". Both the groups and the items inside a
 * group are drawn in reverse order, and the item views are rebuilt on every getView.
 */
package com.jaltelor.imc.project.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;
import java.util.Map;

public class ProjectDetailAdapter extends BaseAdapter {
    private List<Map<String, Object>> mData;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list rather than a copy, so the activity can refill it and call
     * notifyDataSetChanged; the inflater comes from the application context.
     */
    public ProjectDetailAdapter(List<Map<String, Object>> data) {
        mData = data;
        mContext = AppContext.getInstance();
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
        // Row IDs are positions, so they change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_project_detail, parent, false);
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows are shown in reverse: with 3 groups, position 0 shows index 2. Date is split on "-";
        // the label is its year and month, so "2017-02-01" shows "2017年02月".
        String[] date = ((String) mData.get(mData.size() - position - 1).get("Date")).split("-");
        // Date must contain at least one "-", or date[1] is out of range.
        viewHolder.dateTv.setText(date[0] + "年" + date[1] + "月");

        List<Map<String, Object>> list = (List<Map<String, Object>>) mData.get(mData.size() - position - 1).get("listItem");
        // A recycled row still holds the items of its previous position
        viewHolder.ll.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Items are reversed too: with 3 items, the first child added shows index 2.
            Map<String, Object> map = list.get(list.size() - i - 1);

            // Each item view is inflated fresh and attached after removeAllViews, so a row with
            // many items inflates that many views on every bind.
            View mView = LayoutInflater.from(mContext).inflate(R.layout.item_project_detail, viewHolder.ll, false);
            TextView contentTv = (TextView) mView.findViewById(R.id.tv_content);
            contentTv.setText((String) map.get("ItemName"));
            TextView timeTv = (TextView) mView.findViewById(R.id.tv_time);
            timeTv.setText((String) map.get("Date"));

            viewHolder.ll.addView(mView);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView dateTv;
        LinearLayout ll;
    }
}
