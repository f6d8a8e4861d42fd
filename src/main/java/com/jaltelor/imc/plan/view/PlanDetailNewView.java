package com.jaltelor.imc.plan.view;

import com.jaltelor.imc.plan.model.MyPlanDetailBean;

/**
 * Callbacks for the plan detail screen.
 */
public interface PlanDetailNewView {
    /**
     * Hands over the loaded detail together with the role and state flags.
     */
    void getResponse(MyPlanDetailBean resultBean, int role, int remindState, int voteState, String addTimeTxt, int role2, int StopOrComplete);
    void isSucceed(boolean b, String msg);
    void addRemind(boolean success, String msg);
    void isRecallSucceed(boolean success, String msg);
}
