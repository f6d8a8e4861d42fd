/*
 * RecyclerView adapter for areas. Each item shows the bean's AreaName, mirrors its selected flag,
 * and on a tap hands the bean itself to the registered OnSelectAreaListener. The adapter never
 * changes the selected flag, and reads it only while binding, so the listener's owner must rebind
 * items for a change to show.
 */
package com.jaltelor.imc.login.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.AreaBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class SelHotAreanRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    private List<AreaBean> mDateList;
    private LayoutInflater mInflater;
    private AppContext mAppContext;
    private OnSelectAreaListener mOnSelectAreaListener;

    public void setmOnSelectAreaListener(OnSelectAreaListener onSelectAreaListener) {
        mOnSelectAreaListener = onSelectAreaListener;
    }

    public SelHotAreanRecyclerViewAdapter(List<AreaBean> dateList) {
        mDateList = dateList;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.recyclerview_selelect_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // The bean is captured at bind time, so a tap delivers the object that is shown rather
        // than a position that may have shifted since.
        final AreaBean bean = mDateList.get(position);
        viewHolder.mTextView.setText(bean.getAreaName());
        viewHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSelectAreaListener!=null){
                    mOnSelectAreaListener.selectArea(bean);
                }
            }
        });
        // The selected state comes from the bean on every bind, so a reused holder does not keep
        // the previous item's state; this adapter shows AreaName while SelAreaAdapter shows Name.
        viewHolder.mTextView.setSelected(bean.isSelected());
    }

    @Override
    public int getItemCount() {
        return mDateList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView mTextView;
        public MyViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv);
        }
    }
    public interface  OnSelectAreaListener{
        void  selectArea(AreaBean areaBean);
    }
}
