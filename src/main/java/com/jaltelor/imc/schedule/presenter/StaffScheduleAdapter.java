/*
 * Shows one row per day with its date and weekday, plus a morning and an afternoon schedule in
 * which each entry is a separately clickable line. getView formats the bean's date, builds each
 * half-day's text with getContent, then addClickablePart wraps line i of that text in a span. The
 * span reports the schedule ID of list entry i to the registered OnItemClickListener. One Calendar
 * instance is shared by all rows for the weekday lookup.
 */
package com.jaltelor.imc.schedule.presenter;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.StaffScheduleStatisticsClassifyBean;
import com.jaltelor.imc.schedule.model.StatisticsWeekBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StaffScheduleAdapter extends BaseAdapter {

	private List<StaffScheduleStatisticsClassifyBean> mData;
	private AppContext mAppContext;
	private LayoutInflater mInflater;

	/**
	 * Reset from each row's parsed date before the weekday is read.
	 */
	private Calendar mCalendar;
	
	 private OnItemClickListener mOnItemClickListener;
	
	public StaffScheduleAdapter(List<StaffScheduleStatisticsClassifyBean> mData) {
		super();
		this.mData = mData;
		mAppContext = AppContext.getInstance();
		mInflater = LayoutInflater.from(mAppContext);
		mCalendar = Calendar.getInstance();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the bean.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_day_sign_record, parent, false);

			//月中日以及星期几
			holder.mDateTv = (TextView) convertView.findViewById(R.id.tv_date);
			//上午
			holder.mMorningTv = (TextView) convertView.findViewById(R.id.tv_morning);
			//下午
			holder.mAfternoonTv = (TextView) convertView.findViewById(R.id.tv_afternoon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StaffScheduleStatisticsClassifyBean bean = mData.get(position);
		try {
			Date date = MyDateFormat.getDateFormat().parse(DataTransform.transform(bean.getDateAndTime()));
			mCalendar.setTime(date);
			//1---7(周日----周六)
			int week = mCalendar.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and this remaps it to a
			// Monday-first index for MyConfig.WEEKS. Monday 2 becomes 0, Saturday 7 becomes 5, and
			// Sunday 1 becomes 6.
			if(week == 1){
				week = 6;
			}else{
				week = week - 2;
			}
			holder.mDateTv.setText(DataTransform.transformDateNoYear(bean.getDateAndTime()) + "\n" + MyConfig.WEEKS[week]);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		List<StatisticsWeekBean> morningList =  bean.getMorningList();
		List<StatisticsWeekBean> afternoonList = bean.getAfternoonList();
		
		// Cleared first because a recycled row still holds the previous day's text, and an empty
		// list skips the setText below.
		holder.mMorningTv.setText("");
		holder.mAfternoonTv.setText("");
		
		//获取上午的内容
		StringBuilder sb = getContent(morningList);
		if(sb!= null) {
			String morningContent = sb.toString();
			
			//删除最后的 \n
			if(morningContent.endsWith("\n")) {
				morningContent = morningContent.substring(0, morningContent.length()-1);
			}
			// LinkMovementMethod routes touches to the ClickableSpans; without it the lines are
			// coloured but ignore taps.
			holder.mMorningTv.setMovementMethod(LinkMovementMethod.getInstance());
			//添加超链接内容
			holder.mMorningTv.setText(
					addClickablePart(morningContent,bean.getMorningList()), TextView.BufferType.SPANNABLE);
		}
		
		//获取下午的内容
		sb = getContent(afternoonList);
		
		if(sb != null) {
			String afternoonContent = sb.toString();
			//删除最后的\n
			if(afternoonContent.endsWith("\n")) {
				afternoonContent = afternoonContent.substring(0, afternoonContent.length()-1);
			}
			holder.mAfternoonTv.setMovementMethod(LinkMovementMethod.getInstance());
			//添加超链接内容
			holder.mAfternoonTv.setText(addClickablePart(afternoonContent,bean.getAfternoonList()), TextView.BufferType.SPANNABLE);
		}
		return convertView;
	}
	
	/**
	 * 获取 内容 例如:
	 * 10:12-08:00 多媒体项目会议
	 * 10:12-10:14 OA项目会议
	 * @param list
	 * @return
	 */
	private StringBuilder getContent(List<StatisticsWeekBean> list) {
		// Returns null for an empty list. Otherwise each entry becomes a "time work" line, with
		// "\n" between lines and none after the last. If one time is null or empty, the other is
		// shown alone, and equal times are shown once. For example, 08:00 to 10:00 with work
		// "Meeting" gives "08:00-10:00 Meeting".
		if(list.size() > 0) {
			StringBuilder sb = new StringBuilder();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				StatisticsWeekBean weekBean = list.get(i);
				String endTime = weekBean.getEndTime();
				String beginTime = weekBean.getBeginTime();

				if (endTime != null && endTime.equals("")) {
					sb.append(beginTime);
				} else if (beginTime != null && beginTime.equals("")) {
					sb.append(endTime);
				} else if (beginTime == null) {
					sb.append(endTime);
				} else if (endTime == null) {
					sb.append(beginTime);
				} else if (beginTime.equals(endTime)) {
					sb.append(beginTime);
				} else {
					sb.append(beginTime + "-" + endTime);
				}
				sb.append(" " + weekBean.getWork());
				if (i<size-1) {
					sb.append("\n");
				}
			}
			return sb;
		}
		return null;
	}

	class ViewHolder {
		TextView mDateTv;
		TextView mMorningTv;
		TextView mAfternoonTv;
	}
	
	/**
	 * 向字符串添加点击事件
	 * @param morningContent
	 * @param list
	 * @return
	 */
	private SpannableStringBuilder addClickablePart(String morningContent,
			final List<StatisticsWeekBean> list) {
		SpannableStringBuilder sp = new SpannableStringBuilder();
		sp.append(morningContent);
		// Line i is tied to list entry i, which relies on no entry's text holding its own newline.
		String[] str = morningContent.split("\n");
		int searchFrom = 0;
		if(str.length >0) {
			for (int i = 0; i < str.length; i++) {
				String split = str[i];
				//记录每一行的开始索引
				int start = morningContent.indexOf(split, searchFrom);
				int end = start + split.length();
				searchFrom = end;
				// Each anonymous span captures its own final copy of the index.
				final int position = i;
				sp.setSpan(new ClickableSpan() {
					public void onClick(View widget) {
						// The listener is read at click time, so one set after binding still
						// receives clicks.
						if(mOnItemClickListener != null) {
							mOnItemClickListener.onItemClick(list.get(position).getMySchedule_ID());
						}
					}

					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Fixed colour and no underline for the clickable lines.
						ds.setARGB(225,0,168,240);
						ds.setUnderlineText(false); 
					}
				}, start, end,0);
			}
		}
		return sp;
	}
	
	public interface OnItemClickListener {
        public void onItemClick(int scheduleId);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
