/*
 * Called once for each delivered NumUpdateBean whose Remind_ID is a notice or approve key.
 */
package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.network.bean.NumUpdateBean;

public interface PlanObserver {
    void getPlanUpdateBean(NumUpdateBean numUpdateBean);
}
