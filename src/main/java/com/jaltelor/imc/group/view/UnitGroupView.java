/*
 * Callback that delivers unit group beans along with the layout they are to be shown in.
 */
package com.jaltelor.imc.group.view;

import android.widget.LinearLayout;

import com.jaltelor.imc.group.model.UnitGroupBean;

import java.util.List;

/**
 * 社区园地第一个界面的View层
 *
 */

public interface UnitGroupView {

    void getResponse(List<UnitGroupBean> list, LinearLayout layout);

}
