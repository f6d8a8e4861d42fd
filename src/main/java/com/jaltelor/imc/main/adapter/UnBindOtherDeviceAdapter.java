/*
 * Fills a ListView with a list of OtherDevice, each row showing the device name and bind date as
 * plain text. getView inflates item_un_bind_other only when no recycled view is given and keeps
 * the two TextViews in a ViewHolder stored as the view's tag. It then rebinds both texts on every
 * call, so a recycled row never keeps old values.
 */
package com.jaltelor.imc.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.model.OtherDevice;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class UnBindOtherDeviceAdapter extends BaseAdapter {
    private List<OtherDevice> mData;
    private AppContext mContext;
    private LayoutInflater mInflater;

    /**
     * The list is kept by reference. The inflater is created once from the application context and
     * reused for every row.
     */
    public UnBindOtherDeviceAdapter(List<OtherDevice> data) {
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
        // Every row reports ID 0, so item IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_un_bind_other,parent,false);
            holder = new ViewHolder();
            holder.mDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.mBindTime = (TextView) convertView.findViewById(R.id.tv_device_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // The bind date is shown exactly as the string stored in the model, with no parsing or
        // formatting.
        OtherDevice device = mData.get(position);
        holder.mDeviceName.setText(device.getDeviceName());
        holder.mBindTime.setText(device.getBindDate());

        return convertView;
    }

    //内部类，设备的ViewHolder
    class ViewHolder{
        public TextView mDeviceName;
        public TextView mBindTime;
    }
}
