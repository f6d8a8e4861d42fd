/*
 * Lists meeting lengths from 0.5 to 8 hours in half-hour steps. Tapping one reports the end time
 * and the chosen hours, then closes the dialog. initData reads the start time from the "time"
 * argument and builds mHours alongside the labels, so one list position indexes both. getEndTime
 * parses the start with the yyyy-MM-dd HH:mm pattern, adds the hours and formats the result back.
 */
package com.jaltelor.imc.util.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择会议时长(0.5到8小时, 每半小时一档): 回调结束时间("time"参数的开始时间加时长, yyyy-MM-dd HH:mm)和小时数, 然后关闭
 */
public class SelectMeetingHoursDialogFragment extends BaseDialogFragment {

    /**
     * Upper bound of the half-hour steps, inclusive.
     */
    private static final double MAX_HOURS = 8;

    private TextView mTitleTv;
    private TextView mCancelTv;
    private ListView mListView;
    private String mStartTime;
    /**
     * Runs parallel to the list labels: position 0 is 0.5 hours.
     */
    private final List<Double> mHours = new ArrayList<>();
    private OnSureListener mOnSureListener;

    public interface OnSureListener {
        void onSureListener(String time, double hour);
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_list_select, container, false);
    }

    @Override
    protected void initFindView(View view) {
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mListView = (ListView) view.findViewById(R.id.list_view);
    }

    @Override
    protected void initData() {
        mTitleTv.setText("会议时长");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStartTime = bundle.getString("time");
        }
        // Cleared first, so a second initData on the same instance does not double the entries.
        mHours.clear();
        List<String> labels = new ArrayList<>();
        // Half-hour steps are exact in binary, so the loop yields 16 values and reaches 8.0 with
        // no drift.
        for (double h = 0.5; h <= MAX_HOURS; h += 0.5) {
            mHours.add(h);
            // Labels read like "0.5小时" and "1.0小时", following Double's string form.
            labels.add(h + "小时");
        }
        mListView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.listview_select_project, R.id.tv, labels));
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                double hour = mHours.get(position);
                if (mOnSureListener != null) {
                    mOnSureListener.onSureListener(getEndTime(hour), hour);
                }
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

    /**
     * 开始时间加上时长; 开始时间为空或无法解析时为""
     */
    private String getEndTime(double hour) {
        if (mStartTime == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date start = format.parse(mStartTime);
            // Hours become milliseconds: 1.5 gives 5,400,000, so a start at 09:30 ends at 11:00. A
            // sum past midnight rolls into the next day.
            return format.format(new Date(start.getTime() + (long) (hour * 3600 * 1000)));
        } catch (ParseException e) {
            // An unparseable start gives an empty end time, but the listener is still called.
            return "";
        }
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        mOnSureListener = onSureListener;
    }
}
