/*
 * Shows the apply records for auditing with unit name, reason, content and out/return period. The
 * list and inflater come from BaseApplyRecordAdapter, and only the row layout and binding are
 * defined here.
 */
package com.jaltelor.imc.sign.audit.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.out.model.ApplyRecordBean;
import com.jaltelor.imc.sign.out.presenter.BaseApplyRecordAdapter;

import java.util.List;

public class ToAuditApplyRecordAdapter extends BaseApplyRecordAdapter {

    public ToAuditApplyRecordAdapter(List<ApplyRecordBean> list) {
        super(list);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated once and reused through the tag-held holder; the holder type is
        // inherited, since this class declares none.
        if (view == null) {
            view = mInflater.inflate(R.layout.listview_apply_record, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTitleTv = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.mReasonTv = (TextView) view.findViewById(R.id.tv_reason);
            viewHolder.mContentTv = (TextView) view.findViewById(R.id.tv_content);
            viewHolder.mDateAndTimeTv = (TextView) view.findViewById(R.id.tv_date_and_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ApplyRecordBean bean = mData.get(position);
        viewHolder.mTitleTv.setText(bean.getOutUnitName());
        viewHolder.mReasonTv.setText("事由：" + bean.getReasonName());
        viewHolder.mContentTv.setText(bean.getContent());
        // SignUtil builds one text from the apply and return dates, the same format the
        // pending-audit list uses.
        viewHolder.mDateAndTimeTv.setText(SignUtil.getOutDateText(bean.getApplyDate(), bean.getReturnDate()));
        return view;
    }
}
