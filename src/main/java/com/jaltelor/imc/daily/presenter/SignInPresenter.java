package com.jaltelor.imc.daily.presenter;

/**
 * Presenter contract for submitting one sign-in. All descriptive fields are passed through as
 * given.
 */
public interface SignInPresenter {
    void addSignRequest(String dailyContent,int signType,String dailyTitle,String remarks,String imgPath,String
            phonePara,String devicePara,String extraPara);
}
