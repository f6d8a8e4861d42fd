/*
 * Callbacks delivering unread UrMessageBean entries with their count, and the success flag of
 * save_SignNews.
 */
package com.jaltelor.imc.cultural.view;

import com.jaltelor.imc.cultural.model.UrMessageBean;

import java.util.List;

public interface UnReadView {

    void getUnReadList(List<UrMessageBean> mUrMessageBeanList, int unReadCount);

    void save_SignNews(boolean isSuccess);
}
