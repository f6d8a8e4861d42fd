package com.jaltelor.imc.message.view;

public interface RecordRadioView {

    void startRecordRadio();

    void finishRecordRadio(String recordPath, int length, int force);

    void stopRecordRadio();
}
