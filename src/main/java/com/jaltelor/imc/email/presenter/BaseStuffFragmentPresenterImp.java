/*
 * Loads a paged, filtered list of document tasks for the current user and year, deletes a task,
 * and sends a read request for one task, reporting results to a BaseStuffFragmentView. Every call
 * goes through the shared HttpMethods singleton: an Rx Observable from its stuff service is
 * subscribed with either a CacheSubscriber or a plain MySubscriber. The CacheSubscriber routes
 * both its cached and its live payloads through handleResponse. Responses are JSON wrapped in a
 * "Jaltelor" object whose EID of "0" marks success, and unreadable bodies fall back to the
 * json_error string resource.
 */
package com.jaltelor.imc.email.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.BaseStuffBean;
import com.jaltelor.imc.email.view.BaseStuffFragmentView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.TimeUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class BaseStuffFragmentPresenterImp implements BaseStuffFragmentPresenter {

    /**
     * Target of every result callback; set once in the constructor and never reassigned.
     */
    private BaseStuffFragmentView mView;
    private HttpMethods mHttpMethods;

    public BaseStuffFragmentPresenterImp(BaseStuffFragmentView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(int status, String keyword, int pageIndex, int pageSize) {
        // Computed once per call, so the cache URI and the service request carry the same year
        // value.
        String taskYear = TimeUtil.getYear() + "";
        Uri.Builder buildUri = new Uri.Builder();
        // This URI is only handed to CacheSubscriber; the request itself is made by getDocTaskList
        // below, and its parameters mirror that call apart from SESSION_ID. For example,
        // sendRequest(1, "abc", 1, 20) adds TStatus=1, Keyword=abc, PageIndex=1 and PageSize=20.
        buildUri.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/DocTask_GetList");
        buildUri.appendQueryParameter("User_ID", MyConfig.USER_ID);
        buildUri.appendQueryParameter("TaskYear", taskYear);
        buildUri.appendQueryParameter("TStatus", status + "");
        buildUri.appendQueryParameter("Keyword", keyword);
        buildUri.appendQueryParameter("PageIndex", pageIndex + "");
        buildUri.appendQueryParameter("PageSize", pageSize + "");

        // Cached and live payloads take the same path into handleResponse, so the view cannot tell
        // which source a list came from.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(buildUri.toString()) {
            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String resultJson) {
                handleResponse(resultJson);
            }
        };

        Observable<ResponseBody> arrange = mHttpMethods.getStuffService()
                .getDocTaskList(
                        MyConfig.SESSION_ID,
                        MyConfig.USER_ID,
                        taskYear,
                        status + "",
                        keyword,
                        pageIndex,
                        pageSize
                );

        // Results arrive only through the subscriber callbacks above; sendRequest itself returns
        // nothing.
        mHttpMethods.doSubscribe(arrange, cacheSubscriber);
    }

    /**
     * Maps a "Jaltelor" envelope to the view. A missing EID, or any EID other than "0", yields a null
     * list plus the server's ErrorMessage; success passes the list with an empty message.
     */
    private void handleResponse(String resultJson) {
        try {
            JSONObject json = new JSONObject(resultJson);
            JSONObject jsonObject = json.getJSONObject("Jaltelor");
            // Created before the EID check but filled only on the success path.
            final List<BaseStuffBean> list = new ArrayList<>();
            if (jsonObject.isNull("EID") ||
                    !jsonObject.getString("EID").equals("0")) {
                mView.getStuffList(null, jsonObject.getString("ErrorMessage"));
                return;
            }
            final Gson gson = new Gson();
            // Each JSONObject that JudgeIsJsonArray passes to judged is mapped to a BaseStuffBean
            // with the one Gson instance and appended in the order received.
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject1) throws JSONException {
                    BaseStuffBean baseStuffBean = gson.fromJson(jsonObject1.toString(), BaseStuffBean.class);
                    list.add(baseStuffBean);
                }
            });
            mView.getStuffList(list, "");
        } catch (JSONException e) {
            e.printStackTrace();
            // Reached when the body is not JSON or a required key such as "Jaltelor" or
            // "ErrorMessage" is absent; the view then gets a null list with the json_error text.
            mView.getStuffList(null, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    @Override
    public void deleteStuff(final int id, final int position) {
        // position is never sent to the server; it is echoed back in every deleteSuccess call so
        // the view can match the result to its row.
        MySubscriber deleteStuffSubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure maps to connect_error, kept apart from json_error, which is
                // used for an unreadable body.
                mView.deleteSuccess(false, position, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String resultJson) {
                try {
                    JSONObject json = new JSONObject(resultJson);
                    JSONObject jsonObject = json.getJSONObject("Jaltelor");
                    // Unlike handleResponse there is no isNull check, so an absent EID throws
                    // JSONException and ends in the json_error branch.
                    if (jsonObject.getString("EID").equals("0")) {
                        mView.deleteSuccess(true, position, "");
                    } else {
                        mView.deleteSuccess(false, position, jsonObject.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.deleteSuccess(false, position, AppContext.getInstance().getResources().getString(R.string.json_error));
                }
            }
        };
        Observable<ResponseBody> delete = mHttpMethods.getStuffService()
                .delDocTask(MyConfig.SESSION_ID, MyConfig.USER_ID, id);
        mHttpMethods.doSubscribe(delete, deleteStuffSubscriber);
    }

    @Override
    public void readTask(int id) {
        // The subscriber only parses the envelope; the view gets no callback on success or on
        // error.
        MySubscriber readSubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }

            @Override
            protected void onResponse(String resultJson) {
                try {
                    JSONObject json = new JSONObject(resultJson);
                    JSONObject jsonObject = json.getJSONObject("Jaltelor");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        Observable<ResponseBody> docTaskRead = mHttpMethods.getStuffService()
                .getDocTaskRead(MyConfig.SESSION_ID, MyConfig.USER_ID, id);
        mHttpMethods.doSubscribe(docTaskRead, readSubscriber);
    }
}
