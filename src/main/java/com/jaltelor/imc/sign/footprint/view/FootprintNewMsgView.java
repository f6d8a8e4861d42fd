/*
 * Callbacks giving the new-message screen its message list and telling it whether the read request
 * succeeded.
 */
package com.jaltelor.imc.sign.footprint.view;

import com.jaltelor.imc.sign.footprint.model.FootPrintNewMsgBean;

import java.util.List;

/**
 * 足迹新消息
 */

public interface FootprintNewMsgView {
    void getNewMsgList(List<FootPrintNewMsgBean> list);

    void readSuccess(boolean success);
}
