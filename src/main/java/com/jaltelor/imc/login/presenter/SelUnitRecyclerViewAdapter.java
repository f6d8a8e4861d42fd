/*
 * Binds a list of UnitBean to RecyclerView rows that show each unit name and report a tapped unit
 * to an optional OnSelectSchoolListener. The inflater comes from the application-wide AppContext,
 * so the adapter needs no caller context. The list is kept by reference and read on each bind and
 * count.
 */
package com.jaltelor.imc.login.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

public class SelUnitRecyclerViewAdapter extends BaseRecyclerViewAdapter {
    private List<UnitBean> mDateList;
    private LayoutInflater mInflater;
    private AppContext mAppContext;

    public interface OnSelectSchoolListener {
        void selectSchool(UnitBean unitBean);
    }

    /**
     * Read only when a row is clicked, so it may be set or replaced after rows are bound; while it
     * is null, clicks do nothing.
     */
    public OnSelectSchoolListener mOnSelectSchoolListener;

    public void setmOnSelectSchoolListener(OnSelectSchoolListener mOnSelectSchoolListener) {
        this.mOnSelectSchoolListener = mOnSelectSchoolListener;
    }

    public SelUnitRecyclerViewAdapter(List<UnitBean> dateList) {
        mDateList = dateList;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView without adding it yet.
        return new MyViewHolder(mInflater.inflate(R.layout.recyclerview_selelect_unit, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;
        final UnitBean data = mDateList.get(position);
        mHolder.mTextView.setText(data.getUnitName());
        // A new listener is attached on every bind and captures this position's bean, so a
        // recycled holder reports the item it now shows, not an earlier one.
        mHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectSchoolListener != null)
                    mOnSelectSchoolListener.selectSchool(data);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mDateList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
