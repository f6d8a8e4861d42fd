/*
 * Lists leave applications awaiting audit, showing the applicant, submit date, unit, reason,
 * content and out/return period. Each row has a select icon whose state lives in the
 * ApplyAuditBean, not the view. A tap flips the bean's flag, tells the optional listener the
 * position, and refreshes the whole list so recycled rows redraw from the beans.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.List;

public class ToApplyAuditAdapter extends BaseAdapter {

    private List<ApplyAuditBean> mData;
    private AppContext mAppContext;
    private LayoutInflater mInflater;
    /**
     * Optional; tapping the select icon works without it, but no one outside learns which row
     * changed.
     */
    private OnItemClickListener mOnSelIvClickListener;

    public ToApplyAuditAdapter(List<ApplyAuditBean> applyAuditBeanList) {
        mData = applyAuditBeanList;
        mAppContext = AppContext.getInstance();
        mInflater = LayoutInflater.from(mAppContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.listview_apply_to_audit, viewGroup, false);
            viewHolder.mSelIv = (ImageView) view.findViewById(R.id.iv_sel);
            viewHolder.mNameTv = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.mDateTv = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.mTitleTv = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.mReasonTv = (TextView) view.findViewById(R.id.tv_reason);
            viewHolder.mContentTv = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.mOutDateTv = (TextView) view.findViewById(R.id.tv_out_date);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final ApplyAuditBean bean = mData.get(i);
        viewHolder.mNameTv.setText(bean.getUserName());
        // The submit date goes through DataTransform before display, the same helper the sign
        // overview uses for dates passed to detail screens.
        viewHolder.mDateTv.setText(DataTransform.transform(bean.getSubmitDate()));
        viewHolder.mTitleTv.setText(bean.getOutUnitName());
        viewHolder.mReasonTv.setText("事由：" + bean.getReasonName());
        viewHolder.mContentTv.setText(bean.getContent());
        viewHolder.mOutDateTv.setText(SignUtil.getOutDateText(bean.getApplyDate(), bean.getReturnDate()));
        viewHolder.mSelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new state is the opposite of what the icon shows now, and it is written to
                // the bean so it survives row recycling.
                bean.setSelected(!viewHolder.mSelIv.isSelected());
                if (mOnSelIvClickListener != null) mOnSelIvClickListener.onItemClick(i);
                // A full refresh re-runs getView for visible rows, and the setSelected call below
                // then draws the icon from the updated bean.
                notifyDataSetChanged();
            }
        });
        // Runs on every bind after the listener is attached, so a recycled view never keeps the
        // previous row's selection.
        viewHolder.mSelIv.setSelected(bean.isSelected());
        return view;
    }

    public void setOnSelIvClickListener(OnItemClickListener onSelIvClickListener) {
        mOnSelIvClickListener = onSelIvClickListener;
    }

    class ViewHolder {
        ImageView mSelIv;
        TextView mNameTv;
        TextView mDateTv;
        TextView mTitleTv;
        TextView mReasonTv;
        TextView mContentTv;
        TextView mOutDateTv;
    }
}
