/*
 * Declares the schedule screen's presenter: term and week loading, with the term reply handler
 * taking the views it updates, plus a last-update check, a rights check and a plan list load.
 */
package com.jaltelor.imc.schedule.presenter;

import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelor.imc.schedule.model.TermBean;

import java.util.List;
import java.util.Map;

public interface SchedulePresenter {
    public void sendTermRequest(final TextView typeTv , final ImageView typeIv);

    public void handleTermResponse(String response, final TextView typeTv, final ImageView typeIv);

    public void sendWeekRequest(final TermBean termBean);

    public void handleWeekResponse(String response, final List<Map<String,String>> list);

    public void getLastUpdateDate();

    public void isAuditSendQuestion();

    public void sendPlanBottom();
}
