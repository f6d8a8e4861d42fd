/*
 * Lists NoticeReadStateBean entries by name, one item_notice_scan row each, and caches the name
 * view in a ViewHolder stored in the row's tag. Unlike the row binding, getItem returns the
 * position rather than the bean.
 */
package com.jaltelor.imc.notice.presenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeReadStateBean;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

/**
 * 通知已阅读人list adapter
 */
public class NoticeScannedAdapter extends BaseAdapter{
	/**
	 * The list is read by reference on every call, so the caller's edits show after
	 * notifyDataSetChanged.
	 */
	private List<NoticeReadStateBean> mDataList;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public NoticeScannedAdapter(List<NoticeReadStateBean> list) {
		mDataList = list;
		mContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount(){
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the boxed position as an Integer, so a caller needing the bean must index
		// mDataList itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is none to reuse. A reused row's tag must hold
		// this adapter's ViewHolder, because it is cast back without a check.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_notice_scan, parent, false);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		NoticeReadStateBean bean = mDataList.get(position);
		holder.nameTv.setText(bean.getName());
		
		return convertView;
	}
	
	static class ViewHolder{
		TextView nameTv;
	}
}
