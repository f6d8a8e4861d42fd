/*
 * Fills the shared schedule form with an existing schedule's values from the "extra" bundle and
 * saves changes through EditSchedulePresenterImpl. The presenter is built from mScheduleId, so it
 * gets the ID only if handleArgument has already run.
 */
package com.jaltelor.imc.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.schedule.presenter.EditSchedulePresenterImpl;
import com.jaltelor.imc.util.utils.DataTransform;

import java.text.ParseException;

/**
 * 功能描述：编辑日程
 */

public class EditScheduleActivity extends BaseAddScheduleActivity {

    @Override
    protected void getFailAndSuccess() {
        mSucceed = "编辑成功";
        mFailed = "编辑失败";
    }

    @Override
    protected void handleArgument() {
        mRemindLl.setVisibility(View.GONE);
        //获取数据
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extra");
        mTitleTv.setText("编辑个人安排");
        mScheduleId = bundle.getString("ScheduleID");
        String date = bundle.getString("Date");
        // Only the part of DataTransform.transformDateAndTime's result before the first space is
        // kept and parsed. On a parse failure, both mSendDate and the calendar stay unchanged.
        mDate = DataTransform.transformDateAndTime(date).split(" ")[0];
        try {
            mSendDate = mFormat.parse(mDate);
            mCalendar.setTime(mSendDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mIsAllDay = bundle.getBoolean("IsAllDay");
        mBeginTime = bundle.getString("BeginTime");
        mEndTime = bundle.getString("EndTime");
        mWork = bundle.getString("Work");
        mWorkEdt.setText(mWork);

        mContent = bundle.getString("Content");
        mContentEdt.setText(mContent);

        mAddress = bundle.getString("Address");
        mAddressEdt.setText(mAddress);
        String case_ID = bundle.getString("Case_ID");
        // A Case_ID of "0" leaves the project label and mCaseMap untouched. Any other ID is stored
        // with its name and shown as the owning project.
        if (!case_ID.equals("0")) {
            mCaseMap.put("Case_ID", case_ID);
            mCaseMap.put("CaseName", bundle.getString("CaseName"));
            mSelectProjectTv.setText("所属项目:" + mCaseMap.get("CaseName"));
        }
    }

    @Override
    protected void setPresenter() {
        mPresenter = new EditSchedulePresenterImpl(this, mScheduleId);
    }

}
