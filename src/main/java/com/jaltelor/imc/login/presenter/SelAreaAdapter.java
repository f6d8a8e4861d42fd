/*
 * List adapter that shows each AreaBean's Name in a one-TextView row, reusing rows through a
 * ViewHolder kept in the view's tag. It holds the caller's list by reference and has no click or
 * selection handling of its own.
 */
package com.jaltelor.imc.login.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class SelAreaAdapter extends BaseAdapter {
    private List<AreaBean> mData;
    private LayoutInflater mInflater;

    public SelAreaAdapter(List<AreaBean> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView==null){
            viewHolder=new ViewHolder();
            // Inflated with a null parent, so the layout parameters on the row's root element in
            // the XML are not applied and the ListView supplies its defaults.
            convertView=mInflater.inflate(R.layout.listview_select,null);
            viewHolder.tv= (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        viewHolder.tv.setText(mData.get(position).getName());
        return convertView;
    }

    static  class  ViewHolder{
        TextView tv;
    }
}
