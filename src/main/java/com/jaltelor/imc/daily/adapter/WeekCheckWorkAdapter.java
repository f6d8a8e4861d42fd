/*
 * Shows one attendance summary row per DailyWeek: the name, attended days, due days, the late plus
 * early-leave count, the absence count and diligence hours. The leave and overtime cells are fixed
 * to "--". Rows are recycled through a ViewHolder stored in the view's tag. Taps on the late,
 * absence and name cells go to three optional listeners set through their setters. A name tap must
 * first pass isHasAuth, which uses shared preferences to decide whether the current user may open
 * that person's track.
 */
package com.jaltelor.imc.daily.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DiligenceActivity;
import com.jaltelor.imc.daily.model.DailyWeek;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;

public class WeekCheckWorkAdapter extends BaseAdapter {

	private List<DailyWeek> mData;
	private LayoutInflater mInflater;
	private AppContext mAppContext;// 返回上下文对象

	public WeekCheckWorkAdapter(List<DailyWeek> data) {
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
		return position;
	}

	// 数据适配使用的ViewHolder
	class ViewHolder {
		TextView mNameTv, mActualTv, mTotalDaysTv, mAskDayTv, mLaterDayTv,mUnCheckDayTv;
		TextView mDiligenceTimeTv, mOverTimeWorkTv;
	}
	public interface OnItemLaterClickListener{
		void onItemClick(int position);
	}
	/**
	 * This listener stays null until setOnItemLaterClickListener is called. getView's handlers
	 * check it for null at tap time, so unset listeners make taps do nothing.
	 */
	private OnItemLaterClickListener mOnItemClickListener;
	public void setOnItemLaterClickListener(OnItemLaterClickListener listener){
		this.mOnItemClickListener = listener;
	}

	public interface OnItemUnCheckClickListener{
		void onItemClick(int position);
	}
	private OnItemUnCheckClickListener mOnItemUnCheckClickListener;
	public void setOnItemUnCheckClickListener(OnItemUnCheckClickListener listener){
		this.mOnItemUnCheckClickListener = listener;
	}


	public interface OnItemTrackClickListener{
		void onItemTrackClick(DailyWeek bean);
	}
	private OnItemTrackClickListener mOnItemTrackClickListener;
	public void setOnItemTrackClickListener(OnItemTrackClickListener listener){
		this.mOnItemTrackClickListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView为null时加载布局并获取控件
		ViewHolder holder;
		// A layout is inflated only when there is no recycled row. Its eight text views are looked
		// up once and kept in the holder through the tag.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_daily_week_month, parent, false);
			holder = new ViewHolder();
			holder.mNameTv = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mActualTv = (TextView) convertView.findViewById(R.id.tv_shidao);;
			holder.mTotalDaysTv = (TextView) convertView.findViewById(R.id.tv_yingdao);
			holder.mAskDayTv = (TextView) convertView.findViewById(R.id.tv_ask_leave);
			holder.mLaterDayTv = (TextView) convertView.findViewById(R.id.tv_later);
			holder.mUnCheckDayTv = (TextView) convertView.findViewById(R.id.tv_weidaka);
			holder.mDiligenceTimeTv = (TextView) convertView.findViewById(R.id.tv_qinfen);
			holder.mOverTimeWorkTv = (TextView) convertView.findViewById(R.id.tv_jiaban);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DailyWeek bean = mData.get(position);
		holder.mNameTv.setText(bean.getUserName());
		// Numbers become text by appending an empty string.
		holder.mActualTv.setText(bean.getAtteDays()+"");
		holder.mTotalDaysTv.setText(bean.getTotalDays()+"");
		holder.mAskDayTv.setText("--");
		// The + signs evaluate left to right, so numeric late and early-leave counts are added
		// before the empty string is appended. For example, 2 and 1 show as "3".
		holder.mLaterDayTv.setText(bean.getLateQty()+bean.getLeaveEarlyQty()+"");
		holder.mUnCheckDayTv.setText(bean.getAbsenceQty()+"");
		// Zero extra minutes shows "0h". Any other value is formatted by DiligenceActivity.getDou,
		// and "h" is appended.
		holder.mDiligenceTimeTv.setText((bean.getExtraMin() != 0? DiligenceActivity.getDou(bean.getExtraMin()):"0") + "h");
		holder.mOverTimeWorkTv.setText("--");
		// Click listeners are reattached on every bind so that each one captures the current
		// position and bean, not those of the recycled row's previous item.
		holder.mLaterDayTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener!=null){
					mOnItemClickListener.onItemClick(position);
				}
			}
		});
		holder.mUnCheckDayTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mOnItemUnCheckClickListener!=null){
						mOnItemUnCheckClickListener.onItemClick(position);
					}

				}
			});
		// Nothing happens unless a track listener is set. With one set, the bean is forwarded only
		// if isHasAuth passes for the row's user and organization; otherwise a no-permission toast
		// is shown.
		holder.mNameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemTrackClickListener!=null){
					if (isHasAuth(bean.getUser_ID(),bean.getOrganization_ID(),mAppContext)){
						mOnItemTrackClickListener.onItemTrackClick(bean);
					}else {
						MyConfig.makeToast("您没有足够的权限！");
					}
				}
			}
		});
		return convertView;
	}
	/**
	 * Access is granted in three cases, checked in order: the HR flag stored for this unit and
	 * user is set, userId equals the current MyConfig.USER_ID, or deptId appears in the
	 * comma-separated department list stored for this unit and user.
	 */
	public boolean isHasAuth(int userId,int deptId, Context context) {
		// Preferences come from a private file named "track" plus the unit id. The keys include
		// both the unit id and the user id, so entries for different logins stay apart.
		SharedPreferences mPreferences = context.getSharedPreferences("track"+MyConfig.UNIT_ID,Context.MODE_PRIVATE);
		//查看是否是管理员
		boolean isHR = mPreferences.getBoolean("isHR"+ MyConfig.UNIT_ID + MyConfig.USER_ID,false);
		// MyConfig.USER_ID is parsed on each call. It must hold a decimal integer, or parseInt
		// throws NumberFormatException.
		if (isHR || userId == Integer.parseInt(MyConfig.USER_ID)){
			return true;
		}else {
			//是否是部门所属的人
			String deptList = mPreferences.getString("MyDeptList"+ MyConfig.UNIT_ID + MyConfig.USER_ID,"");
			// An empty or absent list grants no department access. Otherwise, "3,7,12" with deptId
			// 7 matches on the second entry. Every entry must be a plain integer, because a space
			// or an empty piece such as in "3,,7" makes parseInt throw.
			if (!deptList.equals("")) {
				String[] string = deptList.split(",");
				for (String aString : string) {
					if (deptId == Integer.parseInt(aString)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
