/*
 * Declares the one call that posts new content with its mode, reminder and image data.
 */
package com.jaltelor.imc.cultural.presenter;

public interface AddMegPresenter {

    void addMesg(String content, int loadMode, int isRemind, String dynamicsImg, String imgWH);
}
