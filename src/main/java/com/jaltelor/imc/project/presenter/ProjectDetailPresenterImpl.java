/*
 * Fetches one project's details for the current user and turns the JSON reply into a name line, a
 * participants line and a list of dated entries, each with its own list of items, which it hands
 * to ProjectDetailView. sendRequest sends both the cached value and the live reply from
 * CacheSubscriber to handleResponse, so the two are parsed the same way. handleResponse builds the
 * outer list and calls getData for each entry the Date value yields. getData in turn builds the
 * item maps stored under the key listItem.
 */
package com.jaltelor.imc.project.presenter;

import android.net.Uri;

import com.jaltelor.imc.project.view.ProjectDetailView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 项目详情页面
 */

public class ProjectDetailPresenterImpl implements ProjectDetailPresenter {

    private HttpMethods mHttpMethods;
    private ProjectDetailView mView;

    public ProjectDetailPresenterImpl(ProjectDetailView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(String case_id) {
        Uri.Builder builder = new Uri.Builder();
        // This URL string does not fetch the data: it only goes to the CacheSubscriber
        // constructor, while getProjectDetail below makes the request itself with the session and
        // user ids.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MsgCase/InterfaceJson.asmx/Case_InfoGet");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Case_ID", case_id);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cacheValue) {
                handleResponse(cacheValue);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getProjectDetail(MyConfig.SESSION_ID, MyConfig.USER_ID,
                case_id);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(String result) {
        // Declared final so the anonymous callback can append to it; when Date is absent or JSON
        // null it stays empty, and the view still gets an empty list.
        final List<Map<String, Object>> list = new ArrayList<>();
        try {
            // The reply must have a root "Jaltelor" object with CaseName and InvolveName. A missing
            // key throws JSONException, which is caught below, and then the view is never called.
            JSONObject object = new JSONObject(result).getJSONObject("Jaltelor");
            String name = "项目名称：" + object.getString("CaseName");
            String involve = "参与人员：" + object.getString("InvolveName");
            if (!object.isNull("Date")) {
                JudgeIsJsonArray.judge(object, "Date", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject jsonObject) throws JSONException {
                        list.add(getData(jsonObject));
                    }
                });
            }
            // Both strings already carry their Chinese label prefixes, so the view can show them
            // as given.
            mView.getResponse(name, involve, list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each getString throws JSONException on a missing key, and this method passes it on rather
     * than handling it.
     */
    private Map<String, Object> getData(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        map.put("ID", jsonObject.getString("ID"));
        map.put("Date", jsonObject.getString("Date"));
        final List<Map<String, Object>> listItem = new ArrayList<>();
        // The callback's parameter shadows the outer jsonObject, so inside it every read comes
        // from one item object, not from the dated entry.
        JudgeIsJsonArray.judge(jsonObject, "Item", new JudgeIsJsonArray.OnJudged() {
            @Override
            public void judged(JSONObject jsonObject) throws JSONException {
                Map<String, Object> itemMap = new HashMap<>();
                itemMap.put("Item_ID", jsonObject.getString("Item_ID"));
                itemMap.put("ItemType_ID", jsonObject.getString("ItemType_ID"));
                itemMap.put("Case_ID", jsonObject.getString("Case_ID"));
                itemMap.put("ItemName", jsonObject.getString("ItemName"));
                itemMap.put("ItemInvolved", jsonObject.getString("ItemInvolved"));
                itemMap.put("ItemLink", jsonObject.getString("ItemLink"));
                itemMap.put("ItemDate", jsonObject.getString("ItemDate"));
                itemMap.put("AddDate", jsonObject.getString("AddDate"));
                itemMap.put("Date", jsonObject.getString("Date"));
                listItem.add(itemMap);
            }
        });
        map.put("listItem", listItem);
        return map;
    }
}
