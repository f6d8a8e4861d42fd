/*
 * Loads one staff member's sign detail and passes it to a SignDetailView. getSignDetail builds a
 * query string from the user, object-user, out-user and unit IDs for CacheSubscriber. It then
 * subscribes to getPersonSignDetail3 through HttpMethods. Cached and fresh bodies both go through
 * handleSignInfoResponse, which checks the EID status before mapping the body to a SignInfoBean.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.view.SignDetailView;
import com.jaltelor.imc.sign.sign.model.SignInfoBean;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class StaffSignDetailPresenterImpl implements StaffSignDetailPresenter {

    private SignDetailView mSignDetailView;
    private HttpMethods mHttpMethods;
    public StaffSignDetailPresenterImpl(SignDetailView signDetailView) {
        mSignDetailView = signDetailView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getSignDetail(int objectID, int outUserid, String time) {
        Uri.Builder builder = new Uri.Builder();
        // The string covers the object user, out-user and unit, so each combination gets its own
        // string.
        builder.encodedPath(HttpMethods.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx" +
                "/Out_GetListByObjectUserID3");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("ObjectUser_ID", objectID + "");
        builder.appendQueryParameter("OutUser_ID", outUserid + "");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        // Both callbacks share one handler, so the view can be updated from the cache and then
        // again from the network.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                handleSignInfoResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                handleSignInfoResponse(response);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getPersonSignDetail3(MyConfig.SESSION_ID, MyConfig.USER_ID,
                        objectID + "", outUserid, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }


    /**
     * EID 0 means success, and the whole response, not just "Jaltelor", is mapped to SignInfoBean. A
     * non-zero EID shows ErrorMessage only when present. A missing EID or a parse failure shows
     * the generic json_error text. The view is called only on success.
     */
    private void handleSignInfoResponse(String response) {
        Gson gson = new Gson();
        try {
            // getJSONObject throws when "Jaltelor" is absent, which lands in the catch and shows
            // json_error.
            JSONObject object = new JSONObject(response).getJSONObject("Jaltelor");
            if (object.has("EID")) {
                int eid = object.getInt("EID");
                if (eid == 0) {
                    // Gson parses the raw string a second time, against the shape of the full
                    // response.
                    SignInfoBean bean = gson.fromJson(response,
                            SignInfoBean.class);
                    mSignDetailView.getSignDetail(bean);

                } else {
                    if (object.has("ErrorMessage")) {
                        String error = object.getString("ErrorMessage");
                        MyConfig.makeToast(error);
                    }
                }
            } else {
                MyConfig.makeToast(AppContext.getInstance().getResources().getString(R.string
                        .json_error));
            }
        } catch (JsonSyntaxException | JSONException e) {
            MyConfig.makeToast(AppContext.getInstance().getResources().getString(R.string
                    .json_error));
        }
    }
}
