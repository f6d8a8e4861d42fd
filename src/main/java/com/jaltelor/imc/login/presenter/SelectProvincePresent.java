/*
 * Presenter contract with one request: load the hot area list.
 */
package com.jaltelor.imc.login.presenter;

public interface SelectProvincePresent {

    void getHotAreaList();

}
