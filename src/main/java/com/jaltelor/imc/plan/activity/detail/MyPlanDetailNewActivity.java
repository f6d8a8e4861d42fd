/*
 * Shows the user's own plan. The presenter gets only the plan ID, and initView hides the sender,
 * participant, forwarding, cut-off and confirm rows. setResponseData then picks between the
 * submit, send and send-again controls from the status count.
 */
package com.jaltelor.imc.plan.activity.detail;

import android.view.View;

import com.jaltelor.imc.plan.presenter.MyPlanDetailNewPresenterImp;

/**
 * 计划详情页
 */

public class MyPlanDetailNewActivity extends BasePlanDetailNewActivity {
    @Override
    public void setPresenter() {
        mPresenter=new MyPlanDetailNewPresenterImp(this,mPlanID);
    }

    @Override
    public void initView() {
        //发送计划
        mForwardTv.setVisibility(View.GONE);
        //发送人
        mFromTv.setVisibility(View.GONE);
        //发送人地址
        mAddressLl.setVisibility(View.GONE);
        //参与人
        mPartakeRl.setVisibility(View.GONE);
        //截止时间
        mCutOffTimeLl.setVisibility(View.GONE);
        mConfirmLl.setVisibility(View.GONE);
    }

    @Override
    public void setResponseData() {
        // statusCount comes from the base class, and 225 or more shows only send-again. Below
        // that, with 2 audits: a count of 2 shows the send bar, 0 shows submit, and 1 hides
        // submit.
        if (statusCount<225){
            if (statusCount==mBean.getAuditList().size()){
                mSubmitLl.setVisibility(View.GONE);
                mSendAgainTv.setVisibility(View.GONE);
                mSendLl.setVisibility(View.VISIBLE);
            }else{
                mSubmitLl.setVisibility(statusCount==0?View.VISIBLE:View.GONE);
                mSendAgainTv.setVisibility(View.GONE);
            }
        }else{
            mSubmitLl.setVisibility(View.GONE);
            mSendAgainTv.setVisibility(View.VISIBLE);
        }

    }


}
