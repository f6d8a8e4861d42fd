/*
 * Deletes one outer mailbox on the server and, on success, tells DeleteOutEmailView which list
 * position to remove. The position is kept by the subscriber and is not sent to the server, so the
 * reply handler knows which row the request was for. A nonzero EID shows a toast instead. A
 * malformed reply is only logged.
 */
package com.jaltelor.imc.email.manage.presenter;

import com.jaltelor.imc.email.manage.view.DeleteOutEmailView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class DeleteOutEmailPresenterImpl implements DeleteOutEmailPresenter {
	private DeleteOutEmailView mDeleteOutEmailView;
	private HttpMethods mHttpMethods;

	public DeleteOutEmailPresenterImpl(DeleteOutEmailView deleteOutEmailView) {
		mDeleteOutEmailView = deleteOutEmailView;
		mHttpMethods = HttpMethods.getInstance();
	}

	@Override
	public void sendRequest(int id, final int position) {
		MySubscriber subscriber = new MySubscriber() {
			@Override
			protected void onResponse(String response) {
				handleResponse(response, position);
			}
		};
		Observable<ResponseBody> observable = mHttpMethods.getEmailService().deleteOuterMail(MyConfig.SESSION_ID, MyConfig.USER_ID, id);
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	@Override
	public void handleResponse(String response, int position) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getJSONObject("Jaltelor").getInt("EID") == 0) {
				mDeleteOutEmailView.deleteSucceed(position);
			} else {
				// The view is not called on failure, so the row stays in the list.
				MyConfig.makeToast("删除失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
