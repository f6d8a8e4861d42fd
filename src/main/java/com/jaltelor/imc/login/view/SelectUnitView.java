package com.jaltelor.imc.login.view;

import com.jaltelor.imc.login.model.AreaBean;

import java.util.List;

/**
 * Each callback pairs the fetched list with an error message from the request.
 */
public interface SelectUnitView {
    void getHotAreaList(List<AreaBean> list, String msg);
    void getAllAreaList(List<AreaBean> list, String msg);
    void getUnitList(List<AreaBean> list, String msg, AreaBean provinceBean);
    void getSearchUnitList(List<AreaBean> list, String msg);
}
