/*
 * Single callback that hands the unit list to the unit-selection screen.
 */
package com.jaltelor.imc.sign.sign.view;

import com.jaltelor.imc.sign.sign.model.UnitBean;

import java.util.List;

/**
 * 选择外出单位
 */
public interface SignSelUnitView {
    void getUnitBeanList(List<UnitBean> beanList);
}
