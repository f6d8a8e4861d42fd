/*
 * Fetches one page of the current user's units and hands the view a list of UnitBean, or null on
 * failure. getUnitInfo builds a URL string that is passed to CacheSubscriber. The request itself
 * is sent through the sign service with the same session, user and paging values. Cached and live
 * bodies both go through handleResponse, so they are parsed the same way. Parse failures are
 * reported to the view with null, just as network errors are.
 */
package com.jaltelor.imc.sign.sign.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.view.SignSelUnitView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SignSelUnitPresenterImpl implements SignSelUnitPresenter {

    private SignSelUnitView mView;
    private HttpMethods mMethods;

    public SignSelUnitPresenterImpl(SignSelUnitView view) {
        mView = view;
        mMethods = HttpMethods.getInstance();
    }

    @Override
    public void getUnitInfo(int page, int pageSize) {
        Uri.Builder builder = new Uri.Builder();
        // The base URL is put in as an already encoded path and the query parameters are appended
        // after it. The resulting string is only given to CacheSubscriber; the network call below
        // builds its own request.
        builder.encodedPath(MyConfig.BASE_URL +
                "/MSGSignOut/EduPlate/MSGSignOut/MSGSignOut.asmx/OutUnit_GetList2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Page", "" + page);
        builder.appendQueryParameter("PageSize", "" + pageSize);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                // null means failure, while an empty list means a successful reply with no units.
                // View code must tell the two apart.
                mView.getUnitBeanList(null);
            }

            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = mMethods.getSignService()
                .getSignUnitList2(MyConfig.SESSION_ID, MyConfig.USER_ID, page, pageSize);
        mMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            Gson gson = new Gson();
            final List<UnitBean> list = new ArrayList<>();
            // The callback runs for each JSONObject the helper yields under "R". Every entry is
            // mapped to UnitBean with the single Gson instance created above.
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) {
                    try {
                        UnitBean bean = gson.fromJson(jsonObject.toString(), UnitBean.class);
                        list.add(bean);
                    } catch (JsonSyntaxException e) {
                        // A malformed entry is skipped and the remaining entries are still
                        // collected.
                        e.printStackTrace();
                    }
                }
            });
            // This can be an empty list when "R" yields no usable entries.
            mView.getUnitBeanList(list);
        } catch (JSONException e) {
            // A body without a "Jaltelor" object ends up here and is reported like a network error.
            mView.getUnitBeanList(null);
        }
    }
}
