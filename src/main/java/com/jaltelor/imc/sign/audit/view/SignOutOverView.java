package com.jaltelor.imc.sign.audit.view;

import com.jaltelor.imc.sign.audit.model.SignOverViewBean;

import java.util.List;

/**
 * Callback for a view that receives sign-out days and overview beans.
 */
public interface SignOutOverView {

    void getSignOutDay(String[] yearDayItem, String startTime, String endTime,String strRel);

    void getSignBean(List<SignOverViewBean> signOverViewBeans);

}
