/*
 * Callbacks for a page of PlanBean items with paging counts, and a recall result tagged with a
 * list position.
 */
package com.jaltelor.imc.plan.view;

import com.jaltelor.imc.plan.model.PlanBean;

import java.util.List;

public interface PlanView {
    void onResponse(List<PlanBean> list, String data, int currentPageIndex , int sumCount);
    void isRecallSucceed(boolean success, String msg, int position);
}
