package com.jaltelor.imc.publicfile.view;

import com.jaltelor.imc.publicfile.model.PersonFileClassify;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;

import java.util.List;

/**
 * 上传界面接口
 */
public interface UpLoadFileView {

    void getPersonFileClassifyResponse(List<PersonFileClassify> fileClassifies);

    void getPublicFileClassifyResponse(List<PublicFileClassify> fileClassifies);

    void addSuccess(boolean isAddFile, String errorMsg);

    /**
     * Reports the upload progress, as a percentage, of the file at the given position.
     */
    void setProgressPercent(int position, int percent);

}
