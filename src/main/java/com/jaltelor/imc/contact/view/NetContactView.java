/*
 * Declares the callback through which a list of NetContactBean items is handed to a view.
 */
package com.jaltelor.imc.contact.view;

import com.jaltelor.imc.contact.model.NetContactBean;

import java.util.List;

public interface NetContactView {
    void getList(List<NetContactBean> netContactBean);
}
