/*
 * Callbacks passing a loaded EmailDetailBean and an attachment View to the implementing screen.
 */
package com.jaltelor.imc.email.view;

import android.view.View;

import com.jaltelor.imc.email.model.EmailDetailBean;

public interface EmailDetailView {

    void getResponse(EmailDetailBean emailDetailBean);

    void getAttachView(View v);
}
