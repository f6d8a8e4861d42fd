/*
 * Contract through which a view asks for sign detail; StaffSignDetailPresenterImpl implements it.
 */
package com.jaltelor.imc.sign.record.presenter;

public interface StaffSignDetailPresenter {

    void getSignDetail(int objectID, int outUserid, String time);
}
