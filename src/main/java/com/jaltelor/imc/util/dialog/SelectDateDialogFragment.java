/*
 * Shows a dialog with three wheels for picking a day, an hour and a minute. The day wheel lists 90
 * days starting today, each labelled with month, day and weekday. initData reads an optional
 * "time" argument and an optional "beginDate" argument, and positions the wheels from them. Each
 * wheel listener writes the shared fields selectDate, currentHour, currentMin and currentYear,
 * then rebuilds the combined label. The confirm handler rebuilds a date-time from those fields and
 * rejects a time before now or before beginDate with a toast. Otherwise it hands the chosen day
 * and "HH:mm" to the registered listener.
 */
package com.jaltelor.imc.util.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.out.model.TimeBean;
import com.jaltelor.imc.sign.out.presenter.MyWheelViewAdapter;
import com.jaltelor.imc.util.base.BaseSignDialogFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.wheel.OnWheelChangedListener;
import com.jaltelor.imc.util.views.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectDateDialogFragment extends BaseSignDialogFragment {
	private TextView mCancelTv, mSureTv;
	private List<TimeBean> list, listHours, listMin;
	private OnSureListener mSureListener;
	private Calendar mCalendar;

	// 日期
	private WheelView wheelView;
	/**
	 * currentDay is an index into the 90-day list. It stays 0, meaning today, when no "time"
	 * argument is given.
	 */
	private int currentYear, currentMin, currentDay, currentHour, selectDate;
	private MyWheelViewAdapter mAdapter, mAdapterHour, mAdapterMinute;
	private TextView mContentTv;
	// 时
	private WheelView wheelHour;

	// 分钟
	private WheelView wheelMinute;
	// 时间定点
	private Date beginDate;

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Sizes the window to the full screen width and 40% of the height, so a
			// 1920-pixel-tall screen gives a 768-pixel dialog.
			dialog.getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.4));
		}
	}
	
	@Override
	protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_select_remind_time, container, false);
	}

	@Override
	protected void initFindView(View view) {
		wheelView = (WheelView) view.findViewById(R.id.date);
		wheelHour = (WheelView) view.findViewById(R.id.noon);
		wheelMinute = (WheelView) view.findViewById(R.id.tiem);

		mCancelTv = (TextView) view.findViewById(R.id.cancel_tv);
		mSureTv = (TextView) view.findViewById(R.id.sure_tv);

		mContentTv = (TextView) view.findViewById(R.id.date_content_tv);

	}

	@Override
	protected void initData() {
		mCalendar = Calendar.getInstance();

		Bundle bundle = getArguments();
		String currentSelectedTime = bundle.getString("time");
		if (bundle.containsKey("beginDate")) {
			beginDate = (Date) bundle.getSerializable("beginDate");
		}
		LogUtils.e("选择时间-----------------currentSelectedTime=" + currentSelectedTime);
		if (currentSelectedTime == null || currentSelectedTime.equals("")) {
			currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);
			currentMin = mCalendar.get(Calendar.MINUTE);
			currentYear = mCalendar.get(Calendar.YEAR);
		} else {
			// The argument is split on "-" to read the year from the first part. The part after
			// the first space is split on ":" to read the hour and the minute.
			currentYear = Integer.parseInt(currentSelectedTime.split("-")[0]);
			currentHour = Integer.parseInt(currentSelectedTime.split(" ")[1].split(":")[0]);
			currentMin = Integer.parseInt(currentSelectedTime.split(" ")[1].split(":")[1]);
			// compute reads mCalendar before getList runs, because getWeekText overwrites
			// mCalendar's time with each listed day.
			currentDay = (int) compute(currentSelectedTime.split(" ")[0]);
		}

		getList();
		mAdapter = new MyWheelViewAdapter(list, currentDay);

		wheelView.setViewAdapter(mAdapter);
		wheelView.setCurrentItem(currentDay);
		// Each wheel shows seven rows at once.
		wheelView.setVisibleItems(7);

		mAdapterHour = new MyWheelViewAdapter(listHours, currentHour);
		wheelHour.setViewAdapter(mAdapterHour);
		wheelHour.setCurrentItem(currentHour);
		wheelHour.setVisibleItems(7);

		mAdapterMinute = new MyWheelViewAdapter(listMin, currentMin);
		wheelMinute.setViewAdapter(mAdapterMinute);
		wheelMinute.setCurrentItem(currentMin);
		wheelMinute.setVisibleItems(7);
		// The wheel keeps the given day within the 90 listed days, so the label follows its item.
		selectDate = wheelView.getCurrentItem();
		mContentTv.setText(
				currentYear + "年" + list.get(selectDate).getShowTime() + listHours.get(currentHour).getShowTime()+listMin.get(currentMin).getShowTime());

	}

	/**
	 * Returns the whole number of days from now to inputDate. Both values pass through the same
	 * date format, so each side keeps only what that format holds. The millisecond difference is
	 * divided by 86,400,000 and truncates toward zero, so two days ahead gives 172,800,000 /
	 * 86,400,000 = 2. A parse failure returns 0, which selects today.
	 */
	private long compute(String inputDate) {

		String nowDate;
		Date date;
		SimpleDateFormat sd = MyDateFormat.getDateFormat();// 自己定义的格式

		try {
			date = sd.parse(inputDate);
			nowDate = sd.format(mCalendar.getTime());
			LogUtils.e("当前日期" + nowDate);
			Date now = sd.parse(nowDate);
			long l = date.getTime() - now.getTime();
			long day = l / (24 * 60 * 60 * 1000);
			LogUtils.e("当前日期与选择日期相差" + day);
			return day;

		} catch (ParseException e) {

			e.printStackTrace();
		}
		return 0;
	}

	private void getList() {
		list = new ArrayList<>();
		listHours = new ArrayList<>();
		listMin = new ArrayList<>();

		// 初始化时分
		for (int i = 0; i < 24; i++) {
			// Pads hours below ten with a leading zero, so 5 becomes "05时" and 12 becomes "12时".
			// The confirm handler strips the suffix and relies on this padding.
			listHours.add(new TimeBean("", null, (i < 10 ? "0" + i : i) + "时"));
		}
		for (int i = 0; i < 60; i++) {
			listMin.add(new TimeBean("", null, (i < 10 ? "0" + i : i) + "分"));
		}

		Calendar calendar = Calendar.getInstance();

		for (int i = 0; i < 90; i++) {
			// Each listed Date keeps the current time of day. Only its calendar day is used later.
			Date date = new Date(calendar.getTimeInMillis());
			String week = getWeekText(date);
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			String dataText = sdf.format(date);
			TimeBean calendarDate = new TimeBean(week, date, dataText + week);

			// The calendar advances after the entry is built, so index 0 is today and index 89 is
			// 89 days ahead.
			calendar.add(Calendar.DAY_OF_MONTH, 1);

			list.add(calendarDate);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mCancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mSureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stripping the suffixes leaves zero-padded "HH:mm" text, for example "09:05".
				String h = listHours.get(currentHour).getShowTime().replace("时", "");
				String m = listMin.get(currentMin).getShowTime().replace("分", "");
				String timeS = h + ":" + m;
				String yy = MyDateFormat.getDateFormat().format(list.get(wheelView.getCurrentItem()).getDate());
				String time = yy + " " + timeS;
				LogUtils.e("选择时间-----------------timeS=" + time);
				try {
					Date date = MyDateFormat.getDateTimeFormatNoSecond().parse(time);
					// Rejects any choice earlier than the current moment. It also rejects a minute
					// earlier today when the current minute is later.
					if (date.getTime() < System.currentTimeMillis()) {
						MyConfig.makeToast("请选择大于当前的外出时间");
						return;
					}
					if (beginDate != null) {
						if (date.getTime() < beginDate.getTime()) {
							MyConfig.makeToast("返回时间必须大于外出时间");
							return;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
					MyConfig.makeToast("时间选择错误");
					return;
				}
				// The dialog is not dismissed here, so closing it after a valid choice is left to
				// the listener.
				mSureListener.onSureListener(list.get(wheelView.getCurrentItem()), timeS);
			}
		});

		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectDate = newValue;
				// The adapter is rebuilt with the new selected index, because each adapter is
				// constructed with the index it treats as selected.
				wheelView.setViewAdapter(null);
				mAdapter = new MyWheelViewAdapter(list, selectDate);
				wheelView.setViewAdapter(mAdapter);
				Calendar selectedCalendar = Calendar.getInstance();
				selectedCalendar.setTime(list.get(selectDate).getDate());
				// The year comes from the chosen day, so the label moves to the next year when the
				// 90 days run past year end.
				currentYear = selectedCalendar.get(Calendar.YEAR);
				mContentTv.setText(
						currentYear + "年" + list.get(selectDate).getShowTime() + listHours.get(currentHour).getShowTime()+listMin.get(currentMin).getShowTime());
			}
		});

		wheelHour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentHour=newValue;
				mContentTv.setText(
						currentYear + "年" + list.get(selectDate).getShowTime() + listHours.get(currentHour).getShowTime()+listMin.get(currentMin).getShowTime());
				// The label is updated first, from the new currentHour. Then the hour adapter is
				// rebuilt around the new index.
				wheelHour.setViewAdapter(null);
				mAdapterHour= new MyWheelViewAdapter(listHours,newValue);
				wheelHour.setViewAdapter(mAdapterHour);
			}
		});

		wheelMinute.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				currentMin=newValue;
				mContentTv.setText(
						currentYear + "年" + list.get(selectDate).getShowTime() + listHours.get(currentHour).getShowTime()+listMin.get(currentMin).getShowTime());
				wheelMinute.setViewAdapter(null);
				mAdapterMinute= new MyWheelViewAdapter(listMin, newValue);
				wheelMinute.setViewAdapter(mAdapterMinute);
			}
		});

	}

	/**
	 * 获取周信息
	 */
	private String getWeekText(Date date) {
		mCalendar.setTime(date);
		// DAY_OF_WEEK is 1 for Sunday and 2 for Monday. Sunday therefore maps to WEEKS[6] and
		// Monday to WEEKS[0], which assumes a Monday-first array of seven entries.
		int week_index = mCalendar.get(Calendar.DAY_OF_WEEK);
		if (week_index == 1) {
			return MyConfig.WEEKS[6].replace("周", "星期");
		} else {
			return MyConfig.WEEKS[week_index - 2].replace("周", "星期");
		}
	}

	public void setOnSureListener(OnSureListener sureListener) {
		mSureListener = sureListener;
	}

	public interface OnSureListener {
		/**
		 * @param timeBean
		 * @param time
		 *            --显示的时间
		 */
		void onSureListener(TimeBean timeBean, String time);
	}

}
