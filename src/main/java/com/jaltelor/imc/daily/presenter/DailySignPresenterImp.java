/*
 * Loads daily attendance data for one user and sends the results either to DailySignView or into
 * SharedPreferences. Each public method builds a call on the daily service from HttpMethods and
 * subscribes a CacheSubscriber or MySubscriber. Their callbacks parse the "Jaltelor" object of the
 * JSON reply, and cached and network bodies share one handler. The day's detail goes to the view
 * and is also saved through MyConfig.saveDailyBean. HR status and the department list are written
 * to the "track"+UNIT_ID preferences. Approver status is fetched with OkGo into the "login"
 * preferences, then the view is told through isAudit. getHRList also starts getMyDeptGetList.
 */
package com.jaltelor.imc.daily.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.daily.view.DailySignView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DailySignPresenterImp implements DailySignPresenter {

    private DailySignView mView;
    private HttpMethods mHttpMethods;
    /**
     * User whose data getDailySignDetail, getNoNeedDailyList and getMyDeptGetList ask for;
     * getHRList and getAuditPermission use MyConfig.USER_ID instead.
     */
    private String mUserId;

    /**
     * Keeps the view and user id; HttpMethods is the shared instance returned by getInstance.
     */
    public DailySignPresenterImp(DailySignView view, String userId) {
        this.mView = view;
        this.mUserId = userId;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getDailySignDetail(String targetDate) {
        // The built URL string only goes to the CacheSubscriber; the request itself is the
        // getDailyInfo call with the same user and date.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_DailyMain");
        builder.appendQueryParameter("User_ID", mUserId);
        builder.appendQueryParameter("TargetDate", targetDate);
        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(builder.toString()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("日常考勤-------------当日考勤--------------" + e.getMessage());
                // A failed request reaches the view as a null bean, isNet false and the
                // connect_error text.
                mView.getDailySignDetail(null, false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void getCache(String result) {
                LogUtils.e("日常考勤-------------当日考勤--------------" + result);
                // Cached bodies pass isNet false and network bodies pass true, so the view can
                // tell the two sources apart.
                handleResponse(result, false);
            }

            @Override
            protected void onResponse(String result) {
                LogUtils.e("日常考勤-------------当日考勤--------------" + result);
                handleResponse(result, true);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getDailyInfo(MyConfig.SESSION_ID, mUserId, targetDate);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Shared by the cache and network paths. Jaltelor must carry EID "0". A null or any other EID
     * sends null and the server's ErrorMessage to the view. A missing ErrorMessage or Jaltelor
     * throws, and the json_error text is sent instead.
     */
    private void handleResponse(String result, boolean isNet) {
        try {
            JSONObject object = new JSONObject(result);
            JSONObject jaltelor = object.getJSONObject("Jaltelor");
            if (jaltelor.isNull("EID") || !jaltelor.getString("EID").equals("0")) {
                mView.getDailySignDetail(null, isNet, jaltelor.getString("ErrorMessage"));
                return;
            }
            Gson gson = new Gson();
            DailyBean bean = gson.fromJson(jaltelor.toString(), DailyBean.class);
            // The key joins UNIT_ID and USER_ID from MyConfig: UNIT_ID "7" and USER_ID "42" give
            // "dailyBean742".
            MyConfig.saveDailyBean(bean, "dailyBean" + MyConfig.UNIT_ID + MyConfig.USER_ID);
            // Success is signalled by a non-null bean with empty error text.
            mView.getDailySignDetail(bean, isNet, "");

        } catch (JSONException e) {
            mView.getDailySignDetail(null, isNet, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    @Override
    public void getNoNeedDailyList() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/yxtAttendance/WebSrv/WebSrv.asmx/Atte_SpecialEmployeeGetList");
        builder.appendQueryParameter("User_ID", mUserId);
        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(builder.toString()) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String result) {
                handleListResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleListResponse(result);
            }
        };
        // Asks for the special employee list for mUserId; cached and network bodies both go to
        // handleListResponse.
        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getNoNeedDailyList(MyConfig.SESSION_ID, mUserId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleListResponse(String result) {
    }

    @Override
    public void getHRList() {
        // These callbacks only write preferences and never call the view; a non-zero EID or a
        // parse failure leaves the stored flag as it was.
        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject jaltelor = object.getJSONObject("Jaltelor");
                    if (jaltelor.isNull("EID") || !jaltelor.getString("EID").equals("0")) return;
                    JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject array) throws JSONException {
                            String target_user_id = array.getString("User_ID");
                            String UserName = array.getString("UserName");
                            // Both the id and the name must equal the logged-in user's; the flag
                            // is only ever set to true here, never cleared.
                            if (MyConfig.USER_ID.equals(target_user_id) && MyConfig.USER_NAME.equals(UserName)) {
                                // With UNIT_ID "7" and USER_ID "42", the file is "track7" and the
                                // key is "isHR742".
                                SharedPreferences sp = AppContext.getInstance().getSharedPreferences("track" + MyConfig.UNIT_ID, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("isHR" + MyConfig.UNIT_ID + MyConfig.USER_ID, true);
                                editor.commit();
                            }
                        }
                    });

                } catch (JSONException e) {
                }
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getHRList(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
        // The department request is issued right after the HR request is subscribed; nothing here
        // orders their replies.
        getMyDeptGetList();
    }

    /**
     * Kept as a field rather than a local because the anonymous callback must reassign it while it
     * appends ids.
     */
    private String organization_id;
    public void getMyDeptGetList() {
        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void onResponse(String result) {
                // Reset on every reply so ids from an earlier response are not carried over.
                organization_id = "";
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject jaltelor = object.getJSONObject("Jaltelor");
                    if (jaltelor.isNull("EID") || !jaltelor.getString("EID").equals("0")) return;
                    JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject array) throws JSONException {
                            // Joins the ids with commas: entries with Organization_ID 3 and then 9
                            // give "3,9".
                            organization_id = organization_id.equals("") ? array.getString("Organization_ID") : organization_id + "," + array.getString("Organization_ID");
                        }
                    });

                    // An empty result, or an early return on a bad EID, keeps whatever list was
                    // stored before.
                    if (!organization_id.equals("")) {
                        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("track" + MyConfig.UNIT_ID, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("MyDeptList" + MyConfig.UNIT_ID + MyConfig.USER_ID, organization_id);
                        editor.commit();
                    }

                } catch (JSONException e) {
                }
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getDailyService().getMyDeptGetList(MyConfig.SESSION_ID, mUserId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void getAuditPermission() {
        Uri.Builder builder = new Uri.Builder();
        // Unlike the daily requests, this URL is the one actually fetched, through OkGo below.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Approver_GetSingle");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        // Log only the path so the session id stays out of the log
        LogUtils.e("是否有权限----------" + builder.build().getEncodedPath());
        OkGo.<String>get(builder.toString())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheKey(MyConfig.USER_ID + MyConfig.UNIT_ID)
                .execute(new StringCallback() {
                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        LogUtils.e("是否有权限-------onCacheSuccess---" + response.body());
                        handleAuditResponse(response.body());
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e("是否有权限-------onSuccess---" + response.body());
                        handleAuditResponse(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e("是否有权限----------请求失败---" + response.body());
                        // isAudit carries no data, and it is called on success, on parse failure
                        // and on request failure alike.
                        mView.isAudit();
                    }

                });
    }

    private void handleAuditResponse(String body) {
        try {
            JSONObject object = new JSONObject(body);
            JSONObject jaltelor = object.getJSONObject("Jaltelor");
            // Any IsApprover other than 1 stores false; a missing key throws and leaves the stored
            // flag unchanged.
            int isApprover = jaltelor.getInt("IsApprover");
            SharedPreferences sp = AppContext.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // With UNIT_ID "7" and USER_ID "42", the key is "742isApprover" in the "login" file.
            editor.putBoolean(MyConfig.UNIT_ID + MyConfig.USER_ID + "isApprover", isApprover == 1);
            editor.commit();
        } catch (JSONException e) {
            MyConfig.makeToast("服务器异常！");
            LogUtils.e("是否有权限----------数据异常---" + e.getMessage());
        }
        // Placed outside the try, so the view hears back whether or not parsing worked.
        mView.isAudit();
    }
}
