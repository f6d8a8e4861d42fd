/*
 * Date picker dialog that shows, under the picker, a week label for the chosen day. initData sets
 * the picker from the "date" argument, or today when it is absent, and loads the term list from
 * "mList". showWeek runs once at start and again on every date change, building the label with
 * GetWeekStr. The sure button passes the DatePicker itself to the OnSelectDateListener, so the
 * caller reads the year, month and day from it; the dialog then closes.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.model.GetWeekStr;
import com.jaltelor.imc.schedule.model.TermBean;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.OnSelectDateListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 选择日程日期: 参数"date"为初始日期, "mList"为学期表(显示所选日期是第几周). 确定时回调DatePicker并关闭
 */
public class ScheduleSelectDateDialogFragment extends BaseDialogFragment {

    private TextView mWeekTv;
    private DatePicker mDatePicker;
    private TextView mSureTv;
    private TextView mCancelTv;
    /**
     * Empty, never null, when no list is passed; showWeek reads it.
     */
    private List<TermBean> mTermList;
    private OnSelectDateListener mOnSelectDateListener;

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_schedule_select_date, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mWeekTv = (TextView) view.findViewById(R.id.tv_week);
        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        Date date = null;
        mTermList = new ArrayList<>();
        if (bundle != null) {
            date = (Date) bundle.getSerializable("date");
            if (bundle.getSerializable("mList") != null) {
                mTermList = (List<TermBean>) bundle.getSerializable("mList");
            }
        }
        // Calendar months start at 0, as DatePicker's do, so the values pass through unchanged;
        // March stays 2.
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Refreshes the week label whenever the user changes the date.
                        showWeek();
                    }
                });
        // Sets the label for the starting date; the change listener covers later edits.
        showWeek();
    }

    private void showWeek() {
        Calendar calendar = Calendar.getInstance();
        // The time of day is taken from now; only the year, month and day come from the picker.
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        try {
            mWeekTv.setText(new GetWeekStr(mTermList, calendar.getTime()).getWeekStr());
        } catch (RuntimeException e) {
            mWeekTv.setText("");
        }
    }

    @Override
    protected void initEvent() {
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectDateListener != null) {
                    mOnSelectDateListener.selectDate(mDatePicker);
                }
                // Closes the dialog even when no listener is set.
                dismiss();
            }
        });
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnSelectDateListener(OnSelectDateListener onSelectDateListener) {
        mOnSelectDateListener = onSelectDateListener;
    }
}
