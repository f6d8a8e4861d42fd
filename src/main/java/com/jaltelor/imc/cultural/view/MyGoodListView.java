/*
 * Declares one callback that hands over a loaded MyGoodBean list.
 */
package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.MyGoodBean;

import java.util.List;

public interface MyGoodListView {

    void getMyGoodListView(List<MyGoodBean> list);
}
