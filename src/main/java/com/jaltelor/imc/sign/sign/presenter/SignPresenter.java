/*
 * The sign-in screen's operations are declared here: loading sign info for a contact and a date,
 * date lookups, a Baidu location client and map setup, and recent units. It also covers adding
 * records, contacts, memos and photos, deleting a photo, and loading or changing a sign-in's
 * reason.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.os.Handler;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.jaltelor.imc.sign.sign.model.AddSignRecordBean;
import com.jaltelor.imc.sign.sign.model.AddUnitBean;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;

/**
 * Presenter for the sign-in screen.
 */
public interface SignPresenter {

    /**
     * 获得签到信息
     */
    void getSignInfo(int contactId, String chooseData);

    /**
     * 请求选择日期打卡信息
     */
    void getSignIsFinish(int dayNumber);

    /**
     * Returns the chosen date for the given chooseTime value.
     */
    String getChooseDate(int chooseTime);

    /**
     * 获取百度地图的定位Client
     */
    LocationClient getLocationClient();

    /**
     * 初始化地图
     */
    void initBaiduMap(BaiduMap baiduMap, Handler handler);

    /**
     * 获得最近联系的单位集合
     */
    void getRecentUnit(int position);

    /**
     * 添加签到记录
     */
    void addSignRecord(AddSignRecordBean signRecordBean, int type);

    /**
     * 删除签到图片
     */
    void deletePic(SignInfoBean.JaltelorBean.PicBean signPicWrapBean);

    /**
     * 签到添加备忘录
     */
    void addSignMemo(String content, int outUserId, int isToday);

    /**
     * 添加签到联系方式
     */
    void addSignRecordContact(AddUnitBean addUnitBean);

    /**
     * It takes no arguments and returns nothing, so any loaded reason list reaches the caller some
     * other way than a return value.
     */
    void getOutReasonList();

    /**
     * It returns nothing; a position is passed along with the sign id and the reason id.
     */
    void updateSignReason(int signId, int reasonId, int position);

    /**
     * 添加首张签到图片
     */
    void addSignFirstPic(String path, String base64, int outRecord_id);

    /**
     * 添加签到照片
     */
    void addSignPic(String path, String base64, int outRecord_id, String address);
}
