/*
 * Backs the message list screen: it deletes a message on the server and loads the user's ordinary
 * and VIP discussion groups. Group replies are parsed row by row, whether CacheSubscriber hands
 * them to getCache or they come from the network. Each row is inserted into the local database
 * when not already present. For ordinary groups only, rows are also collected into mDiscussList
 * and passed to the view. The constructor clears the stored group data before any request can run.
 */
package com.jaltelor.imc.message.presenter;

import android.net.Uri;

import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MessageFragmentPresenterImp implements MessageFragmentPresenter {
	private MessageFragmentView mView;
	private MessageSqlLiteDao mDao;

	/**
	 * Reused across responses and handed to the view by reference; handleResponse empties it
	 * before each parse.
	 */
	private List<Map<String, Object>> mDiscussList;
	private HttpMethods mHttpMethods;

	public MessageFragmentPresenterImp(MessageFragmentView view) {
		mView = view;
		mDao = MessageSqlLiteDao.getInstance();
		mHttpMethods = HttpMethods.getInstance();
		mDiscussList = new ArrayList<>();
		// Called before any group request can be issued, so the getMyGroup and getInVipGroup
		// checks below only see rows written by this presenter.
		mDao.clearGroupData();
	}

	@Override
	public void deleteMessage(final MessageBean messageBean) {
		MySubscriber subscriber = new MySubscriber() {
			@Override
			public void onError(Throwable e) {
				// super.onError runs first, then the view is told the delete failed, so the
				// message stays on screen.
				super.onError(e);
				mView.deleteMessageView(false, messageBean);
			}

			@Override
			protected void onResponse(String response) {
				LogUtils.e("消息删除-------------response=" + response);
				try {
					JSONObject jsonObject = new JSONObject(response)
							.getJSONObject("Jaltelor");
					// EID is compared as the string "0". Any other value reports failure to the
					// view, as do network and parse errors.
					if (jsonObject.getString("EID").equals("0")) {
						mView.deleteMessageView(true, messageBean);
					} else {
						mView.deleteMessageView(false, messageBean);
					}
				} catch (JSONException e) {
					mView.deleteMessageView(false, messageBean);
					MyConfig.makeToast("数据异常!");
				}
			}
		};
		Observable<ResponseBody> observable = mHttpMethods
				.getMessageService().messageDelete(MyConfig.USER_ID,
						MyConfig.SESSION_ID, messageBean.getOtherId(),
						messageBean.getMessageId(), MyConfig.UNIT_ID);
		// The request passes the conversation partner's ID and the message ID, both taken from the
		// bean.
		LogUtils.e("消息删除--------------other_id=" + messageBean.getOtherId()+"  lastMessageId="+messageBean.getMessageId());
		mHttpMethods.doSubscribe(observable, subscriber);	
	}

	@Override
	public void sendGroupRequest() {
		Uri.Builder uriBuilder = new Uri.Builder();
		// This URL string is only given to the CacheSubscriber constructor. The request itself
		// goes through getDiscussGroup below, which also sends the session ID that this URL lacks.
		uriBuilder.encodedPath(MyConfig.BASE_URL
				+ "/BasePlate/Interface/IInterfaceJson.asmx/DiscussGroup_GetList");
		uriBuilder.appendQueryParameter("User_ID", MyConfig.USER_ID);
		uriBuilder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
		CacheSubscriber subscriber = new CacheSubscriber(uriBuilder.toString()) {
			@Override
			protected void getCache(String cacheData) {
				handleResponse(cacheData);
			}

			@Override
			protected void onResponse(String response) {
				handleResponse(response);
			}
		};
		Observable<ResponseBody> observable = mHttpMethods.getMoreService().getDiscussGroup(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	private void handleResponse(String response) {
		// Without this clear, a cached reply followed by the network reply would list every group
		// twice.
		mDiscussList.clear();
		new JsonHandler(response, new JsonHandler.OnJsonHandler() {
			@Override
			public void handler(JSONObject jsonChild) throws JSONException {
				MessageBean messageBean = new MessageBean();
				// Group_ID arrives as a string and is parsed to an int, so a non-numeric ID fails
				// this row.
				messageBean.setOtherId(Integer.valueOf(jsonChild
						.getString("Group_ID")));
				messageBean.setDiscussGroupName(jsonChild.getString("GroupName"));
				Map<String, Object> map = new HashMap<>();
				map.put("Group_ID", messageBean.getOtherId());
				map.put("GroupName", messageBean.getDiscussGroupName());
				mDiscussList.add(map);
				// The existence check keeps a group already stored locally from being inserted
				// again on later responses.
				if (!mDao.getMyGroup(messageBean.getOtherId())) {
					mDao.insertIntoMyGroup(messageBean);
				}
			}
		}).handler();
		// The view is called once per cache or network response, with that response's groups,
		// after all its rows are stored.
		mView.getGroup(mDiscussList);
	}

	@Override
	public void sendVipGroupRequest() {
		Uri.Builder uriBuilder = new Uri.Builder();
		// As in sendGroupRequest, this URL only reaches CacheSubscriber; the call below queries
		// the VIP list.
		uriBuilder.encodedPath(MyConfig.BASE_URL
				+ "/BasePlate/Interface/IInterfaceJson.asmx/DiscussGroup_GetListByVipUser");
		uriBuilder.appendQueryParameter("User_ID", MyConfig.USER_ID);
		uriBuilder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
		CacheSubscriber subscriber = new CacheSubscriber(uriBuilder.toString()) {
			@Override
			protected void getCache(String cacheData) {
				LogUtils.e("获取讨论组--------VIP讨论组----cacheData="+cacheData);
				handleVipResponse(cacheData);
			}

			@Override
			protected void onResponse(String response) {
				handleVipResponse(response);
			}
		};
		Observable<ResponseBody> observable = mHttpMethods.getMoreService().getDiscussGroupByVip(
				MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	/**
	 * VIP groups are only written to the local database; neither mDiscussList nor the view is
	 * touched.
	 */
	private void handleVipResponse(String response) {
		new JsonHandler(response, new JsonHandler.OnJsonHandler() {
			@Override
			public void handler(JSONObject jsonChild) throws JSONException {
				MessageBean messageBean = new MessageBean();
				messageBean.setOtherId(Integer.valueOf(jsonChild
						.getString("Group_ID")));
				messageBean.setDiscussGroupName(jsonChild.getString("GroupName"));
				if (!mDao.getInVipGroup(messageBean.getOtherId())) {
					mDao.insertIntoGroupVip(messageBean);
				}
			}
		}).handler();
	}
}
