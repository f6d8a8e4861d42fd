/*
 * Binds a detail view and plan id to the inherited plan-detail presenter, adding no behaviour of
 * its own.
 */
package com.jaltelor.imc.plan.presenter;

import com.jaltelor.imc.plan.view.PlanDetailNewView;

public class MyPlanDetailNewPresenterImp extends BasePlanDetailNewPresenterImp {

    public MyPlanDetailNewPresenterImp(PlanDetailNewView view,int planId) {
        super(view,planId);
    }

}
