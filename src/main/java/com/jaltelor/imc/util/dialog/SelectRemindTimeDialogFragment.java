/*
 * Lets the user pick a reminder date and time in a bottom dialog that spans the screen width, and
 * returns the choice as one string. A date tab shows the calendar library's view and a time tab
 * shows two wheels; the two tab handlers swap which panel is visible. The wheels index into
 * listHours and listMin. currentHour and currentMin hold the selected indexes, which the wheel
 * listeners update and the confirm button reads. Date picks and year changes are written into
 * mDateTv, whose text becomes the date part of the result.
 */
package com.jaltelor.imc.util.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.out.model.TimeBean;
import com.jaltelor.imc.sign.out.presenter.MyWheelViewAdapter;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.wheel.OnWheelChangedListener;
import com.jaltelor.imc.util.views.wheel.WheelView;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SelectRemindTimeDialogFragment extends BaseDialogFragment implements CalendarView.OnDateSelectedListener, CalendarView.OnYearChangeListener, View.OnClickListener {
    private TextView mDateTv;
    private TextView mTimeTv;
    private TextView mSureTv;
    CalendarView mCalendarView;
    CalendarLayout mCalendarLayout;
    private WheelView wheelHour;
    private WheelView wheelMinute;
    private LinearLayout mSelectTimeLl;
    private Calendar mCalendar;
    /**
     * Index into listHours. Since that list holds hours 0 to 23 in order, the index equals the
     * hour of day.
     */
    private int currentHour;

    /**
     * Index into listMin, which steps by five minutes, so index 7 stands for minute 35; the valid
     * range is 0 to 11.
     */
    private int currentMin;
    private List<TimeBean> listHours;
    private List<TimeBean> listMin;
    private MyWheelViewAdapter mAdapterHour;
    private MyWheelViewAdapter mAdapterMinute;
    /**
     * Year the year selector opens on. It starts at the calendar's current year and follows each
     * date the user selects.
     */
    private int mYear;

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);

        // safety check
        Dialog dialog = getDialog();
        // Stretches the dialog to the full display width while letting its height follow the
        // content.
        if (dialog != null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            dialog.getWindow().setLayout(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_selection_remind_time, container, false);
    }

    @Override
    protected void initFindView(View v) {
        mDateTv = (TextView) v.findViewById(R.id.tv_date);
        mTimeTv = (TextView) v.findViewById(R.id.tv_time);
        mSureTv = (TextView) v.findViewById(R.id.tv_submit);
        mSelectTimeLl = (LinearLayout) v.findViewById(R.id.select_date_ll);
        mCalendarView = (CalendarView) v.findViewById(R.id.calendarView);
        mCalendarLayout = (CalendarLayout) v.findViewById(R.id.calendarLayout);
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnDateSelectedListener(this);
        mYear = mCalendarView.getCurYear();

        wheelHour = (WheelView) v.findViewById(R.id.wheel_hour);
        wheelMinute = (WheelView) v.findViewById(R.id.wheel_minute);

        // Starts with the date tab in its selected state.
        mDateTv.setSelected(true);
    }


    @Override
    protected void initData() {
        setDialogGrivaty(Gravity.BOTTOM);

        //获取系统当前时间
        mCalendar = Calendar.getInstance();
        currentHour = mCalendar.get(Calendar.HOUR_OF_DAY);
        // Integer division floors the minute to its five-minute slot: at 14:37 the hour index is
        // 14 and the minute index is 37 / 5 = 7, which is the "35" entry.
        currentMin = mCalendar.get(Calendar.MINUTE) / 5;
        // Must run before the adapters are built, since they read listHours and listMin.
        getList();

        // The adapter also receives the selected index, so the wheel opens on the present hour and
        // the adapter knows which row is current.
        mAdapterHour = new MyWheelViewAdapter(listHours, currentHour);
        wheelHour.setViewAdapter(mAdapterHour);
        wheelHour.setCurrentItem(currentHour);
        wheelHour.setVisibleItems(13);

        mAdapterMinute = new MyWheelViewAdapter(listMin, currentMin);
        wheelMinute.setViewAdapter(mAdapterMinute);
        wheelMinute.setCurrentItem(currentMin);
        wheelMinute.setVisibleItems(13);

        // The initial time label uses MyDateFormat's pattern on the present moment; any wheel
        // change later replaces it with an hour:minute text.
        String s = MyDateFormat.getDateFormatMD5().format(new Date());
        mTimeTv.setText(s);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Long pressing the date tab opens the year selector at mYear; the year is also written
        // into mDateTv only when the calendar layout is expanded. Returning false reports the long
        // press as unhandled.
        mDateTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mCalendarLayout.isExpand()) {
                    mCalendarView.showYearSelectLayout(mYear);
                    return false;
                }
                mCalendarView.showYearSelectLayout(mYear);
                mDateTv.setText(String.valueOf(mYear));
                return false;
            }
        });

        mDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTv.setSelected(true);
                mTimeTv.setSelected(false);
                // The date tab shows the calendar and hides the wheels; the visibility checks make
                // repeated taps a no-op.
                if (mCalendarLayout.getVisibility() == View.GONE) {
                    mCalendarLayout.setVisibility(View.VISIBLE);
                }

                if (mSelectTimeLl.getVisibility() == View.VISIBLE) {
                    mSelectTimeLl.setVisibility(View.GONE);
                }

            }
        });
        // The time tab does the reverse: it hides the calendar and shows the hour and minute
        // wheels.
        mTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTimeTv.setSelected(true);
                mDateTv.setSelected(false);
                if (mCalendarLayout.getVisibility() == View.VISIBLE) {
                    mCalendarLayout.setVisibility(View.GONE);
                }

                if (mSelectTimeLl.getVisibility() == View.GONE) {
                    mSelectTimeLl.setVisibility(View.VISIBLE);
                }
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the year selector is open, mDateTv may hold only a year, so confirm does
                // nothing then.
                if (mCalendarView.isYearSelectLayoutVisible()) {
                    return;
                }
                // Builds the time from the stored indexes, stripping 时 and 分 from the labels. For
                // example, listHours entry 9 and listMin entry 3 come from the "09" and "15"
                // labels that getList builds.
                String hour = listHours.get(currentHour).getShowTime().replace("时", "");
                String min = listMin.get(currentMin).getShowTime().replace("分", "");
                String time = hour + ":" + min;
                // The listener must be set through setOnSureListener before this button is
                // pressed; it receives the date text, a space and the time.
                mSureListener.onSureListener(mDateTv.getText().toString() + " " + time);
            }
        });

        wheelHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Records the new index and refreshes the time label from both wheels. It then
                // detaches the adapter and attaches a new one built with the new index, so the
                // adapter's current row follows the wheel.
                currentHour = newValue;
                String time = listHours.get(currentHour).getShowTime() + ":" + listMin.get(currentMin).getShowTime();
                mTimeTv.setText(time);
                wheelHour.setViewAdapter(null);
                mAdapterHour = new MyWheelViewAdapter(listHours, newValue);
                wheelHour.setViewAdapter(mAdapterHour);

            }
        });

        wheelMinute.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Same pattern as the hour wheel, with newValue being a five-minute slot index.
                currentMin = newValue;
                String time = listHours.get(currentHour).getShowTime() + ":" + listMin.get(currentMin).getShowTime();
                mTimeTv.setText(time);

                wheelMinute.setViewAdapter(null);
                mAdapterMinute = new MyWheelViewAdapter(listMin, newValue);
                wheelMinute.setViewAdapter(mAdapterMinute);
            }
        });
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Builds a calendar-library day that carries a mark color and mark text for the given year,
     * month and day.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // The date label becomes the year, 年, the month, 月, the day and 日, with the numbers not
        // zero-padded.
        mDateTv.setText(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
        // Keeps the year selector opening on the year of the last picked date.
        mYear = calendar.getYear();
    }

    @Override
    public void onYearChange(int year) {
        // Shows only the year while the user browses years; mYear is left unchanged here.
        mDateTv.setText(String.valueOf(year));
    }

    private OnSureListener mSureListener;

    public void setOnSureListener(OnSureListener mSureListener) {
        this.mSureListener = mSureListener;
    }

    public interface OnSureListener {
        void onSureListener(String date);
    }

    /**
     * Fills listHours with 24 two-digit labels, "00" to "23", and listMin with 12 labels, "00" to
     * "55", one for every fifth minute. Zero padding applies only to values below 10, and each
     * label goes in as the third TimeBean argument.
     */
    private void getList() {

        listHours = new ArrayList<>();
        listMin = new ArrayList<>();
        //获取n小时
        for (int i = 0; i < 24; i++) {
            String hour;
            if (i < 10) {
                hour = "0" + i;
            } else {
                hour = i + "";
            }
            listHours.add(new TimeBean("", null, hour));
        }

        //获取n分钟
        for (int i = 0; i < 60; i++) {

            // Only multiples of five are kept, so listMin index i stands for minute i * 5.
            if ((i % 5) == 0) {
                String min;
                if (i < 10) {
                    min = "0" + i;
                } else {
                    min = i + "";
                }
                listMin.add(new TimeBean("", null, min));
            }


        }
    }
}
