/*
 * Fetches sign detail for one outUserId and hands a parsed SignInfoBean to the SignDetailView. A
 * URL carrying the user, outUserId and unit query values is built and passed to a CacheSubscriber.
 * The request itself goes through getPersonSignDetail3 with the session id.
 * HttpMethods.doSubscribe joins the observable to that subscriber. Cached and remote JSON both
 * pass through handleSignInfoResponse. On error the view gets an empty bean after a toast, so each
 * of the three paths ends with a call to the view.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.record.view.SignDetailView;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import rx.Observable;

public class SignDetailPresenterImpl implements SignDetailPresenter {
    private SignDetailView mDetailView;
    private HttpMethods mHttpMethods;


    public SignDetailPresenterImpl(SignDetailView view) {
        this.mDetailView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getSignDetail(int outUserId, String beginDate) {
        Uri.Builder builder = new Uri.Builder();
        // encodedPath keeps the base URL as given instead of escaping it again. The built string
        // is used only as the CacheSubscriber constructor argument.
        builder.encodedPath(HttpMethods.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Out_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        //好友ID
        builder.appendQueryParameter("ObjectUser_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("OutUser_ID", outUserId + "");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                // The superclass handler runs before the toast. The view then gets an empty bean
                // so it can still leave its loading state.
                super.onError(e);
                MyConfig.makeToast("请求错误,请检查网络！");
                //传一个空数据进去
                mDetailView.getSignDetail(new SignInfoBean());
            }

            @Override
            protected void getCache(String json_local) {
                // Local and remote JSON share one parser, so the view sees the same bean type from
                // either source.
                handleSignInfoResponse(json_local);
            }

            @Override
            protected void onResponse(String json_remote) {
                handleSignInfoResponse(json_remote);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getPersonSignDetail3(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_ID, outUserId, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * 处理签到info页面的返回数据
     * @param response
     */
    private void handleSignInfoResponse(String response) {
        Gson gson = new Gson();
        // An empty string makes Gson return null, which reaches the view unchanged. Malformed JSON
        // makes fromJson throw a JsonSyntaxException, and this method does not catch it.
        SignInfoBean bean = gson.fromJson(response, SignInfoBean.class);
        mDetailView.getSignDetail(bean);
    }


}
