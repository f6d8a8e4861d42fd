/*
 * Callbacks that feed a mail list screen: pages of EmailListBean items, requests to open more,
 * delete or remark dialogs for one item, the CaseBean list, and a mark-all-read outcome as flag
 * and message.
 */
package com.jaltelor.imc.email.view;

import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailListBean;

import java.util.List;

public interface EmailListView {

    /**
     * 当前类获取数据之后，通知其他节点刷新，或者传递数据
     * @param dataList 数据列表
     * @param hasMore 是否还有多余数据
     * @param size 总条目数
     */
    void getDataList(List<EmailListBean> dataList, boolean hasMore, int size);
    void getMoreDialogFragment(EmailListBean emailListBean);

    void getDeleteDialogFragment(final EmailListBean emailListBean);

    void getCaseList(List<CaseBean> list);

    void setAllRead(boolean b,String ret);

    void getRemarkDialogFragment(EmailListBean emailListBean);


}
