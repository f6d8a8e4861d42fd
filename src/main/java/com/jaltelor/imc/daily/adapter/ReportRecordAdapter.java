/*
 * Shows report records as list rows with a name, a submit date and a status label. Items arrive as
 * a raw List, and getView casts each one to ApplyAuditBean, so the list must hold only that type.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.jaltelor.imc.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class ReportRecordAdapter extends BaseAdapter {

	private List mData;
	private AppContext mAppContext;
	private LayoutInflater mInflater;

	public ReportRecordAdapter(List data) {
		mData = data;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_report_record_ll, parent, false);
			final ViewHolder holder = new ViewHolder();
			holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mDateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mStatusTv = (TextView) convertView.findViewById(R.id.tv_status);

			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths, so a newly inflated row and a
		// recycled row are filled the same way.
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		ApplyAuditBean bean = (ApplyAuditBean) mData.get(position);
		holder.mNameTv.setText(bean.getContent());
		holder.mDateTv.setText(bean.getSubmitDate());
		//0-等待 1-取消 2-拒绝 3-通过 4-超时
		String[] status = {"待审批", "已撤销", "已驳回", "已通过", "已超时"};
		// The status code picks a label only when it is a valid index. Status 3 shows the fourth
		// label. Values such as -1 or 5 fall outside 0 to 4 and set empty text, which also clears
		// any label left on a recycled row.
		holder.mStatusTv.setText(bean.getStatus() >= 0 && bean.getStatus() < status.length ? status[bean.getStatus()] : "");
		return convertView;
	}

	class ViewHolder {
		TextView mNameTv;// 报告名字
		TextView mDateTv;// 日期
		TextView mStatusTv;// 提交状态
	}


}
