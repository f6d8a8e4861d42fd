/*
 * Callbacks a discussion-group member screen implements: one receives the fetched member list, the
 * others report success flags for adding and updates.
 */
package com.jaltelor.imc.message.view;

import com.jaltelor.imc.message.model.DiscussMemberBean;

import java.util.List;

public interface DiscussMemberView {

    /**
     * 获取讨论组成员列表接口
     */
    void getResponse(List<DiscussMemberBean> mList);

    void isAddSuccess(boolean isSuccess);

    void updateGroup(boolean isSuccess);
    void updateVipGroup(boolean isSuccess);

}
