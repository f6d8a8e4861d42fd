/*
 * Callbacks delivering a loaded BaseStuffBean list, and a delete outcome with the affected list
 * position.
 */
package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.BaseStuffBean;

import java.util.List;

public interface BaseStuffFragmentView {

    void getStuffList(List<BaseStuffBean> dataList, String ret);

    void deleteSuccess(boolean flag,int position,String ret);
}
