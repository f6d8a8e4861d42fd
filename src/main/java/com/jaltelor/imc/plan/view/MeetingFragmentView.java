/*
 * Callbacks for a page of MeetBean items with paging counts, and a cancel result tagged with a
 * list position.
 */
package com.jaltelor.imc.plan.view;

import com.jaltelor.imc.plan.model.MeetBean;

import java.util.List;

public interface MeetingFragmentView {
    void onResponse(List<MeetBean> list, String data, int currentPageIndex , int sumCount);
    void isCancelSucceed(boolean success, String msg, int position);
}
