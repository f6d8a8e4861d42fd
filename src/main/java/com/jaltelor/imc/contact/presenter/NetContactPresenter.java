/*
 * Contract for presenters that fetch a contact list and parse the reply.
 */
package com.jaltelor.imc.contact.presenter;

public interface NetContactPresenter {
    // 发送网络请求
    void sendRequest();

    // 处理网络请求返回的数据
    void handleResponse(String json);
}
