/*
 * Edits an existing out-of-office application and loads the reasons to choose from, reporting both
 * to an OutApplyView. addOutApply sends the edited bean, including its apply id, through the
 * editApply service call and reads the Jaltelor EID to decide success. getOutReasonList builds a
 * URI string for the CacheSubscriber and requests the reasons for the user's unit. Both cached and
 * network bodies go to handleReasonListResponse, which filters the entries and passes the list to
 * the view.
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

public class EditOutApplyPresenterImpl implements OutApplyPresenter{
    private OutApplyView mApplyView;
    private HttpMethods mHttpMethods;
    public EditOutApplyPresenterImpl(OutApplyView mApplyView){
        this.mApplyView=mApplyView;
        mHttpMethods=HttpMethods.getInstance();
    }

    @Override
    public void addOutApply(AddApplyBean bean) {
        // When EID is 0 the view gets true with the returned ID and 0 as the third argument;
        // otherwise the user sees the error and the view gets false with the EID.
        MySubscriber subscriber=new MySubscriber() {
            // Only this callback is overridden, so a failed request adds no view or toast handling
            // here beyond what MySubscriber does.
            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response).getJSONObject("Jaltelor");
                    if(jsonObject.getInt("EID")==0){
                        mApplyView.addOutApplySuccess(true,jsonObject.getInt("ID"),0);
                    }else{
                        // optString gives an empty string when ErrorMessage is missing, so the
                        // failure still reaches the view.
                        MyConfig.makeToast(jsonObject.optString("ErrorMessage"));
                        mApplyView.addOutApplySuccess(false,0,jsonObject.getInt("EID"));
                    }
                } catch (JSONException e) {
                    // Bad JSON is reported as (false, 0, 0); since the else branch runs only for a
                    // non-zero EID, false with a zero third argument marks a parse failure.
                    e.printStackTrace();
                    MyConfig.makeToast("数据异常！");
                    mApplyView.addOutApplySuccess(false,0,0);
                }
            }
        };
        // The user id comes before the session id in this call, the reverse of the other service
        // calls here, and no unit id is sent.
        Observable<ResponseBody> observable=mHttpMethods.getSignService().editApply(
                MyConfig.USER_ID, MyConfig.SESSION_ID, bean.getApplyId(), bean.getReasonId(), bean.getContent(), bean.getApplyDate(), bean.getReturnDate(),bean.getApproverId());
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    @Override
    public void getOutReasonList() {
        Uri.Builder builder=new Uri.Builder();
        // Built on HttpMethods.BASE_URL, whereas the other presenters here use MyConfig.BASE_URL.
        builder.encodedPath(HttpMethods.BASE_URL+"EduPlate/MSGSignOut/MSGSignOut.asmx/Reason_GetList3");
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
        // UNIT_ID must parse as an integer or NumberFormatException is thrown before subscribing.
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
            // isNull is true for both a missing key and a JSON null; in either case the view gets
            // an empty list.
            if(!jaltelor.isNull("Position")) {
                final Gson gson = new Gson();
                JudgeIsJsonArray.judge(jaltelor, "Position", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        SignReasonNewBean bean = gson.fromJson(object.toString(), SignReasonNewBean.class);
                        // Position entries with no reasons, or whose first reason has no name,
                        // are dropped.
                        if(bean.getReason()!=null && !bean.getReason().isEmpty()
                                && bean.getReason().get(0).getReasonName()!=null) {
                            list.add(bean);
                        }
                    }
                });
            }
            // Reached only when Jaltelor parses; a JSONException is just printed and the view is
            // not called.
            mApplyView.getReasonList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
