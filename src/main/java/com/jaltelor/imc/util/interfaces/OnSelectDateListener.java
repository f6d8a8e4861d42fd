/*
 * Date callback with an untyped argument; ScheduleSelectDateDialogFragment passes its DatePicker.
 */
package com.jaltelor.imc.util.interfaces;

/**
 * 功能描述    选择日期回调
 */
public interface OnSelectDateListener {
    void selectDate(Object o);
}
