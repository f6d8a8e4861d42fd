package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.StuffSubmitBean;
import com.jaltelor.imc.email.model.TaskFileBean;

import java.util.List;

public interface CheckStuffFileView {

    /**
     * The page size and index come back with the list for that page.
     */
    void getStuffSubmitList(List<StuffSubmitBean> dataList, String ret,int pageSize,int pageIndex);

    void getUserFileList(TaskFileBean taskFileBean,String ret,int type);

    void forwardDocTask(boolean flag,String ret);

    void toDel(boolean flag,String ret,int type);

    void toRemind(boolean flag,String ret);
}
