/*
 * Opens the new-schedule form for the date string in the "extra" bundle's "content" and saves it
 * through AddSchedulePresenterImpl with add-specific result messages.
 */
package com.jaltelor.imc.schedule.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jaltelor.imc.schedule.presenter.AddSchedulePresenterImpl;

import java.text.ParseException;

/**
 * 功能描述：新建日程
 */

public class AddScheduleActivity extends BaseAddScheduleActivity {

    @Override
    protected void getFailAndSuccess() {
        mSucceed = "添加成功";
        mFailed = "添加失败";
    }

    @Override
    protected void handleArgument() {
        //获取参数
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extra");
        mDate = bundle.getString("content");
        // The times and the all-day flag are read only when the bundle has "IsAllDay"; otherwise
        // those fields keep their earlier values.
        if (bundle.containsKey("IsAllDay")) {
            mIsAllDay = bundle.getBoolean("IsAllDay");
            mBeginTime = bundle.getString("begin");
            mEndTime = bundle.getString("end");
        }
        try {
            // A date that fails to parse leaves mSendDate unchanged before it sets the calendar.
            mSendDate = mFormat.parse(mDate);//得到当前日期
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mCalendar.setTime(mSendDate);
    }

    @Override
    protected void setPresenter() {
        mPresenter = new AddSchedulePresenterImpl(this);
    }

}
