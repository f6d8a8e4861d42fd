package com.jaltelor.imc.group.presenter;

/**
 * Implementations fetch the normal and VIP discussion group lists and pass parsed results to the
 * view.
 */
public interface DiscussPresenter {

    /**
     * 发送获取讨论组列表请求
     */
    void sendRequest();

    /**
     * 发送获取VIP讨论组列表请求
     */
    void sendRequestForVip();

    /**
     * 处理讨论组列表得到的json数据
     *
     * @param response
     */
    void handleResponse(String response);

    /**
     * 处理VIP讨论组列表得到的json数据
     *
     * @param response
     */
    void handleResponseVip(String response);

}
