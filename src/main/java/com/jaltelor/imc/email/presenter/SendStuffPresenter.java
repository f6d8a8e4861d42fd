/*
 * Contract for submitting a document with attachments and copy recipients.
 */
package com.jaltelor.imc.email.presenter;

public interface SendStuffPresenter {
    void submitStuff(String docUserId, String docTaskName, String fileNames, String base64Datas, String memo, String ccIds, String ccNames);
}
