/*
 * Deletes and loads reminders for a HandleRemindView. deleteRemind cancels the local alarm, then
 * asks the server to delete by bell id. The reply, live or cached, goes through
 * handleDeleteResponse, which checks EID and calls deleteSucceed or deleteFailed. editRemind
 * fetches the event detail by event id, and handleEditResponse turns it into an AllRemindBean for
 * the view.
 */
package com.jaltelor.imc.remind.presenter;

import android.net.Uri;

import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.model.BellBean;
import com.jaltelor.imc.remind.model.RemindBean;
import com.jaltelor.imc.remind.view.HandleRemindView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HandleRemindPresenterImpl implements HandleRemindPresenter {

    protected HttpMethods mHttpMethods;
    private HandleRemindView mHandleRemindView;

    public HandleRemindPresenterImpl(HandleRemindView remindView) {
        mHandleRemindView = remindView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void deleteRemind(RemindBean remindBean) {
        // The alarm is cancelled before the server call, so it stays cancelled even when the
        // server delete fails.
        deleteLocal(remindBean);
        sendDeleteRequest(remindBean);
    }

    @Override
    public void sendDeleteRequest(final RemindBean remindBean) {

        // cache
        Uri.Builder builder = new Uri.Builder();
        // This URL is passed to CacheSubscriber and is not sent by this method. The request itself
        // goes through deleteTodayRemind below with the same user, unit and bell ids.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/Bell_Delete");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Bell_ID", remindBean.getBellId()+"");

        // subscriber
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {

            @Override
            protected void getCache(String cache) {
                HandleRemindPresenterImpl.this.handleDeleteResponse(cache, remindBean);
            }

            @Override
            protected void onResponse(String response) {
                HandleRemindPresenterImpl.this.handleDeleteResponse(response, remindBean);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().deleteTodayRemind(MyConfig.USER_ID, MyConfig.SESSION_ID, MyConfig.UNIT_ID, remindBean.getBellId());
        mHttpMethods.doSubscribe(observable, subscriber);

    }

    @Override
    public void deleteLocal(RemindBean remindBean) {
        // Only the bell id is copied, since cancelling matches on request code and action.
        BellBean localBean = new BellBean();
        localBean.setBellId(remindBean.getBellId());
        HandleLocalRemind.deleteRemind(localBean);
    }

    @Override
    public void handleDeleteResponse(String response, RemindBean remindBean) {
        // EID 0 means deleted, and any other number, say 2, calls deleteFailed. Unparseable bodies
        // are only printed.
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("Jaltelor");

            int errorCode = jsonObject.getInt("EID");

            if (errorCode == 0) {
                mHandleRemindView.deleteSucceed(remindBean);
            } else {
                mHandleRemindView.deleteFailed(remindBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void editRemind(RemindBean remindBean) {

        MySubscriber subscriber = new MySubscriber() {

            @Override
            protected void onResponse(String response) {
                HandleRemindPresenterImpl.this.handleEditResponse(response);
            }
        };

        // The detail is looked up by event id, not bell id.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().
                getRemindDetail(MyConfig.USER_ID, MyConfig.SESSION_ID, remindBean.getBellEventId());

        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleEditResponse(String response) {
        // Created before parsing, so on a JSON error the view still gets a bean holding whatever
        // fields were set before the failure.
        AllRemindBean allRemindBean = new AllRemindBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("Jaltelor");

            // Address is not read from the response, so it stays null on this bean.
            allRemindBean.setBellEventId(jsonObject.getInt("BellEvent_ID"));
            allRemindBean.setBellEventName(jsonObject.getString("BellEventName"));
            allRemindBean.setBellContent(jsonObject.getString("BellEventCont"));
            allRemindBean.setIsRepeat(jsonObject.getInt("IsRepeat"));
            allRemindBean.setBellEventDate(jsonObject.getString("BellEventDate"));
            allRemindBean.setTimeSpan(jsonObject.getString("TimeSpans"));
            allRemindBean.setBellFromName(jsonObject.getString("BellFromName"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mHandleRemindView.editRemind(allRemindBean);
    }
}
