/*
 * Contract for requesting sign detail for an outUserId and a beginDate.
 */
package com.jaltelor.imc.sign.record.presenter;

public interface SignDetailPresenter {
    void getSignDetail(int outUserId, String beginDate);
}
