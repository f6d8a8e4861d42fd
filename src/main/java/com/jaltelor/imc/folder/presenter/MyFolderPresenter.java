/*
 * Contract for loading the entries of a folder given its path.
 */
package com.jaltelor.imc.folder.presenter;

public interface MyFolderPresenter {

    void getList(String fileRootPath);
}
