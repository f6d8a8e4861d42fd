/*
 * Callbacks giving the view an EmailBean list, a task count, and a delete outcome tagged by type.
 */
package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.EmailBean;

import java.util.List;

/**
 *将外类的model对象传递到自己定义的view接口
 */

public interface EmailView {
    void getEmailBeanList(List<EmailBean> dataList);

    void setTaskNum(int num);

    void deleteSucceed(boolean flag, int type, String ret);
}
