package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.StuffSubmitBean;
import com.jaltelor.imc.email.model.TaskFileBean;

import java.util.List;

public interface CheckStuffFileView {

    /**
     * The total item count and the status filter come back with the list for that page.
     */
    void getStuffSubmitList(List<StuffSubmitBean> dataList, String ret,int totalItems,int status);

    void getUserFileList(TaskFileBean taskFileBean,String ret,int position);

    void forwardDocTask(boolean flag,String ret);

    void toDel(boolean flag,String ret,int position);

    void toRemind(boolean flag,String ret);
}
