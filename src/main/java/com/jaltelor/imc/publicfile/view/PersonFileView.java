package com.jaltelor.imc.publicfile.view;

import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.model.PersonFileClassify;

import java.util.List;

/**
 * 个人文件界面接口
 */
public interface PersonFileView {

    /**
     * Delivers the file list with the total count, or a null list and an empty count.
     */
    void getFileListResponse(List<FileBean> list, String count);

    /**
     * Passes back the file id and new name so the view can update that entry.
     */
    void renameSuccess(boolean isSuccess, String fileId, String newFileName);

    void setPubScopeSuccess(boolean isSuccess, String errorMsg);

    void deleteSuccess(boolean isSuccess, String errorMsg);

    void getFileClassifyResponse(List<PersonFileClassify> fileClassifies);

}
