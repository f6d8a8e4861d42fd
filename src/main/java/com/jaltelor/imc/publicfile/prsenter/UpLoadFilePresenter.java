/*
 * Declares requests for public and personal file categories and for adding a personal category.
 */
package com.jaltelor.imc.publicfile.prsenter;

public interface UpLoadFilePresenter {

    void getPublicFileClassify();


    void getPersonFileClassify();

    void addPersonClassify(String classfifyName);
}
