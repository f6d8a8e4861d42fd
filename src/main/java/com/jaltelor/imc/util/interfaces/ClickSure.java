/*
 * Single no-argument callback for a dialog's confirm button, as used by
 * SchdeuleToCalendarDialogFragment.
 */
package com.jaltelor.imc.util.interfaces;

/**
 * 功能描述    确定按钮回调
 */
public interface ClickSure {
    void clickSure();
}
