/*
 * Declares the two background-picture operations: fetching the choices and selecting one.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import com.jaltelor.imc.sign.footprint.model.PicBean;

/**
 * 切换背景
 */
public interface SwitchPicPresenter {
    void getFootprintBacPic();

    void selFootprintBacPic(PicBean bean);
}
