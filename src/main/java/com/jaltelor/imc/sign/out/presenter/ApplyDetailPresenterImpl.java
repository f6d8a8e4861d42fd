/*
 * Loads one apply record's detail and hands it to the view. getApplyDetail builds a URI string
 * from the base URL and the user, apply and unit ids for the CacheSubscriber, then sends the
 * request through the shared HttpMethods sign service. Both the cached body and the network body
 * go to handleResponse. That method turns each object under the R key into an ApplyDetailBean and
 * passes it to the view.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.out.model.ApplyDetailBean;
import com.jaltelor.imc.sign.out.view.ApplyDetailView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**获得申请详情P实现类
 */

public class ApplyDetailPresenterImpl implements ApplyDetailPresenter{
    /**
     * Receives each parsed detail bean; set once in the constructor.
     */
    private ApplyDetailView mDetailView;
    private HttpMethods mHttpMethods;
    public ApplyDetailPresenterImpl(ApplyDetailView detailView){
        mDetailView=detailView;
        mHttpMethods=HttpMethods.getInstance();
    }

    @Override
    public void getApplyDetail(int applyId) {
        Uri.Builder builder=new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetSingle2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Apply_ID", applyId+"");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID+"");
        // Both callbacks share one parser, so a body from either path reaches the view the same
        // way.
        CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
               handleResponse(response);
            }

            @Override
            protected void onResponse(String response) {
               handleResponse(response);
            }
        };
        // UNIT_ID must hold a decimal integer: Integer.parseInt throws NumberFormatException
        // otherwise, before anything is subscribed.
        Observable<ResponseBody> observable=mHttpMethods.getSignService().getApplyDetail2(MyConfig.SESSION_ID, MyConfig.USER_ID,
                                                                                                           applyId,Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**获得明细列表与审核列表
     *
     * @param response 明细列表接口返回的response
     */
    private void handleResponse(String response) {
        // Needs a top-level "Jaltelor" object. Bad JSON or a missing key shows a toast and the view
        // is not called.
        JSONObject jaltelor;
        try {
            jaltelor =new JSONObject(response).getJSONObject("Jaltelor");
            final Gson gson=new Gson();
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jaltelor) throws JSONException {
                    // Called once for each object that judge passes in; each call builds a fresh
                    // bean and forwards it straight to the view.
                    ApplyDetailBean bean=gson.fromJson(jaltelor.toString(),ApplyDetailBean.class);
                    mDetailView.getApplyDetail(bean);
                }
            });
        } catch (JSONException e) {
            MyConfig.makeToast("数据异常！");
        }
    }
}
