/*
 * Fetches the product types for the current unit, maps them to Module objects and hands them to
 * the view. It also runs a two-step login, a check-string post followed by an antiforgery get,
 * before reporting success for a chosen product. Both flows finish asynchronously by calling back
 * into MoreView: a parse failure in the module list sends null, and any failed login step sends
 * false with a message. For unit 6201, accounts in a fixed list get an extra reimbursement product
 * appended to the personnel-management type.
 */
package com.jaltelor.imc.more.presenter;

import android.net.Uri;

import com.jaltelor.imc.more.View.MoreView;
import com.jaltelor.imc.more.model.Module;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 更多
 */

public class MorePresenterImp implements MorePresenter {


	private HttpMethods mHttpMethods;
	private MoreView mView;

	public MorePresenterImp(MoreView mView) {
		this.mView = mView;
		mHttpMethods = HttpMethods.getInstance();
	}

	// Accounts that get the extra reimbursement entry under unit 6201
	private String  name = "usera、userb、userc、userd、test1、usere、userf、userg";

	@Override
	public void getMore() {
		 Uri.Builder builder = new Uri.Builder();
		builder.encodedPath("http://www.school-portal.example/EduPlate/MobileManageCenter/ProductApp.asmx/ProductListByType");
		String type="1";
		builder.appendQueryParameter("App_ID","1");
		builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
				// Maps the unit type to the Type parameter: 学校 gives 1, 院部 gives 2 and any other
				// value 3. UNIT_TYPE must be non-null, or equals throws.
				if (MyConfig.UNIT_TYPE.equals("学校")) {
					type = "1";
				}else if (MyConfig.UNIT_TYPE.equals("院部")) {
					type = "2";
				}else {
					type = "3";
				}
		LogUtils.e("单位类型为"+MyConfig.UNIT_TYPE+"*******************"+type);
		builder.appendQueryParameter("Type",type);
		builder.appendQueryParameter("jsonpCallback","");
		// This url is given to CacheSubscriber, while the request itself goes through the service
		// call below with the same App_ID, Unit_ID, empty callback and Type.
		String url = builder.toString();

        CacheSubscriber<String> subscriber = new CacheSubscriber<String>(url) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            // Cached and fresh bodies take the same parse path, so getMoreData can be called once
            // for each.
            @Override
            protected void getCache(String s) {
                handleResponse(s);
            }

            @Override
            protected void onResponse(String response) {
				handleResponse(response);
				LogUtils.e("更多--------------根据单位ID和类型获取产品列表response====" + response);
            }
        };

        Observable<ResponseBody> more = mHttpMethods.getHomePageService().getMoreByType(1, MyConfig.UNIT_ID, "", type);
        mHttpMethods.doSubscribe(more,subscriber);
    }


    /**
     * Expects a Jaltelor object holding ProductType. Each ProductType object is mapped to a Module in
     * response order.
     */
    private void handleResponse(String response) {
        try {
            // A malformed body or a missing Jaltelor key throws JSONException, which ends in the
            // catch: a toast is shown and null is sent to the view.
            JSONObject object = new JSONObject(response);
            JSONObject object1 = object.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<Module> list = new ArrayList<>();
            JudgeIsJsonArray.judge(object1, "ProductType", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    final Module module = gson.fromJson(object.toString(), Module.class);
					// Applies only to unit 6201 and the type named 人事管理. The account saved for
					// this unit is matched exactly against the names split on 、; for example,
					// test1 is in the list, so a 报销 product is appended.
					if (MyConfig.UNIT_ID.equals("6201") && module.getProductTypeName().equals("人事管理")) {
						String account = AppContext.getInstance().getSharedPreferences("login", 0).getString("account" + MyConfig.UNIT_ID, "");
						if (Arrays.asList(name.split("、")).contains(account)) {
							Module.Product product = new Module.Product();
							product.setProductName("报销");
							product.setAttrType(-1);
							// The appended product has no id, link or picture, and the adapter
							// recognises it only by AttrType -1.
							module.getProduct().add(product);
						}
					}
					list.add(module);
                }
            });
            // If no ProductType object reaches the callback, the view receives an empty list
            // rather than null.
            mView.getMoreData(list);
        } catch (JSONException e) {
            MyConfig.makeToast("数据异常");
            mView.getMoreData(null);
        }
    }

	@Override
	public void loginByCheckStr(final Module.Product product) {
		LogUtils.e("物品领用登录-------url-----------------参数=");
		LogUtils.e("物品领用登录-------url---------------url=" + MyConfig.BASE_URL + "/webcore/api/loginbycheckstr");
		// Posts the session id as checkstr. An ErrorID of "0" continues to loginCSRF, and any
		// other value reports false with the server's ErrorMsg. A body that cannot be parsed, or
		// one without ErrorID, reports a fixed failure text.
		OkGo.<String>post(MyConfig.BASE_URL + "/webcore/api/loginbycheckstr")
				.params("checkstr", MyConfig.SESSION_ID)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						LogUtils.e("物品领用登录-------------------登录返回成功：" + response.body());
						try {
							JSONObject jsonObject = new JSONObject(response.body());
							String errorID = jsonObject.getString("ErrorID");
							if (errorID.equals("0")) {
								// Success is reported only after the antiforgery request also
								// completes.
								loginCSRF(product);
							} else {
								mView.loginByCheckStrSuccess(false, jsonObject.getString("ErrorMsg"), product);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mView.loginByCheckStrSuccess(false, "返回数据异常", product);
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						LogUtils.e("物品领用登录-------------------登录失败：" + response.body());
						mView.loginByCheckStrSuccess(false, "登录失败", product);
					}
				});
	}

	private void loginCSRF(final Module.Product product) {

		String url = MyConfig.BASE_URL + "/webcore/api/antiforgery";
		LogUtils.e("物品领用登录-------url------------CSRF漏洞请求完整url：" + url);
		// The body is only logged, so any successful response here counts as a completed login.
		OkGo.<String>get(url).execute(new StringCallback() {
			@Override
			public void onSuccess(Response<String> response) {
				LogUtils.e("物品领用登录-------------------CSRF漏洞接口返回数据：" + response.body());
					mView.loginByCheckStrSuccess(true, "登录成功", product);

			}

			@Override
			public void onError(Response<String> response) {
				super.onError(response);
				LogUtils.e("物品领用登录-------------------CSRF漏洞接口返回失败：" + response.body());
				mView.loginByCheckStrSuccess(false, "登录失败", product);
			}
		});

	}
	/**
	 * Returns false for every account, whatever is passed.
	 */
	public boolean isTest(String account) {
		return false;
	}
}
