/*
 * Callback that delivers public group beans along with the layout they are to be shown in.
 */
package com.jaltelor.imc.group.view;

import android.widget.LinearLayout;

import com.jaltelor.imc.group.model.UnitGroupBean;

import java.util.List;

/**
 * 公众群的View层
 *
 */

public interface PublicGroupView {

    void getResponse(List<UnitGroupBean> list, LinearLayout groupLayout);

}
