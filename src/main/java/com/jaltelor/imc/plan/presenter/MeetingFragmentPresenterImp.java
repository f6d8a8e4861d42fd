/*
 * Loads four paged lists of meeting appointments (unfinished, finished, canceled, unchecked) and
 * cancels single appointments, reporting every outcome to the MeetingFragmentView. Each list
 * method builds a URL string that serves only as the cache key for a CacheSubscriber. It then asks
 * the HttpMethods singleton's meeting service for the matching Observable and hands both to
 * doSubscribe. Cached text and live replies alike pass through handleResponse, which turns the
 * "Jaltelor" envelope into MeetBean objects and totals. Cancellation uses a MySubscriber and
 * handleRecallResponse, which answer through isCancelSucceed. Session and user ids are read from
 * MyConfig at the moment of each call.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.MeetBean;
import com.jaltelor.imc.plan.view.MeetingFragmentView;
import com.jaltelor.imc.util.application.AppContext;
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

public class MeetingFragmentPresenterImp implements
		MeetingFragmentPresenter {

	/**
	 * Set once in the constructor and used by every callback, including those inside the anonymous
	 * subscribers.
	 */
	private MeetingFragmentView mView;
	private HttpMethods mHttpMethods;

	public MeetingFragmentPresenterImp(MeetingFragmentView mView) {
		this.mView = mView;
		mHttpMethods = HttpMethods.getInstance();
	}

	@Override
	public void getUnFinishedMeeting(int page, int pageSize) {

		//生成缓存访问所需的url
		Uri.Builder builder=new Uri.Builder();
		// The resulting string is only the cache key: the real request goes through
		// getMeetingUnFinishedList with the same user, page and size, so these query values must
		// stay in step with that call. For page 2 and pageSize 10 the key ends in
		// "?User_ID=<id>&PageIndex=2&PageSize=10".
		builder.encodedPath(MyConfig.BASE_URL +"/EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetList_Processing");
		builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
		builder.appendQueryParameter("PageIndex", page+"");
		builder.appendQueryParameter("PageSize", pageSize+"");

		//创建Subscriber
		CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {
			@Override
			public void onError(Throwable e) {
				// The base handling runs first; the view then gets a null list, the localized
				// connection error and zero totals.
				super.onError(e);
				LogUtils.e("未结束onError"+e.getMessage());
				mView.onResponse(null, AppContext.getInstance().getResources().getString(R.string.connect_error),0,0);
			}

			@Override
			protected void getCache(String cache) {
				LogUtils.e("未结束getCache" + cache);
				// Cached text is parsed exactly like a live reply, so each of getCache and
				// onResponse that fires produces its own view update.
				handleResponse(cache);
			}
			@Override
			protected void onResponse(String response) {
				LogUtils.e("未结束onResponse"+response);
				handleResponse(response);
			}
		};

		//生成Observable
		Observable<ResponseBody> o = mHttpMethods.getMeetingService().getMeetingUnFinishedList(
				MyConfig.SESSION_ID, MyConfig.USER_ID, page, pageSize);

		//处理线程和生命周期
		mHttpMethods.doSubscribe(o, subscriber);

	}

	@Override
	public void getFinishedMeeting(int page, int pageSize) {

		//生成缓存访问所需的url
		Uri.Builder builder=new Uri.Builder();
		// Built the same way as the unfinished key but on the Finished endpoint, so its cache
		// entries stay apart from those of the other lists.
		builder.encodedPath(MyConfig.BASE_URL +"/EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetList_Finished");
		builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
		builder.appendQueryParameter("PageIndex", page+"");
		builder.appendQueryParameter("PageSize", pageSize+"");

		//创建Subscriber
		CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				LogUtils.e("已结束onError"+e.getMessage());
				mView.onResponse(null, AppContext.getInstance().getResources().getString(R.string.connect_error),0,0);
			}

			@Override
			protected void getCache(String cache) {
				LogUtils.e("已结束getCache" + cache);
				handleResponse(cache);
			}
			@Override
			protected void onResponse(String response) {
				LogUtils.e("已结束onResponse"+response);
				handleResponse(response);
			}
		};

		//生成Observable
		Observable<ResponseBody> o= mHttpMethods.getMeetingService().getMeetingFinishedList(
				MyConfig.SESSION_ID, MyConfig.USER_ID, page, pageSize);

		//处理线程和生命周期
		mHttpMethods.doSubscribe(o,subscriber);

	}

	@Override
	public void getCanceledMeeting(int page, int pageSize) {

		//生成缓存访问所需的url
		Uri.Builder builder=new Uri.Builder();
		builder.encodedPath(MyConfig.BASE_URL +"/EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetList_Canceled");
		builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
		builder.appendQueryParameter("PageIndex", page+"");
		builder.appendQueryParameter("PageSize", pageSize+"");

		//创建Subscriber
		CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				LogUtils.e("已取消onError"+e.getMessage());
				mView.onResponse(null, AppContext.getInstance().getResources().getString(R.string.connect_error),0,0);
			}

			@Override
			protected void getCache(String cache) {
				LogUtils.e("已取消getCache"+cache);
				handleResponse(cache);
			}
			@Override
			protected void onResponse(String response) {
				LogUtils.e("已取消onResponse"+response);
				handleResponse(response);
			}
		};

		//生成Observable
		Observable<ResponseBody> o= mHttpMethods.getMeetingService().getMeetingCanceledList(
				MyConfig.SESSION_ID, MyConfig.USER_ID, page, pageSize);

		//处理线程和生命周期
		mHttpMethods.doSubscribe(o,subscriber);

	}

	@Override
	public void getUnCheckedMeeting(int page, int pageSize) {

		//生成缓存访问所需的url
		Uri.Builder builder=new Uri.Builder();
		builder.encodedPath(MyConfig.BASE_URL +"/EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetList_UnChecked");
		builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
		// IncludeExpired=1 mirrors the literal 1 passed to getMeetingUnCheckedList, so the cache
		// key describes the same query as the request.
		builder.appendQueryParameter("IncludeExpired","1");
		builder.appendQueryParameter("PageIndex", page+"");
		builder.appendQueryParameter("PageSize", pageSize+"");

		//创建Subscriber
		CacheSubscriber subscriber=new CacheSubscriber(builder.toString()) {
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				LogUtils.e("未确认onError"+e.getMessage());
				mView.onResponse(null, AppContext.getInstance().getResources().getString(R.string.connect_error),0,0);
			}

			@Override
			protected void getCache(String cache) {
				LogUtils.e("未确认getCache" + cache);
				handleResponse(cache);
			}
			@Override
			protected void onResponse(String response) {
				LogUtils.e("未确认onResponse"+response);
				handleResponse(response);
			}
		};

		//生成Observable
		Observable<ResponseBody> o= mHttpMethods.getMeetingService().getMeetingUnCheckedList(
				MyConfig.SESSION_ID, MyConfig.USER_ID, 1,page, pageSize);

		//处理线程和生命周期
		mHttpMethods.doSubscribe(o,subscriber);
	}

	/**
	 * Expects {"Jaltelor":{"EID","TotalPageSize","TotalCount","R"}}. Every path ends in exactly one
	 * mView.onResponse call.
	 */
	private void handleResponse(String response) {

		// Both are final because the anonymous OnJudged callback below captures them; beans are
		// appended in the order the callback receives them.
		final Gson gson = new Gson();
		final List<MeetBean> list = new ArrayList<MeetBean>();
		// Declared outside the try so the catch can report whatever was parsed before a failure:
		// EID 0 and TotalPageSize 3 with no TotalCount gives json_error with totals 0 and 3.
		int TotalCount = 0;
		int TotalPageSize = 0;
		try {
			JSONObject object = new JSONObject(response);
			JSONObject jaltelor = object.getJSONObject("Jaltelor");
			int eid = jaltelor.getInt("EID");
			// Read before EID is checked, so the error branches also pass on the server's page
			// count.
			TotalPageSize = jaltelor.getInt("TotalPageSize");
			if (eid == 0) {
				TotalCount = jaltelor.getInt("TotalCount");
				// Each JSONObject handed to the callback becomes a MeetBean via Gson; a
				// JSONException escaping here lands in the catch, and the view gets null rather
				// than a partial list.
				JudgeIsJsonArray.judge(jaltelor, "R",new JudgeIsJsonArray.OnJudged() {
					@Override
					public void judged(JSONObject jsonObject) throws JSONException {
						MeetBean bean=gson.fromJson(jsonObject.toString(),MeetBean.class);
						list.add(bean);
					}
				});
				// If the callback never runs, the view receives an empty non-null list with an
				// empty message, unlike the null list of every error path.
				mView.onResponse(list,"",TotalCount,TotalPageSize);
			}else {
				// Any non-zero EID counts as an error: the server's ErrorMessage is shown when
				// present, otherwise a fixed fallback text, always with a zero count.
				if (jaltelor.has("ErrorMessage")) {
					mView.onResponse(null, jaltelor.getString("ErrorMessage"),0,TotalPageSize);
				}else {
					mView.onResponse(null,"数据异常",0,TotalPageSize);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mView.onResponse(null,AppContext.getInstance().getResources().getString(R.string.json_error),TotalCount,TotalPageSize);
		}
	}

	//定义一个方法用来取消会议预约
	@Override
	public void cancelMeeting(String id, final int position) {

		// Unlike the list calls this subscriber takes no cache key; position is passed back
		// unchanged in every isCancelSucceed call.
		MySubscriber subscriber=new MySubscriber() {

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				LogUtils.e("会议预约----------取消失败："+ e.getMessage());
				mView.isCancelSucceed(false, AppContext.getInstance().getResources().getString(R.string.connect_error),position);
			}

			@Override
			protected void onResponse(String response) {
				LogUtils.e("会议预约----------取消成功：" + response);
				handleRecallResponse(response, position);
			}
		};
		// 生成Observable
		Observable<ResponseBody> observable = mHttpMethods.getMeetingService().cancel_meeting(MyConfig.SESSION_ID,MyConfig.USER_ID,id);
		// 处理线程和生命周期
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	/**
	 * Success requires an "EID" field equal to 0. A missing EID, a non-zero EID or unparsable JSON
	 * all report failure, with ErrorMessage preferred over "操作失败" when the server sends it.
	 */
	private void handleRecallResponse(String response, int position) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
			if (jaltelor.has("EID")) {
				int code=jaltelor.getInt("EID");
				if (code==0) {
					mView.isCancelSucceed(true, "已取消", position);
				}else {
					if (jaltelor.has("ErrorMessage")) {
						mView.isCancelSucceed(false, jaltelor.getString("ErrorMessage"), position);
					}else {
						mView.isCancelSucceed(false, "操作失败", position);
					}
				}
			}else {
				mView.isCancelSucceed(false, "操作失败", position);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mView.isCancelSucceed(false,AppContext.getInstance().getResources().getString(R.string.json_error),position);
		}
	}

}
