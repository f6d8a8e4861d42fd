/*
 * Asks the server whether the current user is an approver and reports the answer to the view as an
 * integer. The request URL is built from MyConfig's base URL, user ID and session ID. A reply from
 * the network or from the cache goes through handleAuditResponse, which passes IsApprover to the
 * view. A request error sends 111, which SignActivity treats as a reason to finish.
 */
package com.jaltelor.imc.sign;

import android.net.Uri;

import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivityPresenterImp implements SignActivityPresenter{

    private SignActivityView mView;
    private HttpMethods mHttpMethods;
    private boolean isCache = false;//默认为false

    public SignActivityPresenterImp(SignActivityView mView){
        this.mView = mView;
        this.mHttpMethods = HttpMethods.getInstance();

    }

    @Override
    public void isAuditSendQuestion() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Approver_GetSingle");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        // 只记录路径，不把会话 ID 写进日志
        LogUtils.e("是否有权限----------" + builder.build().getEncodedPath());
        // Tries the network first. When the request fails, OkGo may deliver the body cached under
        // the user and unit key through onCacheSuccess, which is handled exactly like a live
        // reply.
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
                        // 111 makes SignActivity close.
                        mView.isAudit(111);
                    }
                });
    }

    /**
     * Expects {"Jaltelor":{"IsApprover":n}}. Any parse error or missing key shows a toast and sends
     * 111, which makes the activity finish.
     */
    private void handleAuditResponse(String responseBody){
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            // The raw value is passed on unchanged: 1 gives the approver layout, 111 closes the
            // screen, and any other value gives the staff layout.
            int IsApprover = jsonObject.getJSONObject("Jaltelor").getInt("IsApprover");
            mView.isAudit(IsApprover);
        } catch (JSONException e) {
            MyConfig.makeToast("服务器异常！");
            mView.isAudit(111);
        }
    }
}
