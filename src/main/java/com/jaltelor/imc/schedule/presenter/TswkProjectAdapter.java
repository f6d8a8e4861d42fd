/*
 * Shows one row per ScheduleThisWeek item and sets only the item's subtitle text. The inflater
 * comes from the AppContext singleton in the constructor. Row views are reused through a
 * ViewHolder kept in the view's tag, so the view lookups run once per inflated row.
 */
package com.jaltelor.imc.schedule.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.ScheduleThisWeek;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

public class TswkProjectAdapter extends BaseAdapter {
	
	private List<ScheduleThisWeek> mData;
	private AppContext mAppContext;
	private LayoutInflater mInflater;
	
	public TswkProjectAdapter(List<ScheduleThisWeek> mData) {
		super();
		this.mData = mData;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		// Returns the bean, so callers can cast the result to ScheduleThisWeek.
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ll_schedule_week, parent, false);
			holder = new ViewHolder();
		
			holder.mSubtitleTv = (TextView) convertView.findViewById(R.id.subtitle_tv);
			holder.mCountTv = (TextView) convertView.findViewById(R.id.count_tv);
			convertView.setTag(holder);
		}else {
			// A recycled convertView must be one this adapter inflated, carrying a ViewHolder tag.
			holder = (ViewHolder) convertView.getTag();
		}
		
		ScheduleThisWeek bean = mData.get(position);
		holder.mSubtitleTv.setText(bean.getSubTitle());
		
		return convertView;
	}
	
	class ViewHolder {
		TextView mSubtitleTv;
		TextView mCountTv;
	}

}
