/*
 * Contract for a person-file presenter: deleting a file, loading classifications and paged file
 * lists, renaming a file and updating a classification.
 */
package com.jaltelor.imc.publicfile.prsenter;

public interface PersonFilePresenter {
    void deletePuFile(int puFileID);
    void getfileClassify(int UnitID, int parentUFileClassifyID, boolean isPublic);
    void getfileList(int UFileClassifyID, int currentPage, int pageSize, String SearchWords, boolean isPublic);
    void fileRename(int fileInfoID, String subject);
    void updateClassify(int UFileClassifyID, int ParentUFileClassifyID, String UFileClassifyName);

}
