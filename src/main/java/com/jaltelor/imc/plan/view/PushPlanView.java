/*
 * Callbacks delivering a list of maps and an add result with a message.
 */
package com.jaltelor.imc.plan.view;

import java.util.List;
import java.util.Map;

public interface PushPlanView {
    void getCaseList(List<Map<String, Object>> list);
    void isAddSucceed(boolean isSuccess, String msg);
}
