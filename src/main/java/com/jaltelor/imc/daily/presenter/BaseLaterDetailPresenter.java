/*
 * Contract for presenters with a single request method that takes an integer type.
 */
package com.jaltelor.imc.daily.presenter;

public interface BaseLaterDetailPresenter {
    void sendRequest(int type);
}
