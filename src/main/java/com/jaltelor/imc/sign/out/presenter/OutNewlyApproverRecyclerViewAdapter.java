/*
 * Adapter for a RecyclerView of recently used approvers; each row shows the approver's name
 * followed by the organization name in parentheses. Taps on the row text go to an optional
 * OnApproverClickListener with the row position. The list passed to the constructor is read
 * directly for every count and bind.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.AuditBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * 最近联系人adapter
 */

public class OutNewlyApproverRecyclerViewAdapter extends BaseRecyclerViewAdapter {

    private List<AuditBean> mDateList;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    private OnApproverClickListener onApproverClickListener;

    public void setOnApproverClickListener(OnApproverClickListener onApproverClickListener) {
        this.onApproverClickListener = onApproverClickListener;
    }

    public OutNewlyApproverRecyclerViewAdapter(List<AuditBean> list) {
        mDateList = list;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.recyclerview_approver, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;
        final AuditBean bean = mDateList.get(position);
        mHolder.mTextView.setText(bean.getApproverName() + "(" + bean.getOrganizationName() + ")");
        // The listener is set again on every bind, so a recycled holder reports the position it
        // was last bound to. Nothing happens when no listener is set.
        mHolder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onApproverClickListener != null){
                    onApproverClickListener.approverClick(position);}
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDateList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        public MyViewHolder(View convertView){
            super(convertView);
            // Looks up the single TextView once per holder, so binds only set the text and the
            // listener.
            mTextView = (TextView) convertView.findViewById(R.id.tv);
        }
    }

    //点击接口
    public interface OnApproverClickListener{
        void approverClick(int position);
    }
}
