/*
 * Callbacks through which a presenter reports the results of adding a unit, editing a unit and
 * adding a contact.
 */
package com.jaltelor.imc.sign.sign.view;

/**
 * 新增、编辑外出单位
 */
public interface SignAddUnitView {
    /**
     * 成功时 result 为外出记录 ID，失败时为错误信息
     */
    void addSuccess(boolean isSuccess, String result);

    void editUnitSuccess(boolean isSuccess, String msg);

    void addContactSuccess(boolean isSuccess, int id);
}
