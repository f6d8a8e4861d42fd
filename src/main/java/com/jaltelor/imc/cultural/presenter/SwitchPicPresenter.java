/*
 * Contract for uploading a chosen picture as the user's cover.
 */
package com.jaltelor.imc.cultural.presenter;

/**
 * Saves a picture as the cover of the culture circle.
 */
public interface SwitchPicPresenter {

    void sentRequest(String path, String base64);
}
