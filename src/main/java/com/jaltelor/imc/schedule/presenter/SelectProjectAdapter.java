/*
 * Binds a list of maps to list-view rows, showing each map's "CaseName" value in a single text
 * view. Rows handed back by the list for reuse keep their ViewHolder in the view's tag, so the
 * layout is inflated and searched only for new rows.
 */
package com.jaltelor.imc.schedule.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;

import java.util.List;
import java.util.Map;

public class SelectProjectAdapter extends BaseAdapter{

	List<Map<String, Object>> mList;
	Context mContext;
	
	public SelectProjectAdapter(List<Map<String, Object>> mList,
			Context mContext) {
		super();
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the ID, so IDs follow list order rather than the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_select_project, parent,false);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The value under "CaseName" must be a CharSequence, or this cast throws
		// ClassCastException.
		holder.tv.setText((CharSequence) mList.get(position).get("CaseName"));
		return convertView;
	}
	
	static class ViewHolder{
		TextView tv;
	}

}
