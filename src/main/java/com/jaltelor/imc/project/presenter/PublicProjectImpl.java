/*
 * Loads the list of projects the current user has applied to join and passes one map of string
 * fields per project to ProjectView. sendRequest hands a URL string to CacheSubscriber and makes
 * the request through getPublicProject. The cached value and the live reply both go to
 * handleResponse. handleResponse gives the raw text to JsonHandler, whose callback copies fourteen
 * fields from each object it yields into a new map.
 */
package com.jaltelor.imc.project.presenter;

import android.net.Uri;

import com.jaltelor.imc.project.view.ProjectView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JsonHandler;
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
 * 申请加入的项目
 */

public class PublicProjectImpl implements ProjectPresenter {
    private ProjectView mView;
    private HttpMethods mHttpMethods;

    public PublicProjectImpl(ProjectView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MsgCase/InterfaceJson.asmx/Case_ApplyListGet");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);

        // Both callbacks parse with the same method, so a cached reply and a fresh one give the
        // view the same kind of list.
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
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getPublicProject(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, subscriber);

    }

    @Override
    public void handleResponse(String result) {
        final List<Map<String, Object>> list = new ArrayList<>();
        new JsonHandler(result, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject object) throws JSONException {
                // A missing key makes getString throw inside the callback; the keys read here
                // include CaseName, InvolveName and ApplyStatus, which PublicProjectAdapter reads
                // for every row.
                Map<String, Object> map = new HashMap<>();
                map.put("Case_ID", object.getString("Case_ID"));
                map.put("CaseName", object.getString("CaseName"));
                map.put("InvolveName", object.getString("InvolveName"));
                map.put("IsFiled", object.getString("IsFiled"));
                map.put("IsOrg", object.getString("IsOrg"));
                map.put("CreateUser_ID", object.getString("CreateUser_ID"));
                map.put("CreateUserName", object.getString("CreateUserName"));
                map.put("CreateDate", object.getString("CreateDate"));
                map.put("Content", object.getString("Content"));
                map.put("Level", object.getString("Level"));
                map.put("InvolveIDs", object.getString("InvolveIDs"));
                map.put("LevelName", object.getString("LevelName"));
                map.put("IsOrgName", object.getString("IsOrgName"));
                map.put("ApplyStatus", object.getString("ApplyStatus"));
                list.add(map);
            }
        }).handler();

        // handleResponse neither catches nor declares JSONException, so JsonHandler has to deal
        // with it itself; the view is then called with whatever maps were added, possibly none.
        mView.getResponse(list);
    }

}
