/*
 * Shows a list of TrackReport.Staff rows, each with the staff member's user name and a
 * TagFlowLayout. getView inflates or recycles a row, keeps both views in a ViewHolder stored in
 * the row's tag, and writes the user name. initTagView fills a given TagFlowLayout with one text
 * tag per string, building each tag view from item_textview_time.
 */
package com.jaltelor.imc.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.TrackReport;
import com.jaltelor.imc.util.application.AppContext;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class TrackReportPresonAdapter extends BaseAdapter {

	private List<TrackReport.Staff> mData;
	private final LayoutInflater mInflater;
	private final AppContext mAppContext;

	public TrackReportPresonAdapter(List<TrackReport.Staff> data) {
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
		ViewHolder mHolder;
		// A new row is inflated only when there is no recycled view. Otherwise the holder stored
		// in the tag is reused, so the view lookups run once per row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_track_person_tag, parent, false);
			mHolder = new ViewHolder();
			mHolder.mDateTv = (TextView) convertView.findViewById(R.id.tv_username);
			mHolder.mTagFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.tagflowlayout);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		TrackReport.Staff item = mData.get(position);
		mHolder.mDateTv.setText(item.getUserName());
		return convertView;
	}

	//设置记录
	private void initTagView(final TagFlowLayout mTagFlowLayout, final List<String> timeList) {
		// The same timeList supplies both the number of tags and each tag's text, so two strings
		// give two tags. Each tag's view is inflated fresh into the flow layout.
		TagAdapter mTagAdapter = new TagAdapter(timeList) {
			@Override
			public View getView(FlowLayout parent, int position, Object o) {
				View view = mInflater.inflate(R.layout.item_textview_time,mTagFlowLayout,false);
				String name = timeList.get(position);
				TextView mTextTv = (TextView) view.findViewById(R.id.tv_name);
				mTextTv.setText(name);
				return view;
			}
		};
		mTagFlowLayout.setAdapter(mTagAdapter);
		// Every tag tap does nothing and returns false.
		mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				return false;
			}
		});
	}

	class ViewHolder {
		TextView mDateTv;
		TagFlowLayout mTagFlowLayout;
	}
}
