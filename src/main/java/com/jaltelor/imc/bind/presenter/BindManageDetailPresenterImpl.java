/*
 * Loads the binding record for this device and, separately, the logged-in user's profile, passing
 * each result to BindManageDetailView. Both requests use a CacheSubscriber keyed by a URL built
 * from the same values as the request. Both its getCache and onResponse callbacks route into the
 * same parser. sendRequest pairs with handleResponse and getOrgName pairs with handResponse, so
 * the view may be called more than once for one request.
 */
package com.jaltelor.imc.bind.presenter;

import android.net.Uri;

import com.jaltelor.imc.bind.model.BindBean;
import com.jaltelor.imc.bind.view.BindManageDetailView;
import com.jaltelor.imc.main.model.UserBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class BindManageDetailPresenterImpl implements BindManageDetailPresenter {
    BindManageDetailView mBindManageDetailView;
    private HttpMethods mHttpMethods;

    public BindManageDetailPresenterImpl(BindManageDetailView bindManageDetailView) {
        this.mBindManageDetailView = bindManageDetailView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest() {
        // This string only forms the cache key; the request itself goes through the service call
        // below, so the query values here must match the service arguments or cached data will
        // belong to a different query.
        String URL = "http://www.portal.example/EduPlate/MobileManageCenter/InterfaceJson.asmx//Unify_GetInfo";
        Uri.Builder builder = new Uri.Builder();
        // encodedPath keeps the string as given, and each appendQueryParameter then adds an
        // encoded pair, giving a key such as ...?App_ID=1&DeviceCode=... in that order.
        builder.encodedPath(URL);
        builder.appendQueryParameter("App_ID", "1");
        builder.appendQueryParameter("DeviceCode", MyConfig.CLIENT_CODE);
        builder.appendQueryParameter("Unify_ID", MyConfig.UNIFY_ID);
        builder.appendQueryParameter("CheckStr", MyConfig.CHECK_STR);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                handleResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getHomePageService().getBindInfoDetail(1, MyConfig.CLIENT_CODE,
                MyConfig.UNIFY_ID, MyConfig.CHECK_STR);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jaltelorJsonObject = jsonObject.getJSONObject("Jaltelor");
            int IsError = jaltelorJsonObject.getInt("IsError");
            // IsError 0 means a binding exists; any other value is reported to the view as not
            // bound.
            if (IsError == 0) {
                JSONObject rJsonObject = jaltelorJsonObject.getJSONObject("R");
                // Sex is read as an int while the other fields are strings; getString and getInt
                // throw on a missing key, so one absent field drops the whole record.
                BindBean bindBean = new BindBean();
                bindBean.setUserName(rJsonObject.getString("UserName"));
                bindBean.setSex(rJsonObject.getInt("Sex"));
                bindBean.setIdNum(rJsonObject.getString("IDNum"));
                bindBean.setTitle(rJsonObject.getString("Title"));
                bindBean.setUnitName(rJsonObject.getString("UnitName"));
                bindBean.setUnitAddress(rJsonObject.getString("UnitAddress"));
                bindBean.setHomeAddress(rJsonObject.getString("HomeAddress"));
                bindBean.setMobilePhone(rJsonObject.getString("MobilePhone"));
                mBindManageDetailView.getResponse(bindBean);
            } else {
                mBindManageDetailView.notBind();
            }
        } catch (JSONException e) {
            // On a parse failure the view gets neither getResponse nor notBind.
            e.printStackTrace();
        }
    }

    @Override
    public void getOrgName() {
        // BASE_URL prefixes this cache key, so the key differs per server; only User_ID is added,
        // although the service call also sends the session id.
        String path = MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/UserInfo_Get";
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(path);
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                handResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                handResponse(json);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure is reported as a null profile, the same signal used for a
                // nonzero EID or unparsable JSON, so the view has a single failure case.
                mBindManageDetailView.getUserInfoResponse(null);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMainService().getUserHead(MyConfig.USER_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    public void handResponse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // EID "0" means success; the whole wrapper object, not a nested field, is then mapped
            // onto UserBean.
            if (jaltelor.getString("EID").equals("0")) {
                Gson gson = new Gson();
                // Gson fills UserBean fields whose names match wrapper keys and ignores the rest.
                UserBean userBean = gson.fromJson(jaltelor.toString(), UserBean.class);
                mBindManageDetailView.getUserInfoResponse(userBean);
            } else {
                mBindManageDetailView.getUserInfoResponse(null);
            }
        } catch (JSONException e) {
            mBindManageDetailView.getUserInfoResponse(null);
        }
    }
}
