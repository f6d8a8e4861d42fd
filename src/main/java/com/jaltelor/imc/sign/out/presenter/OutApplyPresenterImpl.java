/*
 * Creates a new out-of-office application and loads the selectable reasons, reporting both to an
 * OutApplyView. addOutApply sends the new bean's fields, plus the signed-in user's name and unit,
 * through addOutApply2 and decides success from the Jaltelor EID. getOutReasonList builds a URI
 * string for the CacheSubscriber and asks the sign service for the unit's reasons. Both cached and
 * network bodies run through handleReasonListResponse, which drops unusable entries and passes the
 * rest to the view.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.out.model.AddApplyBean;
import com.jaltelor.imc.sign.out.view.OutApplyView;
import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;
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

public class OutApplyPresenterImpl implements OutApplyPresenter{
    private OutApplyView mApplyView;
    private HttpMethods mHttpMethods;
    public OutApplyPresenterImpl(OutApplyView mApplyView){
        this.mApplyView=mApplyView;
        mHttpMethods=HttpMethods.getInstance();
    }

    @Override
    public void addOutApply(AddApplyBean bean) {
        MySubscriber subscriber=new MySubscriber() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                MyConfig.makeToast("外出申请失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response).getJSONObject("Jaltelor");
                    int eid=jsonObject.getInt("EID");
                    if(eid==0){
                        // EID is 0 here, so the third argument is always 0 on success.
                        mApplyView.addOutApplySuccess(true,jsonObject.getInt("ID"),jsonObject.getInt("EID"));
                    }else{
                        // getString throws if ErrorMessage is missing, which skips the view call
                        // below and lands in the catch.
                        MyConfig.makeToast(""+jsonObject.getString("ErrorMessage"));
                        mApplyView.addOutApplySuccess(false,0,jsonObject.getInt("EID"));
                    }
                } catch (JSONException e) {
                    // Unlike the edit presenter, a JSON error only shows a toast and the view is
                    // not told.
                    MyConfig.makeToast("数据异常！");
                }
            }
        };
        // Session id first, then user id and name; UNIT_ID must parse as an integer or
        // NumberFormatException is thrown before subscribing.
        Observable<ResponseBody> observable=mHttpMethods.getSignService().addOutApply2(MyConfig.SESSION_ID, MyConfig.USER_ID,
                MyConfig.USER_NAME, bean.getOutUnitId(), bean.getReasonId(), bean.getContent(), bean.getApplyDate(), bean.getReturnDate(),bean.getApproverId(),Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    @Override
    public void getOutReasonList() {
        Uri.Builder builder=new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"EduPlate/MSGSignOut/MSGSignOut.asmx/Reason_GetList3");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                handleReasonListResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                handleReasonListResponse(response);
            }
        };
        Observable<ResponseBody> observable=mHttpMethods.getSignService().getOutCaseList3(MyConfig.SESSION_ID,MyConfig.USER_ID,Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**处理获取所有可以申请的事由集合
     * */
    private void handleReasonListResponse(String response) {
        JSONObject jaltelor = null;
        try {
            jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
            final List<SignReasonNewBean> list=new ArrayList<>();
            // A missing or JSON-null Position yields an empty list for the view rather than no
            // call.
            if(!jaltelor.isNull("Position")) {
                final Gson gson = new Gson();
                JudgeIsJsonArray.judge(jaltelor, "Position", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        SignReasonNewBean bean = gson.fromJson(object.toString(), SignReasonNewBean.class);
                        // Entries with no reasons, or whose first reason has no name, are
                        // dropped.
                        if(bean.getReason()!=null && !bean.getReason().isEmpty()
                                && bean.getReason().get(0).getReasonName()!=null) {
                            // Example: given three Position entries whose Reason lists are empty,
                            // start with an unnamed reason, and start with a named one, only the
                            // third is kept.
                            list.add(bean);
                        }
                    }
                });
            }
            // Reached only when Jaltelor parses; on JSONException the trace is printed and the
            // view is not called.
            mApplyView.getReasonList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
