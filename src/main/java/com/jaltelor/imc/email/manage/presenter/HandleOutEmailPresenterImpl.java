/*
 * Works out a mailbox type from an address, then fetches and parses the server settings for that
 * type. getEmailType passes the derived type to the view's getEmailTypeToAdd.
 * sendOutEmailConfigRequest sends a type with the session and user IDs, and its reply goes to
 * handleOutEmailConfigResponse. That method fills an EmailConfigBean and gives it to the view's
 * getEmailConfig. A failed address match and a nonzero EID both end in the same unableToGetType
 * callback.
 */
package com.jaltelor.imc.email.manage.presenter;

import com.jaltelor.imc.email.manage.model.EmailConfigBean;
import com.jaltelor.imc.email.manage.view.HandleOutEmailView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class HandleOutEmailPresenterImpl implements HandleOutEmailPresenter {
	private HandleOutEmailView mView;

	public HandleOutEmailPresenterImpl(HandleOutEmailView view) {
		this.mView = view;
	}

	@Override
	public void getEmailType(String emailAddress) {
		// 取 "@" 与最后一个 "." 之间的部分作为邮箱类型
		Pattern pattern = Pattern.compile("@.*\\.");
		Matcher matcher = pattern.matcher(emailAddress);
		// With no "." after an "@", as in "user@localhost", there is no match and the view is told
		// no type could be found.
		if (matcher.find()) {
			String group = matcher.group();
			// Drops the leading "@" and the trailing "." of the match, so "@mail.example." gives
			// "mail.example". For "a@.com" the match is "@." and the type is an empty string.
			String emailType = group.substring(1, group.length() - 1);
			mView.getEmailTypeToAdd(emailType);
		} else {
			mView.unableToGetType();
		}
	}

	@Override
	public void sendOutEmailConfigRequest(final String emailType) {
		HttpMethods httpMethods = HttpMethods.getInstance();
		MySubscriber mySubscriber = new MySubscriber() {
			@Override
			protected void onResponse(String response) {
				handleOutEmailConfigResponse(response);
			}
		};
		Observable<ResponseBody> observable = httpMethods.getEmailService().getOuterMailConfig(MyConfig.SESSION_ID, MyConfig.USER_ID, emailType);
		httpMethods.doSubscribe(observable, mySubscriber);
	}

	@Override
	public void handleOutEmailConfigResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
			if (jsonObject.getInt("EID") == 0) {
				JSONObject r = jsonObject.getJSONObject("R");
				EmailConfigBean emailConfigBean = new EmailConfigBean();
				emailConfigBean.setOuterMailType(r.getString("OuterMailType"));
				emailConfigBean.setSmtpServer(r.getString("SmtpServer"));
				// getString throws JSONException if a key is missing, so one absent setting stops
				// the bean from reaching the view.
				emailConfigBean.setSmtpPort(r.getString("SmtpPort"));
				emailConfigBean.setSmtpIsSSL(r.getString("SmtpIsSSL"));
				String smtpSSl=r.getString("SmtpSSLPort");
				// An empty SSL port is replaced with "0", so the add request receives "0" rather
				// than an empty value.
				emailConfigBean.setSmtpSSLPort(smtpSSl.equals("")?"0":smtpSSl);
				emailConfigBean.setPopServer(r.getString("PopServer"));
				emailConfigBean.setPopPort(r.getString("PopPort"));
				emailConfigBean.setPopIsSSL(r.getString("PopIsSSL"));
				String popSSL=r.getString("PopSSLPort");
				emailConfigBean.setPopSSLPort(popSSL.equals("")?"0":popSSL);
				mView.getEmailConfig(emailConfigBean);
			} else {
					// A nonzero EID uses the same view callback as a failed address match.
					mView.unableToGetType();
			}
		} catch (JSONException e) {
			// A malformed reply is only logged, and the view receives no callback.
			e.printStackTrace();
		}
	}
}
