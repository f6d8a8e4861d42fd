/*
 * Receives the inner mailbox count updates passed to notifyInnerMailObserver, one list per call.
 */
package com.jaltelor.imc.message.network.presenter;

import com.jaltelor.imc.message.model.InnerEmailNumUpdateBean;

import java.util.List;

public interface InnerMailObserver {
    void getInnerMail(List<InnerEmailNumUpdateBean> innerEmailNumUpdateBeanList);
}
