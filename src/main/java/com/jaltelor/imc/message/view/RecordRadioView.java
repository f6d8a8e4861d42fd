/*
 * Recording lifecycle callbacks; finish delivers the recorded file path, the chat type and the
 * length.
 */
package com.jaltelor.imc.message.view;

public interface RecordRadioView {

    void startRecordRadio();

    void finishRecordRadio(String recordPath, int chatType, int timeLength);

    void stopRecordRadio();
}
