/*
 * Callbacks for a province picker: a list of hot areas, or an error message.
 */
package com.jaltelor.imc.login.view;

import com.jaltelor.imc.login.model.AreaBean;

import java.util.List;

public interface SelectProvinceView {
    void getHotAreaBean(List<AreaBean> list);
    void ResponseFailed(String error);
}
