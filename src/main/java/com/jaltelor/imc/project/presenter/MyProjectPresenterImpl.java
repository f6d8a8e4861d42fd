/*
 * Loads the project list for MyConfig.USER_ID and hands it to the view as one map per project. The
 * request goes through getScheduleService().getProjectInfo, while CacheSubscriber receives a URL
 * string built here. Cached and live JSON both pass through handleResponse, so the view may get
 * the list more than once.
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

public class MyProjectPresenterImpl implements ProjectPresenter {
    private ProjectView mView;
    private HttpMethods mHttpMethods;

    public MyProjectPresenterImpl(ProjectView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        // This string is only passed to CacheSubscriber, as the path followed by ?User_ID= and the
        // user ID.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCase/InterfaceJson.asmx/Case_ListGet");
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
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getProjectInfo(MyConfig.SESSION_ID, MyConfig.USER_ID);
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    @Override
    public void handleResponse(String response) {
        // Built fresh for each reply, so a cached list and a live list reach the view as separate
        // lists.
        final List<Map<String, Object>> list = new ArrayList<>();
        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject object) throws JSONException {
                Map<String, Object> map = new HashMap<>();
                // All values go in as Strings, numbers included; each key is required, so a
                // missing one throws JSONException.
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
                // Unlike the filed list, IsApply and IsCreate are read without a null check; a
                // JSON null comes back as the string "null".
                map.put("IsApply", object.getString("IsApply"));
                map.put("LevelName", object.getString("LevelName"));
                map.put("IsOrgName", object.getString("IsOrgName"));
                map.put("IsCreate", object.getString("IsCreate"));
                list.add(map);
            }
        }).handler();
        // With no objects handled, the view gets an empty list.
        mView.getResponse(list);
    }

}
