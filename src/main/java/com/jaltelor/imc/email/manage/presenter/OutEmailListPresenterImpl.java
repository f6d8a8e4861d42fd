/*
 * Loads the user's outer mailboxes and hands them to OutEmailListView as OutEmailListBean rows
 * holding the ID, name and address. The request uses a CacheSubscriber keyed by a string built
 * from the list endpoint and the user ID. Both its cached reply and its network reply go through
 * handleResponse, so getResponse may be called once for each. Selection state is not set here.
 */
package com.jaltelor.imc.email.manage.presenter;

import android.net.Uri;

import com.jaltelor.imc.email.manage.model.OutEmailListBean;
import com.jaltelor.imc.email.manage.view.OutEmailListView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class OutEmailListPresenterImpl implements OutEmailListPresenter {
	private OutEmailListView mView;
	private HttpMethods mHttpMethods;

	public OutEmailListPresenterImpl(OutEmailListView view) {
		mView = view;
		mHttpMethods = HttpMethods.getInstance();
	}

	@Override
	public void sendRequest() {
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/OuterMailAddr_ListGet");
		builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
		// This string is given only to CacheSubscriber; the request itself goes through
		// getOuterMail. Including User_ID makes the string differ for each user.
		final String path = builder.toString();
		CacheSubscriber subscriber = new CacheSubscriber(path) {
			@Override
			protected void getCache(String response) {
				handleResponse(response);
			}

			@Override
			protected void onResponse(String response) {
				handleResponse(response);
			}
		};
		Observable<ResponseBody> observable = mHttpMethods.getEmailService().getOuterMail(MyConfig.SESSION_ID, MyConfig.USER_ID);
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	@Override
	public void handleResponse(String response) {
		// A new list is made for each reply, so a cached reply and a network reply each produce a
		// separate list instead of one merged list.
		final List<OutEmailListBean> list = new ArrayList<OutEmailListBean>();
		try {
			JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
			// The callback adds one bean for each JSONObject that judge passes in. getInt and
			// getString throw JSONException if any of the three keys is missing.
			JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
				@Override
				public void judged(JSONObject jsonObject) throws JSONException {
					OutEmailListBean bean = new OutEmailListBean();
					bean.setId(jsonObject.getInt("OuterMailAddr_ID"));
					bean.setName(jsonObject.getString("OuterMailName"));
					bean.setAccount(jsonObject.getString("OuterMailAddr"));
					list.add(bean);
				}
			});
			// Reached only when parsing throws nothing. On an exception the partly filled list is
			// dropped and the view gets nothing.
			mView.getResponse(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
