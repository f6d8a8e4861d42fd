/*
 * Callbacks giving the sign-in background picker its picture list and reporting whether selecting
 * a given picture succeeded.
 */
package com.jaltelor.imc.sign.footprint.view;

import com.jaltelor.imc.sign.footprint.model.PicBean;

import java.util.List;

/**
 * 签到背景图
 */

public interface SwitchPicView {
    void getPicBeanList(List<PicBean> list);


    void selBacPicSuccess(boolean isSuccess, PicBean bean);
}
