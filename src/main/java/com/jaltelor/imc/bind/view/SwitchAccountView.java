/*
 * Callbacks delivering the bound-user list to a screen and reporting whether an account change
 * succeeded.
 */
package com.jaltelor.imc.bind.view;

import com.jaltelor.imc.homepage.model.BindUserBean;

import java.util.List;

/**
 * 我的-账号切换页面View层接口
 */
public interface SwitchAccountView {
    void getResponse(List<BindUserBean> bindUserBeanList);

    void changeSucceed(boolean isChangeSucceed);
}
