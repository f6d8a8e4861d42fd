/*
 * Callback that delivers unit search results together with the search key they answer.
 */
package com.jaltelor.imc.sign.sign.view;

import com.jaltelor.imc.sign.sign.model.UnitBean;

import java.util.List;

/**
 * 搜索外出单位
 */
public interface SignSearchView {
    void getUnitBeanList(List<UnitBean> beanList, String key);
}
