package com.jaltelor.imc.email.presenter;

/**
 * Loads a folder's mail list and the case list. sendRequest takes IsInBox as an int, but
 * handleResponse receives it as a boolean.
 */
public interface EmailListPresenter {
    /**
     * 获取邮件列表数据
     *
     * @param path    当前所在文件夹路径
     * @param IsInBox 邮箱类型
     */
    void sendRequest(int path, final int IsInBox);

    /**
     * @param response 邮件列表获取结果
     * @param isInBox  邮箱类型
     */
    void handleResponse(String response, boolean isInBox);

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
     * @param draft   草稿箱中IsInBox为-1
     * @param IsInBox 邮箱类型
     * @return Url
     */
    public String getUrl(int draft, int IsInBox);

    /**
     * 设置全部已读
     */
    public void setEmailAllRead(int IsInBox, int path);
}
