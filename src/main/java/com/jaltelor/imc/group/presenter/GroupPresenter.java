package com.jaltelor.imc.group.presenter;

import java.util.List;
import java.util.Map;

/**
 * Presenter for inner and outer mail groups; inner requests carry a group id and its list position,
 * outer requests take no arguments.
 */
public interface GroupPresenter {

    /**
     * 发送内部邮件组获取请求
     *
     * @param groupId        邮件组ID
     * @param parentPosition 邮件组在列表中的位置
     */
    void sendInnerRequest(int groupId, int parentPosition);

    /**
     * 发送外部邮件组获取请求
     */
    void sendOuterRequest();

    /**
     * 处理内部邮件组得到的json数据
     *
     * @param response       请求response
     * @param listUnderGroup GroupFragment展开项对应的Map
     */
    void handleInnerResponse(String response, List<Map<String, Object>> listUnderGroup);

    /**
     * 处理外部邮件组得到的json数据
     *
     * @param response json数据
     */
    void handleOuterResponse(String response);
}
