/*
 * Contract for loading the case list, submitting a new plan, opening or downloading an attachment,
 * and resubmitting a plan by type code.
 */
package com.jaltelor.imc.plan.presenter;

import android.widget.ProgressBar;

import com.jaltelor.imc.plan.model.AddPlanBean;

public interface PushPlanPresenter {
    void sendProjectRequest();

    void sendRequest(AddPlanBean addPlanBean);

    void checkAttach(String attach_id, String fileName, ProgressBar progressBar, int itemId);

    void reSendRequest(AddPlanBean addPlanBean, String exAttachIds, int itemId, int type);
}
