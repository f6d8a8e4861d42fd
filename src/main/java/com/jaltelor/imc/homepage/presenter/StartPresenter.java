/*
 * Presenter contract with two argument-less calls: getBindPhone and loginByDevice.
 */
package com.jaltelor.imc.homepage.presenter;

public interface StartPresenter {

    void getBindPhone();

    void loginByDevice();

}
