/*
 * Callbacks receiving an EmailConfigBean, a type string to add, or notice that no type was
 * obtained.
 */
package com.jaltelor.imc.email.manage.view;

import com.jaltelor.imc.email.manage.model.EmailConfigBean;

public interface HandleOutEmailView {

    void getEmailConfig(EmailConfigBean emailConfigBean);

    void getEmailTypeToAdd(String type);

    void unableToGetType();
}
