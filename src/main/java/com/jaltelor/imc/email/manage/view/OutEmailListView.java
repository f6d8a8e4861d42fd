/*
 * One callback that hands the implementer a list of OutEmailListBean results.
 */
package com.jaltelor.imc.email.manage.view;

import com.jaltelor.imc.email.manage.model.OutEmailListBean;

import java.util.List;

public interface OutEmailListView  {

    void getResponse(List<OutEmailListBean> outEmailListBeans) ;


}
