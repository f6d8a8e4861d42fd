package com.jaltelor.imc.email.presenter;

/**
 * Mail search: the cases offered on the detail screens, and one search request.
 */
public interface EmailSearchPresenter {
    /**
     * 请求案件列表
     */
    void sendCaseRequest();

    /**
     * @param keyWord  关键字
     * @param size     每页个数
     * @param page     页数
     * @param type     搜索字段: 1 主题, 2 内容, 4 发件人, 8 收件人 (bits, may be combined)
     */
    void sendRequest(String keyWord, int size, int page, int type);
}
