/*
 * Declares a paged keyword search over files within one category ID.
 */
package com.jaltelor.imc.publicfile.prsenter;

public interface SearchFilePresenter {

    // 搜索文件列表
    void getSearchList(int nPage, int pageSize, String key, int pfileClassify_ID);
}
