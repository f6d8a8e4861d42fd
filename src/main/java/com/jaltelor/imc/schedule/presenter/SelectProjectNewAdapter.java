/*
 * Lists project maps as rows with a name and a radio-button image, and can highlight a search
 * keyword inside each name. setKeyWord only stores the keyword; getView reads it on every bind, so
 * rows bound afterwards use it. With an empty keyword the name is shown as plain text, otherwise
 * it goes through htmlFormat and is rendered as HTML.
 */
package com.jaltelor.imc.schedule.presenter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.R;

import java.util.List;
import java.util.Map;

public class SelectProjectNewAdapter extends BaseAdapter {

	List<Map<String, Object>> mList;
	Context mContext;
	/**
	 * Must not be null, since getView and htmlFormat call equals on it.
	 */
	private String keyWord = "";

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public SelectProjectNewAdapter(List<Map<String, Object>> mList,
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_select_project_new, parent, false);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (keyWord.equals("")) {
			holder.tv.setText((String) mList.get(position).get("CaseName"));
		} else {
			holder.tv.setText(Html.fromHtml(htmlFormat((String) mList.get(position).get(
					"CaseName"))));
		}
		// Each map must hold an Integer under "isSelect"; unboxing a missing value throws. A value
		// of 0 shows the empty radio image and any other value shows the checked one.
		int isSelect = (Integer) mList.get(position).get("isSelect");

		holder.iv.setImageResource(isSelect == 0 ? R.drawable.radio : R.drawable.radio_on);
		return convertView;
	}

	static class ViewHolder {
		TextView tv;
		ImageView iv;
	}

	/**
	 * Wraps every occurrence of the keyword in a coloured font tag, so with keyword "OA", "OA
	 * plan" becomes "<font color ...>OA</font> plan".
	 */
	protected String htmlFormat(String sources) {
		if (!keyWord.equals(""))
			sources = sources.replace(keyWord, "<font color =\"#00a8f0\">"
					+ keyWord + "</font>");
		return sources;
	}

}
