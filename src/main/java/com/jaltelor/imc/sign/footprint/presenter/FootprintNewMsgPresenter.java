/*
 * Declares loading of one page of unread footprint messages.
 */
package com.jaltelor.imc.sign.footprint.presenter;

public interface FootprintNewMsgPresenter {
    void getNewMsg(int page);
}
