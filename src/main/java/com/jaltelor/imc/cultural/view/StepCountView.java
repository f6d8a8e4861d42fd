/*
 * Callbacks delivering a StepBean list and the success flag of doAction.
 */
package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.StepBean;

import java.util.List;

public interface StepCountView {

    void getAllStepList(List<StepBean> mList);
    void doAction(boolean isSuccess);
}
