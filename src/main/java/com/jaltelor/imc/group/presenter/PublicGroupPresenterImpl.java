/*
 * Loads public groups and their members in the same two steps as the personal presenter. The outer
 * reply is parsed into parent maps, one inner list is created per group, and one member request is
 * sent per group. The view is called once the number of counted member replies equals the number
 * of groups. Here the lists are cleared when the request is sent rather than in the handler, and
 * member replies add to their list as they arrive. Group IDs are made positive before the member
 * request is sent.
 */
package com.jaltelor.imc.group.presenter;

import android.net.Uri;

import com.jaltelor.imc.group.view.GroupView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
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

public class PublicGroupPresenterImpl implements GroupPresenter {
    private GroupView mView;
    private HttpMethods mHttpMethods;
    /**
     * Counts member replies and goes back to 0 each time the view is notified.
     */
    private int mTimes = 0;
    private List<Map<String, Object>> mParentList;
    private List<List<Map<String, Object>>> mChildList;

    public PublicGroupPresenterImpl(GroupView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
        mParentList = new ArrayList<>();
        mChildList = new ArrayList<>();
    }

    @Override
    public void sendOuterRequest() {
        // Cleared before sending, so each load starts from empty lists.
        mParentList.clear();
        mChildList.clear();
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/PublicGroup_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                LogUtils.e("群组------公共群组--------获取公共群组:" + json);
                handleOuterResponse(json);
            }

            @Override
            protected void onResponse(String response) {
                handleOuterResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .getPublicGroup(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    @Override
    public void handleOuterResponse(String response) {
        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject item) throws JSONException {
                Map<String, Object> map = new HashMap<>();
                int id = item.getInt("Group_ID");
                map.put("Group_ID",id);
                String name = item.getString("GroupName");
                map.put("GroupName",name);
                mParentList.add(map);
            }
        }).handler();
        // Every inner list exists before any request is sent, because sendInnerRequest reads by
        // index. When the reply lists no groups, both loops do nothing, no member request is sent,
        // and getResponse is not called.
        for (int i = 0; i < mParentList.size(); i++){
            List<Map<String, Object>> gList = new ArrayList<>();
            mChildList.add(gList);
        }
        for (int i = 0; i < mParentList.size(); i++){
            int groupId = (int) mParentList.get(i).get("Group_ID");
            // For example, a Group_ID of -5 is sent as 5, both in the Role_ID query and as the
            // service argument.
            groupId = Math.abs(groupId);
            sendInnerRequest(groupId,i);
        }
    }

    @Override
    public void sendInnerRequest(int groupId, int parentPosition) {
        // Keeps a reference to this group's inner list so the reply fills the right list whatever
        // order the replies come in.
        final List<Map<String, Object>> list = mChildList.get(parentPosition);
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/RoleAndUser_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        // Role_ID appears only in the URL given to CacheSubscriber; the network call passes the
        // same ID as a separate argument.
        builder.appendQueryParameter("Role_ID",groupId+"");
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                LogUtils.e("群组------公共群组--------获取公共群组下的人员:" + json);
                handleInnerResponse(json,list);
            }

            @Override
            protected void onResponse(String response) {
                handleInnerResponse(response,list);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .getPublicGroupPersonInfo(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID, groupId + "");
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    @Override
    public void handleInnerResponse(String response, final List<Map<String, Object>> list) {
        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject item) throws JSONException {
                Map<String, Object> map = new HashMap<>();
                // The server's "ID" and "Name" are stored under "User_ID" and "UserName", the same
                // keys the personal presenter uses for members; no "GroupUser_ID" is stored here.
                map.put("User_ID", item.getInt("ID"));
                map.put("UserName", item.getString("Name"));
                list.add(map);
            }
        }).handler();
        mTimes = mTimes + 1;
        if (mTimes == mParentList.size()) {
            mView.getResponse(mParentList, mChildList);
            mTimes = 0;
        }
    }
}
