/*
 * Adds nothing to BasePlanDetailNewPresenterImp, so this presenter uses the base request, parsing
 * and actions unchanged.
 */
package com.jaltelor.imc.plan.presenter;

import com.jaltelor.imc.plan.view.PlanDetailNewView;

/**
 * 待确认计划详情的p层
 */
public class ConfrimPlanDetailNewPresenterImp extends BasePlanDetailNewPresenterImp {

    public ConfrimPlanDetailNewPresenterImp(PlanDetailNewView view,int planID) {
        super(view, planID);
    }

}
