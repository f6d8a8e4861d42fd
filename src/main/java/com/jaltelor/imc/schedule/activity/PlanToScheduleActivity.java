/*
 * Prefills the form's Work and Content fields from a plan in the "extra" bundle and saves it as a
 * schedule through PlanToSchedulePresenterImpl. That presenter is built from the plan ID read in
 * handleArgument.
 */
package com.jaltelor.imc.schedule.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jaltelor.imc.schedule.presenter.PlanToSchedulePresenterImpl;

/**
 * 功能描述：事务事务转日程
 */

public class PlanToScheduleActivity extends BaseAddScheduleActivity {

    @Override
    protected void getFailAndSuccess() {
        mFailed = "事务事务转为日程失败";
        mSucceed = "事务事务转为日程成功";
    }

    @Override
    protected void handleArgument() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("extra");
        mWorkEdt.setText(bundle.getString("Work"));
        mContentEdt.setText(bundle.getString("Content"));
        mPlanId = bundle.getString("Plan_ID");
    }

    @Override
    protected void setPresenter() {
        mPresenter = new PlanToSchedulePresenterImpl(this, mPlanId);
    }

}
