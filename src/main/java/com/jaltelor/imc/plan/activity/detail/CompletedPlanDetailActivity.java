/*
 * Shows a completed sub-plan. The presenter is built from the plan ID, a timestamp and a category
 * read from the launching intent. initView hides the participants, forwarding and cut-off rows,
 * and setResponseData hides the action bars once the detail bean arrives. The sum of the audit
 * statuses decides whether participants appear as plain text or as the mPartakeRl row.
 */
package com.jaltelor.imc.plan.activity.detail;

import android.view.View;

import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.plan.presenter.CompletedPlanDetaiPresenterImp;

import java.util.List;

/**
 *   已完成子计划详情页
 */

public class CompletedPlanDetailActivity extends BasePlanDetailNewActivity{

    private int category;
    @Override
    public void setPresenter() {
        // Needs an "extra" bundle on the intent; a missing "category" key reads as 0, which keeps
        // forwarding hidden below.
        category=getIntent().getBundleExtra("extra").getInt("category");
        mPresenter=new CompletedPlanDetaiPresenterImp(this,mPlanID,timeStamp,category);
    }

    @Override
    public void initView() {
        //参与人
        mPartakeTv.setVisibility(View.GONE);
        //发送计划
        mForwardTv.setVisibility(View.GONE);
        //截止时间
        mCutOffTimeLl.setVisibility(View.GONE);
    }

    @Override
    public void setResponseData() {
        mConfirmLl.setVisibility(View.GONE);
        mSubmitLl.setVisibility(View.GONE);
        mSendLl.setVisibility(View.GONE);
        // Forwarding comes back only for category 1, overriding what initView set.
        mForwardTv.setVisibility(category==1?View.VISIBLE:View.GONE);
        mPartakeTv.setText(mBean.getReceiveUserNames());
        List<MyPlanDetailBean.Audit> auditList = mBean.getAuditList();
        // With a null or empty audit list both participant views keep their earlier visibility, so
        // the text stays hidden from initView.
        if (auditList != null && auditList.size()>0) {
            int status = 0;
            for (int i = 0; i < auditList.size(); i++) {
                status += auditList.get(i).getStatus();
            }
            // Example: statuses 1, 1, 1 sum to 3, equal to the list size, so the text form shows;
            // statuses 0, 1, 1 sum to 2 and the row shows instead. Any sum of 225 or more takes
            // the text form.
            if (status < 225) {
                if (status == auditList.size()) {
                    mPartakeTv.setVisibility(View.VISIBLE);
                    mPartakeRl.setVisibility(View.GONE);
                } else {
                    mPartakeRl.setVisibility(View.VISIBLE);
                    mPartakeTv.setVisibility(View.GONE);
                }
            } else {
                mPartakeTv.setVisibility(View.VISIBLE);
                mPartakeRl.setVisibility(View.GONE);
            }
        }
    }


}
