package com.jaltelor.imc.email.presenter;

/**
 * Contract for submitting a user document. Results are reported through the view's submitSuccess.
 */
public interface SendStuffPresenter {
    void submitStuff(String title, String fileName, String stuffId, String type, String json, String recordId, String dataTime);
}
