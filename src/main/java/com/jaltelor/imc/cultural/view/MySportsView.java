/*
 * Declares one callback receiving a list of StepWeekBean entries.
 */
package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.StepWeekBean;

import java.util.List;

public interface MySportsView {

    void getStepListByWeekView(List<StepWeekBean> mList);
}
