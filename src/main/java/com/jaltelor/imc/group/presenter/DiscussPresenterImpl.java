/*
 * Loads the ordinary and VIP discussion-group lists and turns each JSON answer into maps for a
 * DiscussView. The ordinary list goes through a CacheSubscriber, so both a cached and a fresh
 * answer can reach handleResponse. The VIP list uses a plain MySubscriber and reaches
 * handleResponseVip only from the network. Both handlers build the same five-key maps and differ
 * only in which view callback receives them.
 */
package com.jaltelor.imc.group.presenter;

import android.net.Uri;

import com.jaltelor.imc.group.view.DiscussView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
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

public class DiscussPresenterImpl implements DiscussPresenter {

    /**
     * Receives every parsed list; set once in the constructor.
     */
    private DiscussView mDiscussView;
    private HttpMethods mHttpMethods;

    public DiscussPresenterImpl(DiscussView discussView) {
        mDiscussView = discussView;
        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * 处理讨论组列表得到的json数据
     *
     * @param response
     */
    @Override
    public void handleResponse(String response) {

        // Each map holds Group_ID, GroupName, CreateUser_ID, CreateUserName and Tag. GroupName and
        // Group_ID are the keys the list adapters and the rename logic read.
        final List<Map<String, Object>> list = new ArrayList<>();
        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                Map map = new HashMap();
                map.put("Group_ID", jsonObject.getInt("Group_ID"));
                map.put("GroupName", jsonObject.getString("GroupName"));
                map.put("CreateUser_ID", jsonObject.getInt("CreateUser_ID"));
                map.put("CreateUserName", jsonObject.getString("CreateUserName"));
                map.put("Tag", jsonObject.getString("Tag"));
                list.add(map);
            }
        }).handler();

        // Called after parsing whatever the item count; an answer with no items yields an empty
        // list.
        mDiscussView.getResponse(list);
    }

    /**
     * 处理VIP讨论组列表得到的json数据
     *
     * @param response
     */
    @Override
    public void handleResponseVip(String response) {

        final List<Map<String, Object>> list = new ArrayList<>();

        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                Map map = new HashMap();
                map.put("Group_ID", jsonObject.getInt("Group_ID"));
                map.put("GroupName", jsonObject.getString("GroupName"));
                map.put("CreateUser_ID", jsonObject.getInt("CreateUser_ID"));
                map.put("CreateUserName", jsonObject.getString("CreateUserName"));
                map.put("Tag", jsonObject.getString("Tag"));
                list.add(map);
            }
        }).handler();

        // Parsing is the same as in handleResponse, but the result goes to the VIP callback.
        mDiscussView.getResponseForVip(list);
    }

    /**
     * Rx发送获取讨论租列表请求
     */
    @Override
    public void sendRequest() {

        Uri.Builder builder = new Uri.Builder();
        // String for CacheSubscriber built from the user and unit ids. It is not the request that
        // is sent; that is getDiscussGroup below, which adds the session id.
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/DiscussGroup_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);

        //成功回调:处理讨论组列表得到的json数据后,界面会接着一个个显示讨论组
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                // A cached answer is parsed exactly like a fresh one, so the view may be refreshed
                // twice for one call.
                handleResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }

        };


        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getDiscussGroup(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * 发送获取VIP讨论组列表请求
     */
    @Override
    public void sendRequestForVip() {
        // No cache here, so the VIP list appears only after a network answer.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                handleResponseVip(response);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getDiscussGroupByVip(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
