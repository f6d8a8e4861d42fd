package com.jaltelor.imc.message.presenter;

/**
 * Read-state and detail requests for notification messages. Ids are passed as strings, and
 * batchReadMessage takes the ids of several messages in one call.
 */
public interface NotificationHandlePresenter {

    /**
     * 消息全部已读
     *
     * @param messageId
     */
    void sendReadRequest(int messageId);


    /**
     * 通知类消息单条已读
     *
     * @param id
     * @param isIconAlones 判断是否为独占图标消息
     */
    void sendNoticeReadRequest(String id, int isIconAlones);

    /**
     * 批量已读（混合消息使用）
     *
     * @param ids
     */
    void batchReadMessage(String ids);


    /**
     * 新版消息点击事件处理-------获取任务汇报等消息的任务详情
     *
     * @param taskType
     * @param messageId
     */
    void getTaskInfo(String taskType, String messageId);

    /**
     * 获取计划详细
     *
     * @param planId 计划ID
     */
    void sendPlanDetail(String planId);
}
