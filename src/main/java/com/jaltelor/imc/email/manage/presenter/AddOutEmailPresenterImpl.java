/*
 * Sends an add-mailbox request built from an EmailConfigBean, together with the session and user
 * IDs held in MyConfig, and reports the outcome to AddOutEmailView. The reply reaches the
 * subscriber's onResponse, which passes it to handleResponse. There an EID of 0 inside the
 * Jaltelor object means success. Any other EID sends the server's ErrorMessage to the view.
 */
package com.jaltelor.imc.email.manage.presenter;

import com.jaltelor.imc.email.manage.model.EmailConfigBean;
import com.jaltelor.imc.email.manage.view.AddOutEmailView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AddOutEmailPresenterImpl implements AddOutEmailPresenter {
	private AddOutEmailView mView;
	private HttpMethods mHttpMethods;

	public AddOutEmailPresenterImpl(AddOutEmailView addOutEmailView) {
		this.mView = addOutEmailView;
		mHttpMethods = HttpMethods.getInstance();
	}

	@Override
	public void sendRequest(EmailConfigBean emailConfigBean) {
		MySubscriber subscriber = new MySubscriber() {
			@Override
			protected void onResponse(String response) {
				handleResponse(response);
			}
		};
		// The receive setting is fixed at "1,1,1", which sets all three receive flags described
		// for ReceiveSet in OutEmailDetailBean to 1.
		Observable<ResponseBody> observable = mHttpMethods.getEmailService().addOuterMail(MyConfig.SESSION_ID, MyConfig.USER_ID,
				emailConfigBean.getEmailName(), emailConfigBean.getEmailAddress(), emailConfigBean.getPwd(),
				emailConfigBean.getOuterMailType(), "1,1,1", emailConfigBean.getSmtpServer(),
				emailConfigBean.getSmtpPort(), emailConfigBean.getSmtpIsSSL(), emailConfigBean.getSmtpSSLPort(),
				emailConfigBean.getPopServer(), emailConfigBean.getPopPort(), emailConfigBean.getPopIsSSL(),
				emailConfigBean.getPopSSLPort());
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	@Override
	public void handleResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
			if (jsonObject.getInt("EID") == 0) {
				mView.getAddSuccessResponse();
			} else {
				mView.getAddFailedResponse(jsonObject.getString("ErrorMessage"));
			}
		} catch (JSONException e) {
			// A malformed reply, or one missing EID or ErrorMessage, is only logged, and the view
			// gets neither callback.
			e.printStackTrace();
		}
	}
}
