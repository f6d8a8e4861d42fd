/*
 * Plan detail presenter for the receive side that adds nothing of its own, passing the view and
 * item id to BasePlanDetailNewPresenterImp.
 */
package com.jaltelor.imc.plan.presenter;

import com.jaltelor.imc.plan.view.PlanDetailNewView;

public class ReceivePlanDetailNewPresenterImp extends BasePlanDetailNewPresenterImp{

    public ReceivePlanDetailNewPresenterImp(PlanDetailNewView planDetailNewView, int itemId) {
        super(planDetailNewView, itemId);
    }
}
