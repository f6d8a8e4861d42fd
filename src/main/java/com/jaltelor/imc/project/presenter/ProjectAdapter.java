/*
 * Turns a list of project maps into ListView rows, reading CaseName and InvolveName from each map
 * and reusing recycled rows through a ViewHolder kept in the view's tag. The list is held by
 * reference, so its owner changes it and then tells the adapter to refresh.
 */
package com.jaltelor.imc.project.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;
import java.util.Map;

/**
 * 项目列表adapter（我的项目、归档项目）
 */

public class ProjectAdapter extends BaseAdapter {

    protected List<Map<String, Object>> mData;
    protected LayoutInflater mInflater;

    public ProjectAdapter(List<Map<String, Object>> data) {
        mData = data;
        mInflater = LayoutInflater.from(AppContext.getInstance());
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
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.listview_project, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.personTv = (TextView) convertView.findViewById(R.id.tv_person);
            viewHolder.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both values are cast, so a map that holds another type under CaseName or InvolveName
        // throws ClassCastException.
        viewHolder.titleTv.setText((CharSequence) mData.get(position).get("CaseName"));
        String involveName = (String) mData.get(position).get("InvolveName");
        // Only lists of more than two names are shortened: "A、B、C" shows as "A、B...", while "A、B",
        // a single name or null goes to setText unchanged.
        String[] names = involveName == null ? new String[0] : involveName.split("、");
        if (names.length > 2) {
            viewHolder.personTv.setText(names[0] + "、" + names[1] + "...");
        } else {
            viewHolder.personTv.setText(involveName);
        }
        // Hidden on every row, recycled ones included, because this adapter has no state to show.
        viewHolder.stateTv.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        TextView titleTv, personTv, stateTv;
    }
}
