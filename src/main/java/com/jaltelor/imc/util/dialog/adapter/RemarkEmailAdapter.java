/*
 * Adapts a list of CaseBean items into rows that each show the case name, and recycles row views
 * through a ViewHolder kept in the view tag. The list is kept by reference, so edits to it appear
 * once the adapter is notified.
 */
package com.jaltelor.imc.util.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class RemarkEmailAdapter extends BaseAdapter {
    private List<CaseBean> mCaseBeanList;
    private Context mContext;

    public RemarkEmailAdapter(List<CaseBean> caseBeanList) {
        mContext = AppContext.getInstance();
        mCaseBeanList = caseBeanList;
    }

    @Override
    public int getCount() {
        return mCaseBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCaseBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root the inflated row gets no layout params from the parent, so the
            // root's layout_ attributes in this layout are not applied and the list gives the row
            // default params.
            view = LayoutInflater.from(mContext).inflate(R.layout.listview_select_project, null);
            holder.tv = (TextView) view.findViewById(R.id.tv);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.tv.setText(mCaseBeanList.get(position).getCaseName());
        return view;
    }

    static class ViewHolder {
        TextView tv;
    }
}
