/*
 * Callbacks for trash and add outcomes, plus an attachment name and contents.
 */
package com.jaltelor.imc.email.view;

public interface SendOutEmailView {

    void toTrashSuccess();

    void toTrashFail();

    void addSuccess();

    void addFail(String s);

    void getFileNameAndBase64Data(String fileName, String file);
}
