/*
 * Discussion-group presenter that adds leaving a discussion group to the rename, add-member and
 * member-list logic it inherits. The quit request is sent with the discussion id. The view then
 * gets either the raw response or an empty string, together with the clicked position.
 */
package com.jaltelor.imc.group.presenter;

import com.jaltelor.imc.group.view.GroupManageView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 讨论组添加人员等部分业务逻辑管理类
 */
public class DiscussManagePresenterImpl extends BaseGroupManagePresenterImpl {

    public DiscussManagePresenterImpl(GroupManageView groupManageView) {
        super(groupManageView);
    }

    /**
     * 发送退出讨论组请求
     *
     * @param position  点击item的position
     * @param groupId   群组id
     * @param discussId 讨论组id
     */
    @Override
    public void sendQuitRequest(final int position, final String groupId, String discussId) {

        MySubscriber subscriber = new MySubscriber() {

            @Override
            public void onError(Throwable e) {
                // Base error handling runs first. The view then gets an empty response, which lets
                // it tell a failure apart from a returned body.
                super.onError(e);
                LogUtils.e("退出讨论组--------------退出失败:" + e.getMessage());
                mGroupManageView.getDeleteResponse("", position);
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("退出讨论组--------------退出成功response:" + response);
                mGroupManageView.getDeleteResponse(response, position);
            }
        };

        // discussId must be a decimal integer string; otherwise parseInt throws before any request
        // is sent.
        Observable<ResponseBody> observable = mHttpMethods.getMessageService().quitDiscuss(MyConfig.USER_ID, MyConfig.SESSION_ID, Integer.parseInt(discussId));
        mHttpMethods.doSubscribe(observable, subscriber);
    }

}
