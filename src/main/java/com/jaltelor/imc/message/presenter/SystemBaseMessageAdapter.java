/*
 * ListView adapter that shows SystemBaseBean rows from listview_notice_msg, each with an icon,
 * title, date, content and an unread badge. It keeps the caller's list reference, so changes to
 * that list show after notifyDataSetChanged. Row views are recycled through a ViewHolder stored as
 * the view's tag. The application context from AppContext is used for inflation and resources.
 */
package com.jaltelor.imc.message.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.SystemBaseBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DensityUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SystemBaseMessageAdapter extends BaseAdapter{
	private List<SystemBaseBean> mMessageBeanList;
	private Context mContext;
	private DensityUtil mDensityUtil;
	private LayoutInflater mInflater;


	
	/**
	 * The list is kept by reference, not copied; the caller owns it and must notify on changes.
	 */
	public SystemBaseMessageAdapter(List<SystemBaseBean> messageBeanList){
		this.mMessageBeanList  = messageBeanList;
		mContext = AppContext.getInstance();
		mDensityUtil = new DensityUtil(mContext);
	  	mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mMessageBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the cached holder
		// is reused.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.listview_notice_msg, parent,
					false);

			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iv = (CircleImageView) convertView.findViewById(R.id.iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
			holder.unReadTv = (TextView) convertView.findViewById(R.id.tv_un_read);
			holder.contentTv = (TextView)convertView.findViewById(R.id.tv_content);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SystemBaseBean bean = mMessageBeanList.get(position);
		holder.iv.setImageResource(bean.getIcon());
		holder.titleTv.setText(bean.getTitle());

		holder.dateTv.setText(bean.getDate());

		holder.unReadTv.setText(bean.getUn_read() + "");	
		
		// Counts above 9 (two or more digits) use the smaller text_size_8 dimension, so 12 gets
		// text_size_8 and 5 gets text_size_10. The pixel value is converted with px2dip because
		// setTextSize(float) expects scaled units.
		float textSize = bean.getUn_read() > 9 ? mContext.getResources().getDimension(R.dimen.text_size_8) : mContext.getResources().getDimension(R.dimen.text_size_10);
		holder.unReadTv.setTextSize(mDensityUtil.px2dip(textSize));		
		// A count of zero or less hides the badge entirely with GONE.
		holder.unReadTv.setVisibility(bean.getUn_read() > 0  ? View.VISIBLE : View.GONE);


		// getContent() must not be null, since equals is called on it. Both branches set text, so
		// a recycled row never keeps earlier content.
		if(!bean.getContent().equals("")){
			holder.contentTv.setText(bean.getContent());
		}else{
			holder.contentTv.setText("");
		}
		
		return convertView;
	}

	class ViewHolder {

		TextView dateTv;
		CircleImageView iv;
		TextView titleTv;
		TextView unReadTv;
		TextView contentTv;
	}
}
