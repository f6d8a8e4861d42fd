/*
 * Contract for loading personal and public classifications, moving a file between them, setting a
 * public file scope and creating a personal classification.
 */
package com.jaltelor.imc.publicfile.prsenter;

public interface MoveToPresenter {
    void getPersonFileClassify();
    void sendRequestForPer(int fileID,int oriClassifyID,String desClassifyID);
    void sendRequestForPub(int fileID,int UnitID,String subject,String desClassifyID);
    void setPubFileScope(int unitID,String desClassifyID);
    void getPublicFileClassify();
    void addPersonClassify(String name);

}
