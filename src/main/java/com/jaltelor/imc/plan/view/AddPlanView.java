/*
 * Callbacks delivering a list of maps and a boolean add result.
 */
package com.jaltelor.imc.plan.view;

import java.util.List;
import java.util.Map;

public interface AddPlanView {
    void getProject(List<Map<String,Object>> list);
    void isAddSucceed(boolean isSucceed);
}
