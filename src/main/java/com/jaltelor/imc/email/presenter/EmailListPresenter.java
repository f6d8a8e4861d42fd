package com.jaltelor.imc.email.presenter;

/**
 * Loads a folder's mail list and the case list. sendRequest takes the page and the page size;
 * handleResponse is told whether the reply came from the network rather than the cache.
 */
public interface EmailListPresenter {
    /**
     * 获取邮件列表数据
     *
     * @param currentPage 页码
     * @param pageSize    每页条数
     */
    void sendRequest(int currentPage, final int pageSize);

    /**
     * @param response 邮件列表获取结果
     * @param isRefresh 是否为网络返回（否则为缓存）
     */
    void handleResponse(String response, boolean isRefresh);

    /**
     * 获取所有案件列表
     */
    void sendCaseRequest();

    /**
     * @param Response 案件列表获取结果
     */
    void handleCaseResponse(String Response);

    /**
     * 根据path来获取想要的不同的Url
     *
     * @param currentPage 页码
     * @param pageSize    每页条数
     * @return Url
     */
    public String getUrl(int currentPage, int pageSize);

    /**
     * 设置全部已读
     */
    public void setEmailAllRead(int outerMailAddrId, int classifyId);
}
