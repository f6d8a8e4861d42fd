/*
 * Wheel-picker adapter over a list of TimeBean values. Each wheel slot shows a bean's display
 * time. The slot whose index equals the current value fixed at construction is drawn black, and
 * the rest use the date_tv color. Views are recycled through a ViewHolder kept as the tag.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.out.model.TimeBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.views.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyWheelViewAdapter implements WheelViewAdapter {
    private LayoutInflater mInflater;
    private List<TimeBean> mData;
    private Context context;
    private int current;//当前选择的是哪个item
    private ArrayList<View> arrayList = new ArrayList<View>();

    /**
     * current is set only here, so the highlighted index stays the same for the adapter's whole
     * life.
     */
    public MyWheelViewAdapter(List<TimeBean> mData,int current) {
        this.mData = mData;
        this.current=current;
        context= AppContext.getInstance();
        mInflater= LayoutInflater.from(context);
    }

    @Override
    public int getItemsCount() {
        // The wheel length follows the list held by reference, so it reflects the list's size at
        // each call.
        return mData.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView=mInflater.inflate(R.layout.item_date, parent, false);
            holder=new ViewHolder();
            holder.mDateTv=(TextView)convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // index must lie within mData, or List.get throws IndexOutOfBoundsException.
        String date =mData.get(index).getShowTime();
        holder.mDateTv.setText(date);
        arrayList.add(holder.mDateTv);
        if (current==index) {//参数index是滚动的位置，current是点击时数据的位置，如果滚动不停基本上不可能相等
            // The color is reset on every bind because a recycled view keeps whatever color its
            // last item had.
            holder.mDateTv.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            holder.mDateTv.setTextColor(context.getResources().getColor(R.color.date_tv));
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    class ViewHolder{
        TextView mDateTv;
    }
}
