/*
 * Drives the replace-account screen: sendVerifyCode asks the home-page service to send a code to
 * the new phone, and changePhone submits the new phone with that code. Both go through
 * HttpMethods.doSubscribe with a MySubscriber. The text reply is parsed from its "Jaltelor" object
 * and reported to ReplaceAccountView. A network error only shows a toast of the throwable's text
 * and never reaches the view.
 */
package com.jaltelor.imc.main.presenter;

import com.jaltelor.imc.main.view.ReplaceAccountView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ReplaceAccountPresenterImp implements ReplaceAccountPresenter {

    private ReplaceAccountView mReplaceAccountView;
    private HttpMethods mHttpMethods;
    private AppContext mContext;

    public ReplaceAccountPresenterImp(ReplaceAccountView mReplaceAccountView){
        this.mReplaceAccountView = mReplaceAccountView;
        mHttpMethods = HttpMethods.getInstance();
        mContext = AppContext.getInstance();
    }

    @Override
    public void sendVerifyCode(String newPhone) {
        // onError runs the base handling first, then toasts e+"", which is the Throwable's
        // toString.
        MySubscriber<String> verCodeSuber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast(e+"");
            }

            @Override
            protected void onResponse(String response) {
                handleVerificationCodeResponse(response);
            }
        };
        // The new phone is the third argument; the others are fixed literals or values read from
        // MyConfig.
        Observable<ResponseBody> verServer = mHttpMethods.getHomePageService()
                .getVerCode_Generate2(1,MyConfig.USER_NAME,newPhone,4,"");
        mHttpMethods.doSubscribe(verServer,verCodeSuber);
    }

    /**
     * 获取到验证码后的响应
     */
//{"Jaltelor":{}}
    private void handleVerificationCodeResponse(String response){
        try {
            // Every reply is wrapped in a "Jaltelor" object. A missing or malformed wrapper only
            // prints the stack trace, and the view gets no callback.
            JSONObject jsonObj=new JSONObject(response).getJSONObject("Jaltelor");
            // Only a reply carrying "ErrorMsg" reaches the view. A reply without it, such as the
            // empty wrapper shown above, produces no callback at all.
            if (jsonObj.has("ErrorMsg")){
                mReplaceAccountView.getVerificationCodeFailResponse(jsonObj.getString("ErrorMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changePhone(String newPhone, String verifyCode) {
        MySubscriber<String> changePhoneSuber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast(e+"");
            }

            @Override
            protected void onResponse(String response) {
                handleChangePhotoResponse(response);
            }
        };
        // Sends the code the user typed along with the MyConfig session values;
        // handleChangePhotoResponse reads the reply.
        Observable<ResponseBody> changeServer = mHttpMethods.getHomePageService()
                .changePhone(1,MyConfig.CLIENT_CODE,newPhone,verifyCode,MyConfig.UNIFY_ID,
                        MyConfig.CHECK_STR,"");
        mHttpMethods.doSubscribe(changeServer,changePhoneSuber);
    }

    private void handleChangePhotoResponse(String response){
        try {
            JSONObject jsonObj=new JSONObject(response).getJSONObject("Jaltelor");
            // An EID of "0" is success and passes an empty message. Any other EID forwards the
            // "ErrorMessage" key, which is a different key from "ErrorMsg". A missing EID or
            // ErrorMessage throws JSONException, which is only printed, so the view is not called.
            if(jsonObj.getString("EID").equals("0")){
                mReplaceAccountView.changeed(true,"");
            }else{
                mReplaceAccountView.changeed(false,jsonObj.getString("ErrorMessage")+"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
