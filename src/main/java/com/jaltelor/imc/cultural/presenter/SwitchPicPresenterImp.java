/*
 * Uploads a picture as the cover photo and reports to SwitchPicView a success flag with a message
 * to show. When the server refuses, its own ErrorMessage is passed on. Network errors and
 * unreadable replies get a fixed failure text.
 */
package com.jaltelor.imc.cultural.presenter;

import com.jaltelor.imc.cultural.view.SwitchPicView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Sends the chosen picture, by file name and Base64 content, as the user's cover photo.
 */
public class SwitchPicPresenterImp implements SwitchPicPresenter {
    private SwitchPicView mView;
    private HttpMethods httpMethods;

    public SwitchPicPresenterImp(SwitchPicView view) {
        mView = view;
        httpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sentRequest(String path, String base64) {
        // Only the name after the last "/" is sent; for example, "dir/cover.png" becomes
        // "cover.png".
        String picName = path.substring(path.lastIndexOf('/') + 1);
        Observable<ResponseBody> observable = httpMethods.getCulturalService().save_CoverPhoto(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.USER_NAME, picName, base64);
        httpMethods.doSubscribe(observable, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.coverPhoto_Save(false, "封面设置失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    boolean success = jaltelor.getString("EID").equals("0");
                    // On refusal the server's ErrorMessage is forwarded, or an empty string if the
                    // reply has none.
                    mView.coverPhoto_Save(success, success ? "封面设置成功" : jaltelor.optString("ErrorMessage"));
                } catch (JSONException e) {
                    // Unlike the list loaders, a malformed reply here is still reported to the
                    // view as a failure.
                    mView.coverPhoto_Save(false, "封面设置失败");
                }
            }
        });
    }
}
