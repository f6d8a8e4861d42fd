/*
 * Fetches the list of footprint background pictures and records the user's choice, reporting to a
 * SwitchPicView. getFootprintBacPic passes a SignPic_GetList URL to a CacheSubscriber and
 * subscribes it to the sign service request; cached and fresh bodies both go through
 * handleResponse, which turns each object under Jaltelor.R into a PicBean. selFootprintBacPic
 * sends the picture's SignPic_ID and calls selBacPicSuccess only when Jaltelor.EID is 0.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.footprint.model.PicBean;
import com.jaltelor.imc.sign.footprint.view.SwitchPicView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SwitchPicPresenterImpl implements SwitchPicPresenter {

    private SwitchPicView mSwitchPicView;
    private HttpMethods mHttpMethods;

    public SwitchPicPresenterImpl(SwitchPicView mView) {
        mSwitchPicView = mView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getFootprintBacPic() {
        Uri.Builder builder = new Uri.Builder();
        // This URL, with only User_ID appended, is handed to CacheSubscriber; the request itself
        // goes through getFootprintBacPic with the session id.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/SignPic_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure only shows a toast; the view receives no list.
                MyConfig.makeToast("网络出错！");
            }

            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService().getFootprintBacPic(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void selFootprintBacPic(final PicBean picBean) {
        // picBean is final so the response handler can pass the chosen picture back to the view.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("网络出错！");
            }

            @Override
            protected void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
                    int eid = jaltelor.getInt("EID");
                    // Only EID 0 calls the view, always with true; any other EID gives neither a
                    // callback nor a toast.
                    if (eid == 0) {
                        mSwitchPicView.selBacPicSuccess(true, picBean);
                    }
                } catch (JSONException e) {
                    MyConfig.makeToast("数据异常！");
                }
            }
        };
        // Only the picture's SignPic_ID identifies the choice; the user name goes along with the
        // session and user ids.
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                                                          .selFootprintBacPic(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, picBean.getSignPic_ID());
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Expects {"Jaltelor":{"R":...}}, and each object handed back under "R" becomes one PicBean. If
     * "Jaltelor" is missing or the body is not JSON, a toast is shown instead of a list.
     */
    private void handleResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // Both are final locals so the anonymous callback can fill the list and reuse one Gson
            // for every item.
            final List<PicBean> list = new ArrayList<>();
            final Gson gson = new Gson();
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    PicBean picBean = gson.fromJson(jsonObject.toString(), PicBean.class);
                    list.add(picBean);
                }
            });
            // Called even if the callback never ran, in which case the view gets an empty list.
            mSwitchPicView.getPicBeanList(list);
        } catch (JSONException e) {
            MyConfig.makeToast("数据异常！");
        }
    }
}
