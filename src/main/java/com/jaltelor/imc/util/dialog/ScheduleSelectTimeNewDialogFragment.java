/*
 * Lets the user pick a schedule start and end time on one day with two wheels: an hour wheel of 24
 * entries and a minute wheel of twelve 5-minute steps. initData builds both lists, moves the
 * wheels to the current clock time and fills the start text. The two tabs decide whether each
 * wheel change rewrites begin or end. The sure button wraps both strings in one SectionBean and
 * hands it to the listener set through setOnDateSelectListener, so that listener must be set
 * before the user taps it. The date argument only labels the text views and is not part of the
 * result.
 */
package com.jaltelor.imc.util.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.SectionBean;
import com.jaltelor.imc.sign.out.model.TimeBean;
import com.jaltelor.imc.sign.out.presenter.MyWheelViewAdapter;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.OnSelectDateListener;
import com.jaltelor.imc.util.views.wheel.OnWheelChangedListener;
import com.jaltelor.imc.util.views.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择日程开始与结束时间
 */

public class ScheduleSelectTimeNewDialogFragment extends BaseDialogFragment{

    private TextView mSureTv;
    private WheelView wheelHour;
    private WheelView wheelMinute;
    private TextView mBeganTv;
    private TextView mEndTv;
    private LinearLayout mEndLl;
    private LinearLayout mBeganLl;

    private LinearLayout mAllLl;
    
    /**
     * Both hold "HH:mm" strings built from the wheel lists; end stays empty until a wheel moves
     * while the end tab is selected.
     */
    private String begin = "";
    private String end = "";

	private OnSelectDateListener mListener;

	private Calendar mCalendar;

	private int currentHour;

	/**
	 * Index into listMin, not minutes: it runs 0..11, and each step is worth five minutes.
	 */
	private int currentMin;

	private List<TimeBean> listHours;

	private List<TimeBean> listMin;

	private String mDate;

	private MyWheelViewAdapter mAdapterHour;

	private MyWheelViewAdapter mAdapterMinute;
    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_select_time_new, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            // Full screen width and 40% of screen height; for example, a 1920-pixel-tall screen
            // gives 768 pixels.
            window.setLayout(dm.widthPixels, (int) (dm.heightPixels * 0.4));
        }
    }

    @Override
    protected void initFindView(View views) {
        mSureTv = (TextView)views.findViewById(R.id.tv_sure);
        wheelHour = (WheelView)views.findViewById(R.id.wheel_hour);
        wheelMinute = (WheelView)views.findViewById(R.id.wheel_minute);
        mBeganTv = (TextView)views.findViewById(R.id.tv_began);
        mEndTv = (TextView)views.findViewById(R.id.tv_end);

        mEndLl = (LinearLayout)views.findViewById(R.id.ll_end);
        mBeganLl = (LinearLayout)views.findViewById(R.id.ll_began);

        mAllLl = (LinearLayout)views.findViewById(R.id.ll_all);
    }

    @Override
    protected void initData() {
        mCalendar = Calendar.getInstance();
		// Expects the arguments bundle to carry the day label under "date"; it is shown before
		// each time and is never parsed.
		mDate = (String) getArguments().get("date");
		currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		// Rounds the minute down to a 5-minute slot: at 14:37 the hour index is 14 and the minute
		// index is 37 / 5 = 7, which listMin shows as "35".
		currentMin = mCalendar.get(Calendar.MINUTE) / 5;

		// The lists must exist before the adapters and setBeganTime read them.
		getList();
        mAdapterHour = new MyWheelViewAdapter(listHours,currentHour);
        wheelHour.setViewAdapter(mAdapterHour);
        wheelHour.setCurrentItem(currentHour);
        wheelHour.setVisibleItems(7);
		mAdapterMinute = new MyWheelViewAdapter(listMin,currentMin);
        wheelMinute.setViewAdapter(mAdapterMinute);
        wheelMinute.setCurrentItem(currentMin);// 设置起始位置
        wheelMinute.setVisibleItems(7);// 设置显示行数

        // The start tab is active first, so the initial wheel position becomes begin.
        setBeganTime();
        mBeganLl.setSelected(true);
    }

    @Override
    protected void initEvent() {

        setDialogGrivaty(Gravity.BOTTOM);

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the schedule-model TimeBean for the result, a different class from the
                // imported wheel-item TimeBean.
                com.jaltelor.imc.schedule.model.TimeBean bean = new com.jaltelor.imc.schedule.model.TimeBean();
                List<SectionBean> list = new ArrayList<>();
                SectionBean bean1 = new SectionBean();
                bean1.setBegin(begin);
                bean1.setEnd(end);
                list.add(bean1);
                bean.setList(list);
                // Sends whatever begin and end hold at this moment; nothing checks that end is set
                // or comes after begin.
                mListener.selectDate(bean);
                dismiss();
            }
        });

        mEndLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already active does nothing; otherwise the text and row
                // selection states swap, and the shared background shows which side is active.
                boolean selected = mEndLl.isSelected();
                if (selected) {
                    return;
                }
                mEndTv.setSelected(!selected);
                mEndLl.setSelected(!selected);
                mBeganLl.setSelected(selected);
                mBeganTv.setSelected(selected);

                mAllLl.setBackgroundResource(R.drawable.pic_sche_end);
            }
        });
        mBeganLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the end-tab handler, switching the selection back to the start side.
                boolean selected = mBeganLl.isSelected();
                if (selected) {
                    return;
                }
                mBeganTv.setSelected(!selected);
                mBeganLl.setSelected(!selected);
                mEndLl.setSelected(selected);
                mEndTv.setSelected(selected);
                mAllLl.setBackgroundResource(R.drawable.pic_sche_began);
            }
        });

        wheelHour.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the wheel index, which equals the hour because listHours starts at
				// "00".
				currentHour = newValue;
                 // The adapter is rebuilt with the new index rather than updated in place, and the
                 // wheel's adapter is cleared before the new one is set.
                 wheelHour.setViewAdapter(null);
			     mAdapterHour = new MyWheelViewAdapter(listHours,newValue);
			     wheelHour.setViewAdapter(mAdapterHour);
                // The active tab decides which string this change rewrites; the other string keeps
                // its last value.
                if (mBeganLl.isSelected()) {
                    setBeganTime();
                }else {
                    setEndTime();
                }
			}


		});
        wheelMinute.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				 // Stored as a slot index, so listMin.get(currentMin) yields the 5-minute label.
				 currentMin=newValue;
                 wheelMinute.setViewAdapter(null);
			     mAdapterMinute = new MyWheelViewAdapter(listMin,newValue);
			     wheelMinute.setViewAdapter(mAdapterMinute);
                if (mBeganLl.isSelected()) {
                    setBeganTime();
                }else {
                    setEndTime();
                }
			}

		});
    }

    void setBeganTime() {
        // Both setters read the shared indices, so they reflect the last position of both wheels;
        // for example, indices 9 and 6 give "09:30".
        begin = listHours.get(currentHour).getShowTime() + ":" + listMin.get(currentMin).getShowTime();
        mBeganTv.setText(mDate + "   " + begin);
    }
    void setEndTime() {
        end = listHours.get(currentHour).getShowTime() + ":" + listMin.get(currentMin).getShowTime();
        mEndTv.setText(mDate + "   " + end);
    }

    public void setOnDateSelectListener(OnSelectDateListener l) {
		mListener = l;
	}

	private void getList() {
		listHours = new ArrayList<TimeBean>();
		listMin = new ArrayList<TimeBean>();
		//小时赋值
		String point;
		// Zero-pads hours 0..9 so every label has two digits, "00" to "23", with each index equal
		// to its hour.
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				point = "0" + i;
			}else {
				point = "" + i;
			}
			TimeBean time = new TimeBean("",null,point);
			listHours.add(time);
		}
		//间隔5分钟赋值
		for (int i = 0; i < 60; i++) {
			// Keeps only multiples of five, giving 12 labels "00" to "55" at indices 0..11, which
			// matches currentMin = minute / 5.
			if (i % 5 == 0) {
				if (i < 10) {
					point = "0" + i;
				}else {
					point = i + "";
				}
				TimeBean time = new TimeBean("",null,point);
				listMin.add(time);
			}
		}

	}

}
