/*
 * Sends a request to delete a group for the signed-in user and passes the result to the view
 * together with the row position, so the view can update the matching row.
 */
package com.jaltelor.imc.group.presenter;

import com.jaltelor.imc.group.view.GroupManageView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class MyGroupManagePresenterImpl extends BaseGroupManagePresenterImpl {
    public MyGroupManagePresenterImpl(GroupManageView view) {
        super(view);
    }

    @Override
    public void sendQuitRequest(final int position, String groupId, String discussId) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("删除群组--------------删除群组失败:"+e.getMessage());
                // On failure the view gets an empty string, so it has to treat "" as failure as
                // well as a server error reply.
                mGroupManageView.getDeleteResponse("",position);
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("删除群组--------------删除群组response:"+response);
                // The raw reply is passed on unparsed; the view decides whether it means success.
                mGroupManageView.getDeleteResponse(response,position);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .deleteGroup(MyConfig.USER_ID, MyConfig.SESSION_ID, groupId);
        mHttpMethods.doSubscribe(observable,subscriber);
    }
}
