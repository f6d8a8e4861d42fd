/*
 * Declares the callbacks a public-file screen receives: the file list with its total count, rename
 * and delete outcomes, the public-scope list, the category list and the outcome of setting a
 * scope.
 */
package com.jaltelor.imc.publicfile.view;

import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;

import java.util.List;
import java.util.Map;

/**
 * 公共文件界面接口
 */
public interface PublicFileView {

    void getFileListResponse(List<FileBean> list, String count);

    void renameSuccess(boolean isSuccess, String fileId, String newFileName);

    void deleteSuccess(boolean isSuccess, String errorMsg);

    /**
     * The scope entries arrive as untyped maps, alongside an error message.
     */
    void getPublicScopeListResponse(List<Map<String, Object>> list, String errorMsg);

    void getFileClassifyResponse(List<PublicFileClassify> fileClassifies, String errorMsg);

    void setPubScopeSuccess(boolean isSuccess, String errorMsg);

}
