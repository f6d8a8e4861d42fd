/*
 * Units are searched by keyword for the current user, and the parsed UnitBean list is handed to
 * SignSearchView. search builds the subscriber and starts the request; the cached reply and the
 * fresh reply both go through handleResponse. That handler turns each object under Jaltelor.R into
 * a UnitBean with Gson and calls the view with the list and the keyword. Network failures and
 * malformed replies both end in a toast.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.view.SignSearchView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SignSearchUnitPresenterImpl implements SignSearchUnitPresenter{

    private SignSearchView mView;
    private HttpMethods mHttpMethods;

    public SignSearchUnitPresenterImpl(SignSearchView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void search(final String key) {
        Uri.Builder uri = new Uri.Builder();
        // The URL built here only goes to the CacheSubscriber constructor; the request itself is
        // searchUnit with the session id, the user id and the keyword.
        uri.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_Search");
        uri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        uri.appendQueryParameter("KeyWord", key);
        CacheSubscriber cacheSubscriber = new CacheSubscriber(uri.toString()) {
            @Override
            protected void getCache(String cache) {
                handleResponse(cache, key);
            }
            @Override
            protected void onResponse(String cache) {
                handleResponse(cache, key);
            }
            @Override
            public void onError(Throwable e) {
                // The base error handling runs first, and then the user sees a toast.
                super.onError(e);
                MyConfig.makeToast("网络出错！");
            }
        };
        Observable<ResponseBody> signSearch = mHttpMethods.getSignService()
                .searchUnit(MyConfig.SESSION_ID, MyConfig.USER_ID, key);
        mHttpMethods.doSubscribe(signSearch, cacheSubscriber);
    }

    /**
     * 处理搜索结果
     */
    private void handleResponse(String response,final String key) {
        try {
            // A reply without a Jaltelor object throws here, so the view is not called and the
            // data error toast is shown instead.
            JSONObject jaltelorJson = new JSONObject(response).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<UnitBean> unitBeenList = new ArrayList<>();
            JudgeIsJsonArray.judge(jaltelorJson, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jo) throws JSONException {
                    UnitBean unitBean = gson.fromJson(jo.toString(), UnitBean.class);
                    unitBeenList.add(unitBean);
                }
            });
            // If the callback adds nothing, the view is still called, with an empty list.
            mView.getUnitBeanList(unitBeenList, key);
        } catch (JSONException e) {
            e.printStackTrace();
            MyConfig.makeToast("数据异常！");
        }
    }
}
