/*
 * Feeds a list of EmailClassifyBean items to a list widget and shows each item's name in a single
 * text row. Row views are recycled through a ViewHolder stored as the view's tag. The list is held
 * by reference, so the caller edits it and then notifies the adapter.
 */
package com.jaltelor.imc.util.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class MoveEmailAdapter extends BaseAdapter {
    private List<EmailClassifyBean> mInnerList;
    private Context mContext;

    public MoveEmailAdapter(List<EmailClassifyBean> mList) {
        mInnerList = mList;
        // Inflation uses the application context from AppContext rather than a caller's context,
        // so building the adapter needs no Activity.
        mContext = AppContext.getInstance();
    }

    @Override
    public int getCount() {
        return mInnerList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInnerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the row keep its layout_ attributes,
            // while the list attaches the row itself.
            view = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_item, parent, false);
            viewHolder.contentTv = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.contentTv.setText(mInnerList.get(position).getName());
        return view;
    }

    static class ViewHolder {
        TextView contentTv;
    }
}
