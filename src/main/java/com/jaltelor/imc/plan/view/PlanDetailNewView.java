package com.jaltelor.imc.plan.view;

import com.jaltelor.imc.plan.model.MyPlanDetailBean;

/**
 * Callbacks for the plan detail screen.
 */
public interface PlanDetailNewView {
    /**
     * Hands over the loaded detail together with the finish and read counts and a message.
     */
    void getResponse(MyPlanDetailBean resultBean, int finishCount, int unFinishCount, int totalNum, String message, int readCount, int unReadCount);
    void isSucceed(boolean b, String msg);
    void addRemind(boolean success, String msg);
    void isRecallSucceed(boolean success, String msg);
}
