/*
 * Contract for sending one check-in, with the front and rear photos each given as a name and
 * Base64 text.
 */
package com.jaltelor.imc.daily.presenter;

public interface SignInPresenter {
    void addSignRequest(String atteGroupId,int timeIndex,String requiredTime,String frontImageName,String frontImageBase64,String
            rearImageName,String rearImageBase64,String atteCategory);
}
