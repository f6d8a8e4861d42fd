/*
 * List adapter showing each unit's name in one text row. It keeps the list passed in by reference,
 * without copying, so its owner can change that list in place and call notifyDataSetChanged to
 * refresh.
 */
package com.jaltelor.imc.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.UnitBean;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private List<UnitBean> data;
    private Context context;

    public SearchAdapter(List<UnitBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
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
            // Inflated with a null parent, so the root's layout params are not applied. The holder
            // is stored as the tag so that recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_select, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(data.get(position).getUnitName());
        return convertView;
    }

    static class ViewHolder {
        TextView tv;
    }
}
