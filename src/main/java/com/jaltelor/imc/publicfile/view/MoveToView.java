package com.jaltelor.imc.publicfile.view;

import com.jaltelor.imc.publicfile.model.PersonFileClassify;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;

import java.util.List;

/**
 * 文件转移界面接口
 */
public interface MoveToView {

    /**
     * 转移个人文件接口
     * */
    void moveSuccess(boolean isSuccess, String errorMsg);

    /**
     * 转移个人文件夹接口
     * */
    void addSuccess(boolean isSuccess, String errorMsg);

    /**
     * 存储到公共接口
     * @params boolean isSuccess 判断是否保存成功
     * */
    void moveToPubSuccess(boolean isSuccess, String errorMsg);

    // 获取个人文件分类
    void getPersonFileClassify(List<PersonFileClassify> fileClassifies);

    // 获取公共文件分类
    void getPublicFileClassifyResponse(List<PublicFileClassify> fileClassifies);

}
