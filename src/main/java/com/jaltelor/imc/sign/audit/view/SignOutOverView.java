/*
 * Callback interface that receives sign-out day labels with three count strings, and a list of
 * SignOverViewBean entries.
 */
package com.jaltelor.imc.sign.audit.view;

import com.jaltelor.imc.sign.audit.model.SignOverViewBean;

import java.util.List;

public interface SignOutOverView {

    void getSignOutDay(String[] days, String sumCount, String unitCount,String counts);

    void getSignBean(List<SignOverViewBean> signOverViewBeans);

}
