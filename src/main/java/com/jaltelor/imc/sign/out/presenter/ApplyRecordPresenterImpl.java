/*
 * Drives the own-apply record screen: it pages through records, changes a record's status with a
 * remark, and loads one record's detail, all through the shared HttpMethods sign service. List and
 * detail requests build a URI string for the CacheSubscriber and send both cached and network
 * bodies to one parser each. The status change uses a plain MySubscriber. Results reach the view
 * as a list, a true/false flag or a detail bean; for the list, null rather than a list signals
 * failure.
 */
package com.jaltelor.imc.sign.out.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.out.model.ApplyDetailBean;
import com.jaltelor.imc.sign.out.view.ApplyRecordView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ApplyRecordPresenterImpl implements ApplyRecordPresenter {
    /*撤销状态为1**/
    public static final int STATUS_REVOCATION = 1;
    /**
     * View that receives every result; set once in the constructor.
     */
    private ApplyRecordView mView;
    private HttpMethods mHttpMethods;
    //搜索关键字
    private String mKeyWord = "";

    public ApplyRecordPresenterImpl(ApplyRecordView mView) {
        this.mView = mView;
        mHttpMethods=HttpMethods.getInstance();
    }

    @Override
    public void getAuditListRecord(int currentPage, int pageSize) {
        // The query mirrors the service call's arguments: user id, keyword, page and page size, so
        // the string matches the request it stands for.
        Uri.Builder builder=new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetListOwn4");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("KeyWord",mKeyWord);
        builder.appendQueryParameter("Page",""+currentPage);
        builder.appendQueryParameter("PageSize",""+pageSize);
        CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {

            @Override
            public void onError(Throwable throwable) {
                // After the base handling, the view gets null, the same signal used for a non-zero
                // EID or unparsable JSON.
                super.onError(throwable);
                mView.getAllList(null);
            }

            @Override
            protected void getCache(String response) {
                LogUtils.e("获得待审核列表--------"+"获取所有申请记录列表-----"+response);
                handleAllAuditResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("获得待审核列表--------"+"获取所有申请记录列表-----"+response);
                handleAllAuditResponse(response);
            }
        };
        Observable<ResponseBody> observable=
                mHttpMethods.getSignService().getAllAuditApply(MyConfig.SESSION_ID, MyConfig.USER_ID, mKeyWord, currentPage, pageSize);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**获得待审核列表
     *
     * @param response 待审核列表接口返回的response
     */
    private void handleAllAuditResponse(String response) {
        JSONObject jaltelor;
        try {
            jaltelor =new JSONObject(response).getJSONObject("Jaltelor");
            // EID is compared as a string; getString turns a numeric 0 into "0", so both 0 and "0"
            // count as success.
            if(jaltelor.getString("EID").equals("0")){
                final Gson gson=new Gson();
                // Filled only by the judge callback below and handed over after judge returns, so
                // the view receives all entries in one call.
                final List<ApplyAuditBean> list=new ArrayList<>();
                JudgeIsJsonArray.judge(jaltelor, "Audit", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jaltelor) throws JSONException {
                        ApplyAuditBean bean=gson.fromJson(jaltelor.toString(),ApplyAuditBean.class);
                        list.add(bean);
                    }
                });
                mView.getAllList(list);
            }else {
                mView.getAllList(null);
            }
        } catch (JSONException e) {
            mView.getAllList(null);
        }
    }

    @Override
    public void update(int applyId, int state, String auditRemark) {
        // Any outcome other than a JSON body with integer EID 0 reports false, including request
        // failures through onError.
        MySubscriber subscriber=new MySubscriber() {

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mView.updateSuccess(false);
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response).getJSONObject("Jaltelor");
                    // Unlike the list parser, EID is read with getInt here; a non-numeric EID
                    // throws and lands in the catch, giving false.
                    if(jsonObject.getInt("EID")==0){
                        mView.updateSuccess(true);
                    }else {
                        mView.updateSuccess(false);
                    }
                } catch (JSONException e) {
                    mView.updateSuccess(false);
                }
            }
        };
        // The state and remark are sent as given; a non-numeric UNIT_ID throws
        // NumberFormatException before subscribing.
        Observable<ResponseBody> observable=mHttpMethods.getSignService().updateApplyStatus2(MyConfig.SESSION_ID,MyConfig.USER_ID,
                applyId,state,auditRemark,Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    @Override
    public void getApplyDetail(int applyId) {
        // Same request as ApplyDetailPresenterImpl.getApplyDetail, but results go to this
        // presenter's view.
        Uri.Builder builder=new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"EduPlate/MSGSignOut/MSGSignOut.asmx/Apply_GetSingle2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Apply_ID", applyId+"");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID+"");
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
        Observable<ResponseBody> observable=mHttpMethods.getSignService().getApplyDetail2(MyConfig.SESSION_ID, MyConfig.USER_ID,
                applyId,Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**获得明细列表与审核列表
     *
     * @param response 明细列表接口返回的response
     */
    private void handleResponse(String response) {
        // Needs a top-level Jaltelor object; a JSONException shows a toast and the view gets
        // nothing, whereas the list parser sends null.
        JSONObject jaltelor;
        try {
            jaltelor =new JSONObject(response).getJSONObject("Jaltelor");
            final Gson gson=new Gson();
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jaltelor) throws JSONException {
                    // Each call forwards one freshly built bean straight to the view.
                    ApplyDetailBean bean=gson.fromJson(jaltelor.toString(),ApplyDetailBean.class);
                    mView.getApplyDetail(bean);
                }
            });
        } catch (JSONException e) {
            MyConfig.makeToast("数据异常！");
        }
    }
}
