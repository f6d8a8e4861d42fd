/*
 * Operations a shared-file screen asks of its presenter: loading categories, paged lists and
 * scope, deleting files or their scope, and moving and renaming files.
 */
package com.jaltelor.imc.publicfile.prsenter;

public interface PublicFilePresenter {

    // 共享文件分类列表
    void getfileClassify(int classify_id, int publicFile_id);

    // 共享文件列表
    void getfileList(int classify_id, int nPage, int pageSize, String key);

    // 删除共享文件
    void deletePuFile(int file_id);

    // 删除共享文件范围
    void delPubScope(int File_id, String range_id);

    // 移动共享文件分类
    void updateClassify(int file_id, int classify_id, String user_ids);

    // 共享文件重命名
    void fileRename(int classify_id, int file_id, String title);

    // 共享文件范围
    void getPublicScopeList(int file_id);

}
