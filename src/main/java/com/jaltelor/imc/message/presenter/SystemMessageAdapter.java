/*
 * ListView adapter for system MessageBean rows. Each row shows content text, an unread marker with
 * black or grey coloring, a reformatted send date, and a detail row that is shown or hidden. The
 * adapter uses the caller's list directly and recycles rows through a static ViewHolder tag. The
 * send date is parsed with MyDateFormat's no-seconds date-time format and printed with its MD4
 * format, falling back to the raw string.
 */
package com.jaltelor.imc.message.presenter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.UnReadRemindView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	private List<MessageBean> mMessageBeanList;
	private Context mContext;
	private LayoutInflater mInflater;

	private SimpleDateFormat dateTimeFormatNoSecond;
	/**
	 * The first format parses each bean's send date and this one prints it. Both are shared across
	 * all rows.
	 */
	private final SimpleDateFormat dateFormatMD4;

	
	public SystemMessageAdapter(List<MessageBean> messageBeanList) {
		this.mMessageBeanList = messageBeanList;
		mContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mContext);
		dateTimeFormatNoSecond = MyDateFormat.getDateTimeFormatNoSecond();
		dateFormatMD4 = MyDateFormat.getDateFormatMD4();
		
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
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.listview_notice_msg_list_new, parent,false);

			holder.unRead = (UnReadRemindView) convertView.findViewById(R.id.un_read_img);
			holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
			holder.clickTv = (TextView) convertView.findViewById(R.id.tv_click);
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mToDetailRl = (RelativeLayout) convertView.findViewById(R.id.detail_rel);
			
			convertView.setTag(holder);
		} else {
		
			holder = (ViewHolder) convertView.getTag();
		}
		
		MessageBean bean = mMessageBeanList.get(position);
		String htmlString = bean.getContent();
		int id = bean.getOtherId2();
		
		holder.contentTv.setText(htmlString);
		
		// The detail row is hidden only when the url is empty and the id is none of 9419, 9429 or
		// 9430. For example, an empty url with id 9419 still shows it. getUrl() must not be null.
		holder.mToDetailRl.setVisibility((bean.getUrl().equals("")) && id != 9419 && id != 9429 && id != 9430 ?View.GONE:View.VISIBLE);
		
		
		
		// Both branches set the marker and both text colors, so a recycled row never keeps the
		// previous row's read styling. INVISIBLE keeps the marker's space while GONE would not.
		if (bean.getIsRead() == MessageFlag.UNREAD) {
			holder.unRead.setVisibility(View.VISIBLE);
			
			holder.contentTv.setTextColor(Color.parseColor("#000000"));
			holder.clickTv.setTextColor(Color.parseColor("#000000"));
		} else {
			holder.contentTv.setTextColor(Color.parseColor("#a7a7a7"));
			holder.clickTv.setTextColor(Color.parseColor("#a7a7a7"));
			holder.unRead.setVisibility(View.INVISIBLE);
		}
			
		// A null send date makes parse throw NullPointerException and an unparsable one throws
		// ParseException. In either case the raw value is shown.
		try {
			Date date=dateTimeFormatNoSecond.parse(bean.getSendDate());
			String result = dateFormatMD4.format(date);

			holder.dateTv.setText(result);
		} catch (ParseException | NullPointerException e) {
			holder.dateTv.setText(bean.getSendDate());
		}
						
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	static class ViewHolder {
		UnReadRemindView unRead;
		TextView contentTv;
		TextView dateTv;
		TextView clickTv;
		RelativeLayout mToDetailRl;
	}
}
