/*
 * Callbacks delivering term weeks, an isAudit flag, bottom plans and whether new data exists.
 */
package com.jaltelor.imc.schedule.view;

import com.jaltelor.imc.plan.model.PlanBean;
import com.jaltelor.imc.schedule.model.TermBean;

import java.util.List;

public interface ScheduleView {

    void getTermWeek(List<TermBean> termBeen);

    void isAudit(boolean isAudit);

    void getBottomPlan(List<PlanBean> plans);

    void hasNewData(boolean has);
}
