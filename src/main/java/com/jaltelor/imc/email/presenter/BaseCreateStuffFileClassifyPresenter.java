package com.jaltelor.imc.email.presenter;

/**
 * BaseCreateStuffFileClassifyPresenter
 * 创建文件
 * 编辑文件(包括创建文件夹)
 */

public interface BaseCreateStuffFileClassifyPresenter {
    /**
     * Create and edit take the same fields. Edit also needs the task id and access type.
     */
    void createStuffRequest(String name,String remark,String startDate,String endDate,String statesTime,String tag,String cloudUrl);
    void editStuffRequest(String name,String remark,String startDate,String endDate,String statesTime,String tag,String cloudUrl,int taskId,int accessType);
    void getEditTaskInfo(int taskId);
}
