/*
 * Requests the profile through getMainService().getUserHead with the user id and
 * MyConfig.SESSION_ID, and handles the result in a CacheSubscriber. Both the cached string and the
 * live string pass through handResponse, so there is one parse path for both.
 */
package com.jaltelor.imc.main.presenter;

import android.net.Uri;

import com.jaltelor.imc.main.model.UserBean;
import com.jaltelor.imc.main.view.UserInfoView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Fetches a user's profile and turns the "Jaltelor" object into a UserBean for UserInfoView.
 */
public class UserInfoPresenterImpl implements UserInfoPresenter {
    private HttpMethods mHttpMethods;
    private UserInfoView mUserInfoView;

    public UserInfoPresenterImpl(UserInfoView mInfoView) {
        this.mUserInfoView = mInfoView;
        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * 发送请求个人信息请求
     */
    @Override
    public void sendUserInfoRequest(int id) {

        // This URI has User_ID as its only query parameter and is only passed to the
        // CacheSubscriber; the service call below sends the id as a string together with the
        // session id.
        Uri.Builder buildUri = new Uri.Builder();
        buildUri.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get");
        buildUri.appendQueryParameter("User_ID", id + "");

        CacheSubscriber mSubscriber = new CacheSubscriber<String>(buildUri.toString()) {
            // onError adds nothing to the base handling: no toast is shown and the view is not
            // called.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String s) {
                handResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                handResponse(s);
            }
        };

        Observable<ResponseBody> userInfoServer = mHttpMethods.getMainService()
                .getUserHead(id + "", MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(userInfoServer, mSubscriber);
    }

    /**
     * 处理个人信息的响应
     */
    @Override
    public void handResponse(String response) {
        // handResponse is public through UserInfoPresenter, so any code holding a raw reply string
        // can push a UserBean to the view, not only the subscriber.
        try {
            JSONObject jsonObj = new JSONObject(response).getJSONObject("Jaltelor");
            // The whole "Jaltelor" object is mapped onto UserBean. On JSONException the stack is
            // printed and the view is not called.
            UserBean mUserBean = new Gson().fromJson(jsonObj.toString(), UserBean.class);
            mUserInfoView.getResponse(mUserBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
