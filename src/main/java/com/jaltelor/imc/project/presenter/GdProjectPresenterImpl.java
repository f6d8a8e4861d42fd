/*
 * Loads the filed project list and hands it to the view as one map per project. A CacheSubscriber
 * gets a URL string built here, while the request itself goes through getFileProject. Cached and
 * live JSON both pass through handleResponse, so the view may receive a list more than once. Two
 * keys, IsApply and IsCreate, are optional here.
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

public class GdProjectPresenterImpl implements ProjectPresenter {
    private ProjectView mView;
    private HttpMethods mHttpMethods;

    public GdProjectPresenterImpl(ProjectView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest() {
        // This URL is not passed to the service call; it only reaches CacheSubscriber, and reads
        // as the path followed by ?User_ID= and the current user ID.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MsgCase/InterfaceJson.asmx/Case_MyFiledListGet");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cacheJson) {
                handleResponse(cacheJson);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getFileProject(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    @Override
    public void handleResponse(String response) {
        // Each callback run adds one map to this list; it is final so the anonymous class can add
        // to it.
        final List<Map<String, Object>> list = new ArrayList<>();
        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject object) throws JSONException {
                Map<String, Object> map = new HashMap<>();
                // Every value is stored as a String, numbers included, so readers cast to String;
                // getString throws JSONException on a missing key.
                map.put("Case_ID", object.getString("Case_ID"));
                map.put("CaseName", object.getString("CaseName"));
                map.put("IsFiled", object.getString("IsFiled"));
                map.put("IsOrg", object.getString("IsOrg"));
                map.put("CreateUser_ID", object.getString("CreateUser_ID"));
                map.put("CreateUserName", object.getString("CreateUserName"));
                map.put("CreateDate", object.getString("CreateDate"));
                map.put("Content", object.getString("Content"));
                map.put("Level", object.getString("Level"));
                map.put("InvolveName", object.getString("InvolveName"));
                map.put("InvolveIDs", object.getString("InvolveIDs"));
                // A null or absent IsApply leaves the key out, so map.get returns null for it;
                // IsCreate below works the same way.
                if (!object.isNull("IsApply")) {
                    map.put("IsApply", object.getString("IsApply"));
                }
                map.put("LevelName", object.getString("LevelName"));
                map.put("IsOrgName", object.getString("IsOrgName"));
                if (!object.isNull("IsCreate")) {
                    map.put("IsCreate", object.getString("IsCreate"));
                }
                list.add(map);
            }
        }).handler();
        // With no objects handled, the view gets an empty list.
        mView.getResponse(list);
    }

}
