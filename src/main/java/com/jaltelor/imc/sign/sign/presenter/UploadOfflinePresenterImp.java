/*
 * Backs the offline sign-upload screen with three independent server calls: loading sign reasons,
 * uploading an offline sign record, and adding a sign-out contact. Each reply is read from its
 * "Jaltelor" object, where EID 0 means success. Outcomes reach UploadOfflineView through
 * getReasonList, addSuccess or addSignOutUserSuccess. Session, user, unit and name values are read
 * from MyConfig when each call is made, so they must already be set. The reason list uses
 * CacheSubscriber and goes through handleReasonListResponse; the other two calls use MySubscriber
 * and parse inline.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.sign.UploadOfflineActivity;
import com.jaltelor.imc.sign.sign.model.AddUnitBean;
import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;
import com.jaltelor.imc.sign.sign.view.UploadOfflineView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UploadOfflinePresenterImp implements UploadOfflinePresenter {

    private UploadOfflineView mView;
    private SimpleDateFormat mDateFormat;
    private HttpMethods mHttpMethods;

    public UploadOfflinePresenterImp(UploadOfflineView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
        mDateFormat = MyDateFormat.getDateFormat();
    }

    @Override
    public void getReason() {
        Uri.Builder builder = new Uri.Builder();
        // This URL string serves only as the CacheSubscriber argument; the real request goes
        // through getOutCaseList3 below.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSignOut/MSGSignOut.asmx/Reason_GetList3");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {

            @Override
            protected void getCache(String cache) {
                handleReasonListResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleReasonListResponse(response);
            }
        };
        // Integer.parseInt throws NumberFormatException here if MyConfig.UNIT_ID is not a number.
        // That happens before any request is subscribed.
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getOutCaseList3(MyConfig.SESSION_ID, MyConfig.USER_ID, Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void upLoad(String outUserId, int reasonId, String address, String fileName, String base64Data,
                       String fileAddress, String isMorning, String isFirst, String memo,
                       String fileNameMin, String base64DataMin, String submitDate, String fileDate) {
        MySubscriber subscriber = new MySubscriber() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // super.onError runs first; the view then gets failure with the no_net string.
                mView.addSuccess(false, AppContext.getInstance().getString(R.string.no_net));
            }

            // EID 0 means success; otherwise the server's ErrorMessage is shown, and a body
            // missing "Jaltelor", "EID" or that message gives json_error.
            @Override
            protected void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
                    int eId = jsonObject.getInt("EID");
                    if (eId == 0) {
                        mView.addSuccess(true, AppContext.getInstance().getString(R.string.sign_success));
                    } else {
                        String error = jsonObject.getString("ErrorMessage");
                        mView.addSuccess(false, error);
                    }
                } catch (JSONException e) {
                    mView.addSuccess(false, AppContext.getInstance().getString(R.string.json_error));
                }
            }
        };
        // Arguments are positional and must follow addOfflineSignRecord2's parameter order;
        // address fills two of the slots.
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .addOfflineSignRecord2(MyConfig.SESSION_ID, MyConfig.USER_ID, address, isMorning,
                        outUserId, address, isFirst, reasonId, fileName, base64Data, fileAddress, fileNameMin, base64DataMin,
                        memo, UploadOfflineActivity.IS_TODAY, MyConfig.UNIT_ID, MyConfig.USER_NAME,
                        submitDate, fileDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void addSignOutUser(AddUnitBean bean, String chooseDate) {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On a transport error the view gets failure, an empty ID and a fixed message.
                mView.addSignOutUserSuccess(false, "", "连接失败");
            }

            @Override
            protected void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
                    if (jsonObject.getInt("EID") == 0) {
                        // On success the server's "ID" is passed back as the new sign-out record's
                        // ID, along with an empty message.
                        String outSignId = jsonObject.getString("ID");
                        mView.addSignOutUserSuccess(true, outSignId, "");
                    } else {
                        if (jsonObject.has("ErrorMessage")) {
                            String error = jsonObject.getString("ErrorMessage");
                            mView.addSignOutUserSuccess(false, "", error);
                        }
                    }
                } catch (JSONException e) {
                    // A missing "Jaltelor", "EID" or "ID" lands here, giving failure with a fixed
                    // data-error message.
                    mView.addSignOutUserSuccess(false, "", "数据异常");
                }
            }
        };
        // The contact fields come straight from the bean. chooseDate is sent as given, with no
        // formatting here.
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .addOutSignContact(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME,
                        bean.getOutUnitId(), bean.getPerson(), bean.getPersonPhone(),
                        bean.getRemark(), chooseDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleReasonListResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            final List<SignReasonNewBean> list = new ArrayList<>();
            // isNull is true both when "Position" is absent and when it is JSON null. Either case
            // takes the error branch.
            if (!jsonObject.isNull("Position")) {
                final Gson gson = new Gson();
                JudgeIsJsonArray.judge(jsonObject, "Position", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        SignReasonNewBean bean = gson
                                .fromJson(jsonObject.toString(), SignReasonNewBean.class);
                        // Positions with an empty or missing reason list, or whose first reason
                        // has no name, are dropped.
                        if (bean.getReason() != null && !bean.getReason().isEmpty()
                                && bean.getReason().get(0).getReasonName() != null) {
                            list.add(bean);
                        }
                    }
                });
                // The list can be empty when every position was filtered out, which is different
                // from the null passed on error.
                mView.getReasonList(list);
            } else {
                if (jsonObject.has("ErrorMessage")) {
                    // The server's message is shown only when present. The view is given null
                    // either way.
                    MyConfig.makeToast(jsonObject.getString("ErrorMessage"));
                }
                mView.getReasonList(null);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing "Jaltelor" object shows the generic json_error toast and
            // gives the view null.
            MyConfig.makeToast(AppContext.getInstance().getString(R.string.json_error));
            mView.getReasonList(null);
        }
    }
}
