/*
 * Shows a sub-plan received by the current user. Once the detail bean arrives, setResponseData
 * shows the confirm status only when audits exist. It offers adding a reminder while the plan's
 * start or end time has not passed. If the current user's receiver entry carries saved reminder
 * times, it shows those instead and loads them into mSelRemindList.
 */
package com.jaltelor.imc.plan.activity.detail;

import android.view.View;

import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.plan.presenter.ReceivePlanDetailNewPresenterImp;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 子计划详情页
 */

public class ReceivePlanDetailActivity extends BasePlanDetailNewActivity{

    @Override
    public void setPresenter() {
        mPresenter=new ReceivePlanDetailNewPresenterImp(this,mPlanID);
    }

    @Override
    public void initView() {
        //确认列表
        mConfirmListLl.setVisibility(View.GONE);
        //右上角转发按钮
        mForwardTv.setVisibility(View.VISIBLE);
        //右上角
        mStatusIv.setVisibility(View.GONE);
        //完成情况
        mFinishLl.setVisibility(View.VISIBLE);

    }

    @Override
    public void setResponseData() {
        List<MyPlanDetailBean.Audit> auditList = mBean.getAuditList();
        mConfirmListLl.setVisibility(View.GONE);

        mConfirmStatusTv.setVisibility(auditList == null || auditList.size() == 0 ? View.GONE : View.VISIBLE);
        SimpleDateFormat sdf = MyDateFormat.getDateTimeFormat();
        try {
            // An empty start time falls back to the end date; a parse failure leaves the
            // add-reminder row as it was.
            Date cutOffDate = sdf.parse(mBean.getStartTime().equals("")?mBean.getEndDate():mBean.getStartTime());
            Date curDate = new Date();
            // A time equal to or later than now still counts as open.
            if (cutOffDate.compareTo(curDate) >= 0) {
                mAddRemindLl.setVisibility(View.VISIBLE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (mBean.getReceiverList()!=null){
            // Every non-matching receiver resets the reminder rows, so when nothing matches,
            // add-reminder ends up visible even if the time has passed; the first match returns
            // and wins.
            for (int i = 0; i < mBean.getReceiverList().size(); i++) {
                MyPlanDetailBean.Receiver receiver=mBean.getReceiverList().get(i);
                String timeSpans=receiver.getTimeSpans();
                if (String.valueOf(receiver.getUser_ID()).equals(MyConfig.USER_ID)&&!timeSpans.equals("")){
                    mSelRemindList.clear();
                    mRemindLl.setVisibility(View.VISIBLE);
                    // A single time in the slash format is converted to the standard date-time
                    // format; a comma list is stored piece by piece. A lone value with neither
                    // separator is shown as text but not added to the list, and a failed parse
                    // leaves the raw text shown with the list empty.
                    if (timeSpans.contains("/")) {
                        try {
                            SimpleDateFormat simpleDateFormat = MyDateFormat.getDateTimeFormat2();
                            Date value = simpleDateFormat.parse(timeSpans);
                            SimpleDateFormat format = MyDateFormat.getDateTimeFormat();
                            timeSpans = format.format(value);
                            mSelRemindList.add(timeSpans);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else if (timeSpans.contains(",")) {
                        String[] split = timeSpans.split(",");
                        for (String value : split) {
                             mSelRemindList.add(value);
                        }
                    }
                    mRemindTv.setText(timeSpans);
                    mAddRemindLl.setVisibility(View.GONE);
                    // Returning here stops later receivers from resetting the rows just set.
                    return;
                }
                mRemindLl.setVisibility(View.GONE);
                mRemindTv.setText("");
                mAddRemindLl.setVisibility(View.VISIBLE);
            }
        }else{
            mRemindLl.setVisibility(View.GONE);
            mRemindTv.setText("");
            mAddRemindLl.setVisibility(View.VISIBLE);
        }

    }

}
