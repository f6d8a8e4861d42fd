/*
 * Binds a list of DailyWeek.WeiDaKa entries to list rows, one row per entry. getView inflates a
 * new row or reuses a recycled one, keeps its views in a ViewHolder stored in the row's tag, and
 * fills in the date and count. It then calls getSignView to rebuild the row's inner LinearLayout
 * with one child view for each string from getMerge.
 */
package com.jaltelor.imc.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.util.application.AppContext;

import java.util.List;

// 周报详情中我的未打卡adapter
public class MyUnCheckInByWeekAdapter extends BaseAdapter {

	private List<DailyWeek.WeiDaKa> mData;
	private final LayoutInflater mInflater;
	private final AppContext mAppContext;

	public MyUnCheckInByWeekAdapter(List<DailyWeek.WeiDaKa> data) {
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
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// views are looked up once. A recycled row reuses the holder saved in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ll_un_check_in_detail_by_week, parent, false);
			mHolder = new ViewHolder();
			mHolder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.mCountTv = (TextView) convertView.findViewById(R.id.tv_count);
			mHolder.mLl = (LinearLayout) convertView.findViewById(R.id.container_ll);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final DailyWeek.WeiDaKa bean = mData.get(position);
		mHolder.mNameTv.setText(bean.getDate());
		// The count is followed by "次", so a count of 3 shows as "3次".
		mHolder.mCountTv.setText(bean.getCount() + "次");
		getSignView(mHolder.mLl, bean.getMerge());
		return convertView;
	}

	/**
	 * 为每一项添加一个子视图
	 * 
	 * @param linearLayout
	 */
	private void getSignView(LinearLayout linearLayout, List<String> list) {
		// The container is cleared first because a recycled row still holds the children of the
		// entry it showed before, and without this the entries would pile up. The list must not be
		// null, since size() is called on it. An empty list leaves the container empty.
		linearLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			// Each child is inflated with attachToRoot false and then added by hand. For example,
			// a merge list of three strings adds three children in list order.
			View view = LayoutInflater.from(mAppContext).inflate(R.layout.item_ll_un_check_in_detail, linearLayout, false);
			linearLayout.addView(view);
			TextView mShowTv = (TextView) view.findViewById(R.id.tv_sign_name);
			mShowTv.setText(list.get(i));
		}
	}


	class ViewHolder {
		TextView mNameTv;// 日期
		TextView mCountTv;// 次数
		LinearLayout mLl;
	}
}
