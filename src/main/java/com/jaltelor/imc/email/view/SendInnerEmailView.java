/*
 * Callbacks for a compose screen: send and trash outcomes, an attachment as file name with Base64
 * data, and member maps.
 */
package com.jaltelor.imc.email.view;

import java.util.List;
import java.util.Map;

public interface SendInnerEmailView {
    void sendSuccess();

    void sendFail();

    void toTrashSuccess();




    void toTrashFail();

    void sendOut(boolean flag,String ret);

    void getFileNameAndBase64Data(String fileName, String base64Data);

    void getAllMember(List<Map<String, Object>> userList);
}
