/*
 * Single callback delivering a list of newly received EmailListBean items.
 */
package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.EmailListBean;

import java.util.List;

public interface ReceiveEmailView {
    void getNewEmail(List<EmailListBean> list);
}
