/*
 * Lists NoticeReadStateBean entries by name, one item_notice_scan row each, and looks up the
 * single TextView only when a row is first inflated. getItem returns the bean at the position, and
 * the item id is the position itself.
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

public class NoticeNotScanAdapter extends BaseAdapter{
	/**
	 * The list is kept by reference, so the count and the rows follow the caller's list after
	 * notifyDataSetChanged.
	 */
	private List<NoticeReadStateBean> mDataList;
	private Context mContext;
	private LayoutInflater mInflater;

	public NoticeNotScanAdapter(List<NoticeReadStateBean> list) {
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
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so it does not follow an entry that moves within the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row's tag must be the ViewHolder set in this branch, because the other branch
		// casts it back.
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
