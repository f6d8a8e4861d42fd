package com.jaltelor.imc.login.view;

import com.jaltelor.imc.login.model.AreaBean;

import java.util.List;

/**
 * Each callback pairs the fetched list with an error code from the request.
 */
public interface SelectUnitView {
    void getHotAreaList(List<AreaBean> list, String errorCode);
    void getAllAreaList(List<AreaBean> list, String errorCode);
    void getUnitList(List<AreaBean> list, String errorCode, AreaBean provinceBean);
    void getSearchUnitList(List<AreaBean> list, String errorCode);
}
