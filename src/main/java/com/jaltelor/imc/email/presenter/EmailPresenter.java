package com.jaltelor.imc.email.presenter;

import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.util.views.UnReadRemindView;

import java.util.List;

/**
 * Presenter for the mailbox folder screen, covering inner and outer mailboxes. Each mailbox has
 * its own request method and its own handle method for the reply.
 */
public interface EmailPresenter {
    /**
     * 获取邮件文件夹列表数据
     *
     * @param isOutEmail 是否是外部邮箱
     * @param path       当前所在文件夹路径
     */
    void sendRequest(int isOutEmail, int path);

    /**
     * 获取内部邮箱列表数据
     */
    void sendInnerRequest();

    /**
     * 获取外部邮箱列表数据
     */
    void sendOuterRequest();

    /**
     * @param response 内部邮箱列表获取结果
     */
    void handleInnerResponse(String response);

    /**
     * @param response 外部邮箱列表获取结果
     */
    void handleOuterResponse(String response);

    /**
     * 获取各文件夹前相应的PNG
     *
     * @param list     邮件文件夹Bean列表
     * @param position 当前position
     * @param viewType 0为内部邮箱，1为外部邮箱
     * @return 相应的drawable ID
     */
    int getEmailPicture(List<EmailClassifyBean> list, int position, int viewType);

    //得到需要自己处理的相关提示信息
    void getNeedSubmitCount(UnReadRemindView unReadRemindView);

    //切换时自动已读工作项
    void MyMeeting_AutoReadOverDue();
}
