/*
 * Contract for the outer compose screen: sending or trashing a mail, loading attachment files as
 * Base64, handling both kinds of reply and filling the attachment layout.
 */
package com.jaltelor.imc.email.presenter;

import android.widget.LinearLayout;

import com.jaltelor.imc.email.model.SendOutEmailBean;

import java.util.List;

public interface SendOutEmailPresenter {

    void sendRequest(SendOutEmailBean bean);
    void sendToTrashRequest(SendOutEmailBean bean);
    void getFileBase64Data(List<String> stringList);
    void handleResponse(String json);
    void handleToTrashResponse(String json);
    void getAttachView(List<String> attachList, LinearLayout attachView);

}
