/*
 * Lists the add-matter operations. Besides the two requests it exposes the parsers for the
 * project-list and add replies, which the personal-matter presenter inherits and reuses.
 */
package com.jaltelor.imc.plan.presenter;

import com.jaltelor.imc.plan.model.AddPlanBean;

/**
 * Presenter of the add-matter screens: loads the project list and sends the new matter.
 */
public interface AddPlanPresenter {
    void sendProjectRequest();

    /**
     * key is the dated reminder ("yyyy-MM-dd HH:mm"), or "" when none was picked.
     */
    void sendRequest(AddPlanBean message, String key);

    void handleProjectResponse(String response);

    void handResponse(String source);
}
