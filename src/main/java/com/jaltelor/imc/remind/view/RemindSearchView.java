/*
 * Receives reminder search results as full-bean lists, with history results delivered through
 * their own method.
 */
package com.jaltelor.imc.remind.view;

import com.jaltelor.imc.remind.model.AllRemindBean;

import java.util.List;

/**
 * 搜索返回结果接口
 */
public interface RemindSearchView {

    void getRemindList(List<AllRemindBean> beans);

    void getHistoryRemindList(List<AllRemindBean> list);

}
