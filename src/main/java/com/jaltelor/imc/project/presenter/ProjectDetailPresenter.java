package com.jaltelor.imc.project.presenter;

/**
 * Contract for loading one project's detail by its Case_ID.
 */
public interface ProjectDetailPresenter {
    /**
     * 发送请求
     *
     * @param caseId 项目的 ID
     */
    void sendRequest(String caseId);

    /**
     * 处理响应
     *
     * @param response
     */
    void handleResponse(String response);
}
