/*
 * Shows a plan awaiting the user's confirmation, with the whole layout fixed in initView: the
 * confirm bar and confirmed label are shown, while submit, send, participants, cut-off and the
 * status icon are hidden.
 */
package com.jaltelor.imc.plan.activity.detail;

import android.view.View;

import com.jaltelor.imc.plan.presenter.ConfrimPlanDetailNewPresenterImp;

public class PlanConfirmedActivity extends BasePlanDetailNewActivity {

    @Override
    public void setPresenter() {
        mPresenter=new ConfrimPlanDetailNewPresenterImp(this,mPlanID);
    }

    @Override
    public void initView() {
        //截止时间
        mCutOffTimeLl.setVisibility(View.GONE);
        mSubmitLl.setVisibility(View.GONE);
        mConfirmLl.setVisibility(View.VISIBLE);
        mSendLl.setVisibility(View.GONE);
        //参与人
        mPartakeRl.setVisibility(View.GONE);
        //右上角
        mStatusIv.setVisibility(View.GONE);
        mToConfirmedTv.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing on this screen depends on the loaded bean.
     */
    @Override
    public void setResponseData() {

    }
}
