/*
 * Loads one schedule's detail and can delete it, parsing the server's JSON replies into a
 * ScheduleBean and reporting to ScheduleDetailView. There are two ways to fetch the detail.
 * sendRequest() fetches the user's own schedule and sends both the id and the type given to the
 * constructor. sendRequest(user_id) fetches another user's schedule and sends no type. Cached and
 * live replies from both go into handleResponse, which rebuilds the bean that getScheduleBean
 * returns. sendDeleteRequest uses a subscriber without cache callbacks and passes the reply to
 * handleDeleteResponse, which turns it into deleteSucceed or deleteFailed.
 */
package com.jaltelor.imc.schedule.presenter;

import android.net.Uri;

import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.view.ScheduleDetailView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ScheduleDetailPresenterImpl implements ScheduleDetailPresenter{

    private ScheduleDetailView mScheduleDetailView;
    private int mScheduleId;
    /**
     * Both ids come from the constructor's strings. The type also decides how handleResponse
     * builds the content, even for the other-user request, which never sends it.
     */
    private int mType;
    /**
     * Null until the first reply is handled. Every handleResponse call replaces it with a new bean
     * rather than updating it.
     */
    private ScheduleBean mScheduleBean;

    private HttpMethods mHttpMethods;

    /**
     * id and type must be decimal integer strings. Integer.parseInt throws NumberFormatException
     * on anything else, null included, so bad input fails here before any request is made.
     */
    public ScheduleDetailPresenterImpl(ScheduleDetailView scheduleDetailView,String id,String type){
        mScheduleDetailView = scheduleDetailView;
        mScheduleId = Integer.parseInt(id);
        mType = Integer.parseInt(type);
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest() {
        // The built URI is not what gets sent. It is only logged and handed to CacheSubscriber,
        // while the request itself comes from getScheduleDetail below, which also adds the session
        // id.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGSchedule/InterfaceJson.asmx/Schedule_GetSingle");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        builder.appendQueryParameter("ID", mScheduleId+"");
        builder.appendQueryParameter("Type", mType+"");
        LogUtils.e("日程------------------------查看自己日程详情uri="+builder.toString());

        CacheSubscriber<String> cacheSubscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("日程------------------------查看自己日程详情失败："+e.getMessage());
            }

            @Override
            protected void getCache(String cacheData) {
                // Cached data and the live reply both go through handleResponse, so the view can
                // get getResponse once for each of these callbacks that fires.
                handleResponse(cacheData);
                LogUtils.e("日程------------------------查看自己日程详情getCache=："+cacheData);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
                LogUtils.e("日程------------------------查看自己日程详情onResponse=："+response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getScheduleDetail(MyConfig.USER_ID,MyConfig.UNIT_ID,
                 mScheduleId, mType, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable,cacheSubscriber);
    }

    @Override
    public void sendRequest(String user_id) {
        // Unlike sendRequest(), this request names the viewing user and the viewed user and
        // carries no type. handleResponse still picks its content fields by mType.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"/EduPlate/MSGSchedule/InterfaceJson.asmx/MySchedule_GetSingle");
        builder.appendQueryParameter("CurUser_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("SomeUser_ID",user_id);
        builder.appendQueryParameter("MySchedule_ID",mScheduleId+"");
        LogUtils.e("日程------------------------查看他人日程uri="+builder.toString());

        CacheSubscriber<String> cacheSubscriber = new CacheSubscriber<String>(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("日程------------------------查看他人日程："+e.getMessage());
            }

            @Override
            protected void getCache(String cacheData) {
                handleResponse(cacheData);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
                LogUtils.e("日程------------------------查看他人日程onResponse=："+response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getScheduleDetail2(MyConfig.USER_ID,user_id,
                 mScheduleId,MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    @Override
    public void handleResponse(String response) {
        // A fresh bean is assigned before parsing starts. If a required field is missing, the
        // JSONException leaves a partly filled bean in mScheduleBean and the view is not called.
        mScheduleBean =new ScheduleBean();

        try {
            // Every key read with getString or getInt is required, and a missing one throws and
            // ends parsing. Only the four keys checked with has below are optional.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            mScheduleBean.setID(mScheduleId);
            mScheduleBean.setWork(jsonObject.getString("Work"));
            mScheduleBean.setDate(jsonObject.getString("Date"));
            mScheduleBean.setBeginTime(jsonObject.getString("BeginTime"));
            mScheduleBean.setEndTime(jsonObject.getString("EndTime"));
            mScheduleBean.setIsAllDay(jsonObject.getInt("IsAllDay"));
            mScheduleBean.setAddress(jsonObject.getString("Address"));
            mScheduleBean.setCaseId(jsonObject.getString("Case_ID"));
            mScheduleBean.setCaseName(jsonObject.getString("CaseName"));
            mScheduleBean.setTimeSpans(jsonObject.getString("TimeSpans"));
            if(jsonObject.has("Members")){
                mScheduleBean.setMembers(jsonObject.getString("Members"));
            }
            if(jsonObject.has("RelatedUser")){
                mScheduleBean.setRelatedUser(jsonObject.getString("RelatedUser"));
            }
            if(jsonObject.has("WMembers")){
                mScheduleBean.setWMembers(jsonObject.getString("WMembers"));
            }
            if(jsonObject.has("Leaders")){
                mScheduleBean.setLeaders(jsonObject.getString("Leaders"));
            }
            // content stays null unless a branch sets it. For a person schedule it is the Content
            // field. For any other type, Remark is stored on its own and content is the fixed
            // prefix followed by Support, so Support "X" gives the prefix then X. An empty Support
            // leaves content null.
            String content = null;
            if(mType==ScheduleFlag.PERSON_SCHEDULE){
                content = jsonObject.getString("Content");
            }else{
                String remark = jsonObject.getString("Remark");
                String support = jsonObject.getString("Support");
                mScheduleBean.setRemark(remark);
                if(!support.equals("")) {
                    content = "支持:" + support;
                }
            }
            mScheduleBean.setContent(content);
            mScheduleDetailView.getResponse(mScheduleBean);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("日程------------------------查看自己日程详情数据异常："+e.getMessage());
        }
    }

    @Override
    public void sendDeleteRequest() {
        // MySubscriber has no cache callbacks, so a delete is reported only from the live reply or
        // from an error.
        MySubscriber<String> mySubscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The fixed failure text is followed directly by the exception message, with no
                // separator.
                mScheduleDetailView.deleteFailed("删除失败"+e.getMessage());
            }

            @Override
            protected void onResponse(String response) {
                LogUtils.e("删除日程---------------onResponse"+response);
                handleDeleteResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().deleteSchedule(MyConfig.SESSION_ID,
                MyConfig.USER_ID, mScheduleId);
        mHttpMethods.doSubscribe(observable,mySubscriber);
    }

    @Override
    public void handleDeleteResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            // EID "0" means success. Any other value is a failure, reported with the server's
            // ErrorMessage when that key exists and with the fixed text otherwise.
            if(jsonObject.getString("EID").equals("0")){
                mScheduleDetailView.deleteSucceed();
            }else{
                if(jsonObject.has("ErrorMessage")){
                    mScheduleDetailView.deleteFailed(jsonObject.getString("ErrorMessage"));
                }else{
                    mScheduleDetailView.deleteFailed("删除失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Every path through this method ends in exactly one view call, so a reply that isn't
            // the expected JSON is still reported as a failed delete.
            mScheduleDetailView.deleteFailed("删除失败"+e.getMessage());
        }
    }

    @Override
    public ScheduleBean getScheduleBean() {
        return mScheduleBean;
    }
}
