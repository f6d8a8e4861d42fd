/*
 * Contract for the compose screen's presenter: sending inner and outer mail, moving a message to
 * trash, loading attachments as Base64, joining recipient ids with names, handling server replies
 * and filling an attachment layout.
 */
package com.jaltelor.imc.email.presenter;

import android.widget.LinearLayout;

import com.jaltelor.imc.email.model.SendInnerEmailBean;
import com.jaltelor.imc.email.model.SendOutEmailBean;

import java.util.List;
import java.util.Map;

public interface SendInnerEmailPresenter {

    String textHtmlFormat(String text);
    void sendRequest(SendInnerEmailBean bean);
    void sendToTrashRequest(SendInnerEmailBean bean);
    void sendRequestAll();
    /**
     * names and bccNames are taken apart from the bean and joined into its cc and bcc fields
     * before sending.
     */
    void sendRequestOut(SendOutEmailBean bean, List<String> names, List<String> bccNames);
    void getFileBase64data(List<String> filePathList);
    String getIdAndName(List<Map<String,Object>> itemList);
    void handleResponse(String json);
    void handleToTrashRequest(String json);
    void getAttachView(List<String> attachList, LinearLayout attachView);

}
