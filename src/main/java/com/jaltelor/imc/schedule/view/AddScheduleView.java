/*
 * Callbacks for a schedule send's success or failure, plus project data delivered as maps.
 */
package com.jaltelor.imc.schedule.view;

import java.util.List;
import java.util.Map;

public interface AddScheduleView {
    void sendSuccess();

    void sendFail(String errMsg);

    void getProject(List<Map<String, Object>> project);
}
