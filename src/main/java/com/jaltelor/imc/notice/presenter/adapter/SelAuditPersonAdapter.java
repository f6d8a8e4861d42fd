/*
 * Shows AuditPersonBean user names in listview_sel_audit_person rows, caching the name view in a
 * ViewHolder kept in the row's tag. getItem returns the bean, so a list click handler can read the
 * chosen person from the adapter.
 */
package com.jaltelor.imc.notice.presenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.AuditPersonBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

/**
 * 选择审核人
 */
public class SelAuditPersonAdapter extends BaseAdapter{
	/**
	 * The list is held by reference, and the count and rows are read from it on every call.
	 */
	private List<AuditPersonBean> mList;
	private AppContext mAppContext;
	private LayoutInflater mInflater;
	
	public SelAuditPersonAdapter(List<AuditPersonBean> list) {
		mList = list;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
	}
	
	
	@Override
	public int getCount(){
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a new row must be inflated and tagged. Otherwise the tag is
		// cast back to this adapter's ViewHolder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_sel_audit_person, parent, false);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AuditPersonBean bean = mList.get(position);
		// Only the user name is shown, and any other bean fields stay on the bean returned by
		// getItem.
		holder.mNameTv.setText(bean.getUserName());
		return convertView;
	}
	
	static class ViewHolder{
		TextView mNameTv;
	}
}
