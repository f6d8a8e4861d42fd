/*
 * Presenter contract for paged unit search and for deleting units or contacts.
 */
package com.jaltelor.imc.sign.record.presenter;

public interface UnitManagePresenter {
  void sendRequest(int mPage, String mKeyWord);

  void delUnit(int unit_id, int position);

  void delOutUser_ID(int outUser_id);
}
