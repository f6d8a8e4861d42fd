package com.jaltelor.imc.sign.out.presenter;

/**
 * 搜索应用presenter
 */

public interface SearchApplyPresenter {
    /**
     * 按关键字查询申请
     */
    void getApply(String keyWord, int page, int pageSize);
}
