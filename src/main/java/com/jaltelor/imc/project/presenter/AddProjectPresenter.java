package com.jaltelor.imc.project.presenter;

import com.jaltelor.imc.project.model.ProjectBean;

/**
 * Contract shared by the add and edit presenters: send a bean, then interpret the reply.
 */
public interface AddProjectPresenter {
    /**
     * 发送请求
     *
     * @param bean 封装的 data
     */
    void sendRequest(ProjectBean bean);

    /**
     * 处理响应
     *
     * @param response
     */
    void handleResponse(String response);
}
