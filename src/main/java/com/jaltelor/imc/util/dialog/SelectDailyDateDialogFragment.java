/*
 * Shows a full-width calendar at the bottom of the screen and returns the date text the user
 * confirms. The calendar view reports selections and year changes through the two listener
 * interfaces this class implements, and each of them rewrites the header text. The sure button
 * passes that header text, not a date object, to the OnSureListener. mYear follows the last
 * selected date, so the year picker opens on it.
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
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

/**
 * 选择日期
 */

public class SelectDailyDateDialogFragment extends BaseDialogFragment implements
        CalendarView.OnDateSelectedListener, CalendarView.OnYearChangeListener, View.OnClickListener{


    private TextView mDateTv;
    private TextView mSureTv;
    CalendarView mCalendarView;
    CalendarLayout mCalendarLayout;
    private OnSureListener mSureListener;
    /**
     * The year the year picker opens on; it starts as the calendar's current year and follows each
     * selected date.
     */
    private int mYear;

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
            // Full screen width; the height wraps the calendar content.
            window.setLayout(dm.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_selection_daily_date, container, false);
    }

    @Override
    protected void initFindView(View views) {

        mDateTv = (TextView) views.findViewById(R.id.tv_date);
        mSureTv = (TextView) views.findViewById(R.id.tv_submit);
        mCalendarView = (CalendarView) views.findViewById(R.id.calendarView);
        mCalendarLayout = (CalendarLayout) views.findViewById(R.id.calendarLayout);

        // Registers this fragment for selection and year callbacks, which keep mDateTv and mYear
        // in step with the calendar.
        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnDateSelectedListener(this);
        mYear = mCalendarView.getCurYear();
    }


    @Override
    protected void initData() {
        // Asks the base class to place the dialog at the bottom of the screen.
        setDialogGrivaty(Gravity.BOTTOM);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mDateTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both branches open the year picker on mYear, but only when the calendar layout
                // is expanded does the header also switch to the bare year. Returning false leaves
                // the long press unconsumed, so the view may still deliver its click.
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
                // A short tap scrolls the calendar back to the current date.
                mCalendarView.scrollToCurrent();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is ignored while the year picker is open; otherwise the listener, which
                // must be set, receives the header text exactly as shown.
                if (mCalendarView.isYearSelectLayoutVisible()) {
                    return;
                }
                mSureListener.onSureListener(mDateTv.getText().toString());
            }
        });
    }

    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        // Month and day are not zero-padded, so year Y, month 3, day 5 shows as "Y年3月5日", and this
        // exact string is what the sure button sends.
        mDateTv.setText(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
        mYear = calendar.getYear();
    }

    @Override
    public void onYearChange(int year) {
        // Only the year is shown while browsing years; a later date selection restores the full
        // year-month-day form.
        mDateTv.setText(String.valueOf(year));
    }

    @Override
    public void onClick(View v) {


    }

    public void setOnSureListener(OnSureListener onSureListener){
        mSureListener = onSureListener;
    }

    public interface OnSureListener{
        void onSureListener(String date);
    }

}
