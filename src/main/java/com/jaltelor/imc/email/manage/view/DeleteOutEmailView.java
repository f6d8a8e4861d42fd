/*
 * Single callback reporting a successful delete, carrying an int index.
 */
package com.jaltelor.imc.email.manage.view;

public interface DeleteOutEmailView {

    void deleteSucceed(int index);

}
