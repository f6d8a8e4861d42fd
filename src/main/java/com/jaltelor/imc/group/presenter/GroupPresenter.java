package com.jaltelor.imc.group.presenter;

import java.util.List;
import java.util.Map;

/**
 * Presenter for inner and outer mail groups; inner requests carry a kind flag, outer requests take
 * no arguments.
 */
public interface GroupPresenter {

    /**
     * 发送内部邮件组获取请求
     *
     * @param groups 邮件组
     * @param kind   0:发送获取内部邮件组信息请求
     *               1:GroupFragment联动发送获取内部邮件组内成员信息请求
     */
    void sendInnerRequest(int groups, int kind);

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
