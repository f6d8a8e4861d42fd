/*
 * Loads the details of the mailbox whose ID is given at construction, and sends edits for it.
 * handleResponse parses the detail reply: when the EID inside Jaltelor is 0, Gson maps the R
 * object into an OutEmailDetailBean for the view. sendEditRequest sends the given bean's fields.
 * On an EID of 0, handleEditResponse sets RESULT_OK on the activity and finishes it. For any other
 * EID, or a malformed reply, neither handler calls the view or the activity.
 */
package com.jaltelor.imc.email.manage.presenter;

import android.app.Activity;

import com.jaltelor.imc.email.manage.model.OutEmailDetailBean;
import com.jaltelor.imc.email.manage.view.OuterMailDetailView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class OuterMailDetailPresenterImpl implements OuterMailDetailPresenter {
	private OuterMailDetailView mOuterMailDetailView;
	/**
	 * Used only by the detail request; the edit request takes its ID from the bean instead.
	 */
	private int mOuterMailId;
	private HttpMethods mHttpMethods;
	/**
	 * Used by handleEditResponse to set the result and close the screen after a successful edit.
	 */
	private Activity mActivity;

	public OuterMailDetailPresenterImpl(OuterMailDetailView outerMailDetailView, int id, Activity activity) {
		mOuterMailDetailView = outerMailDetailView;
		mOuterMailId = id;
		mHttpMethods = HttpMethods.getInstance();
		mActivity = activity;
	}

	@Override
	public void sendRequest() {
		MySubscriber subscriber = new MySubscriber() {
			@Override
			protected void onResponse(String response) {
				handleResponse(response);
			}
		};
		Observable<ResponseBody> observable = mHttpMethods.getEmailService().getOuterMailInfo(MyConfig.SESSION_ID, MyConfig.USER_ID,
				mOuterMailId);
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	@Override
	public void handleResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
			if (jsonObject.getInt("EID") == 0) {
				JSONObject r = jsonObject.getJSONObject("R");
				// r.toString() turns the R object back into JSON text for Gson. Keys are matched
				// to OutEmailDetailBean's field names exactly as they are spelled.
				OutEmailDetailBean bean = new Gson().fromJson(r.toString(), OutEmailDetailBean.class);
				mOuterMailDetailView.getResponse(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void sendEditRequest(OutEmailDetailBean emailDetailBean) {
		MySubscriber subscriber = new MySubscriber() {
			@Override
			protected void onResponse(String response) {
				handleEditResponse(response);
			}
		};
		// The bean's User_ID and IsDel are not sent; the user comes from MyConfig.
		Observable<ResponseBody> observable = mHttpMethods.getEmailService().outMailEdit(MyConfig.SESSION_ID, MyConfig.USER_ID,
				emailDetailBean.getOuterMailAddr_ID(), emailDetailBean.getOuterMailName(), emailDetailBean.getOuterMailAddr(),
				emailDetailBean.getOuterMailPWD(), emailDetailBean.getOuterMailType(), emailDetailBean.getReceiveSet(),
				emailDetailBean.getSmtpServer(), emailDetailBean.getSmtpPort(), emailDetailBean.getSmtpIsSSL(), emailDetailBean.getSmtpSSLPort(),
				emailDetailBean.getPopServer(), emailDetailBean.getPopPort(), emailDetailBean.getPopIsSSL(), emailDetailBean.getPopSSLPort());
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	@Override
	public void handleEditResponse(String response) {
		try {
			if (new JSONObject(response).getJSONObject("Jaltelor").getInt("EID") == 0) {
				// The result is set before finish so that it is delivered to the activity that
				// started this one.
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
