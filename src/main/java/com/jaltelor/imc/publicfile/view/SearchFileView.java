package com.jaltelor.imc.publicfile.view;

import com.jaltelor.imc.publicfile.model.FileBean;

import java.util.List;

/**
 * 搜索界面刷新更新接口
 */
public interface SearchFileView {

    /**
     * Receives the search results with the total count, or a null list and an empty count.
     */
    void getFileListResponse(List<FileBean> fileBeen, String count);

}
