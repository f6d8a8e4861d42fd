package com.jaltelor.imc.email.presenter;

/**
 * 邮件presenter层接口
 */
public interface BaseStuffFragmentPresenter {
    /**
     * 请求数据
     */
    void sendRequest(int userRole, String loadDataCount, int startNumber, int count);

    /**
     * 阅读
     * @param taskId 任务ID
     */
    void readTask(int taskId);

    /**
     * 删除
     * @param type
     * @param taskId 任务id
     */
    void deleteStuff(int type,int taskId);

}
