/*
 * Receives the outer mailbox count updates passed to notifyOuterMailObserver, one list per call.
 */
package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.model.OuterMailNumUpdateBean;

import java.util.List;

public interface OuterMailObserver {
    void getOuterMail(List<OuterMailNumUpdateBean> outerMailNumUpdateBeanList);
}
