/*
 * Declares what the main screen's presenter must provide. These are request senders for user info,
 * quit, version check, group-send authority and setting or getting the head picture. Each has a
 * matching handler that takes the raw JSON reply.
 */
package com.jaltelor.imc.main.presenter;

public interface MainPresenter {
    void getDingDate();

    void getDailySignDetail(int timeIndex);

    void dailyAutoSave(int timeIndex);
    /**
     * 初始化发送各种请求
     * 获取用户信息
     */
    void sendInformationRequest();

    //处理setHead数据
    void handleSetHeadResponse(String json, String path);

    //处理getUserHead数据
    void handleGetUserHeadResponse(String json);

    //发送退出请求
    void sendQuitRequest();

    /**
     * 发送检查版本的请求
     */
    void sendCheckVersionRequest();

    /**
     * 处理退出请求的返回值
     */
    void handleQuitResponse(String json);

    /**
     * 发送请求，检查是否有群发权限
     */
    void sendCheckHasGroupSendAuthorityRequest();

    /**
     * 处理群发权限返回值
     * @param json
     */
    void handleCheckGroupSendAuthorityResponse(String json);

    /**
     * 发送设置头像信息
     * @param picturePath
     */
    void sendSetHeadRequest(String picturePath);

    /**
     * 发送获取头像的信息
     */
    void sendGetUserHeadRequest();

    void addTrack();

    public void setLogin(String code);
}
