package com.jaltelor.imc.email.presenter;

/**
 * 邮件presenter层接口
 */
public interface BaseStuffFragmentPresenter {
    /**
     * 请求数据
     */
    void sendRequest(int status, String keyword, int pageIndex, int pageSize);

    /**
     * 阅读
     * @param taskId 任务ID
     */
    void readTask(int taskId);

    /**
     * 删除
     * @param taskId 任务id
     * @param position
     */
    void deleteStuff(int taskId,int position);

}
