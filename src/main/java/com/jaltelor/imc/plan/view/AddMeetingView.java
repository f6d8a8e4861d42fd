/*
 * Callbacks delivering a list of maps, an add result with a conference ID, a MeetBean detail, and
 * an edit outcome.
 */
package com.jaltelor.imc.plan.view;

import com.jaltelor.imc.plan.model.MeetBean;

import java.util.List;
import java.util.Map;

public interface AddMeetingView {
    void getCaseList(List<Map<String,Object>> list);
    void isAddSucceed(boolean b, String conferenceID);
    void getDetail(MeetBean response, String data);
    void isEditSuccess(boolean success, String msg);
}
