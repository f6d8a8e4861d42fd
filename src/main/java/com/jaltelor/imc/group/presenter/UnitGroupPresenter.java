package com.jaltelor.imc.group.presenter;

import android.widget.LinearLayout;

import com.jaltelor.imc.group.model.UnitGroupBean;

/**
 * Contract between the group views and their loaders: request a node's data, turn the reply into
 * that node's children and pass them on, and send a second request for a node.
 */
public interface UnitGroupPresenter {
    //发送Http的请求
    void sendRequest(final UnitGroupBean object, final LinearLayout ll);
    //处理响应之后的数据
    void handleResponse(final String society, final UnitGroupBean object, final LinearLayout linearLayout);
    //人员详细信息的请求
    void sendInnerRequest(final UnitGroupBean object, final LinearLayout ll);
}
