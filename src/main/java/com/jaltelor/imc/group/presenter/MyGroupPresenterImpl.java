/*
 * Loads the user's own groups and then the members of each group, building a parent list of group
 * maps and a parallel child list of member lists. handleOuterResponse resets all state and sends
 * one member request per group. handleInnerResponse fills the matching inner list and counts
 * replies in mTimes, and it hands both lists to the view once every group has reported. The cached
 * copy and the network reply both go through handleOuterResponse. A later outer reply therefore
 * replaces the lists, and member replies for replaced lists are ignored.
 */
package com.jaltelor.imc.group.presenter;

import android.net.Uri;

import com.jaltelor.imc.group.view.GroupView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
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

public class MyGroupPresenterImpl implements GroupPresenter {
    private GroupView mGroupView;
    private HttpMethods mHttpMethods;
    private List<Map<String, Object>> mParentList;
    private List<List<Map<String, Object>>> mChildList;
    /**
     * Counts member replies since the last outer reset; the view is called when this reaches the
     * number of groups.
     */
    private int mTimes;

    public MyGroupPresenterImpl(GroupView groupView){
        mGroupView = groupView;
        mHttpMethods = HttpMethods.getInstance();
        mParentList = new ArrayList<>();
        mChildList = new ArrayList<>();
    }

    @Override
    public void sendOuterRequest() {
        Uri.Builder builder = new Uri.Builder();
        // This URL string is only handed to CacheSubscriber; the request itself is made through
        // getMyGroup below.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/MyGroup_GetLis");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json) {
                LogUtils.e("群组------个人群组--------获取个人群组:"+json);
                handleOuterResponse(json);
            }

            @Override
            protected void onResponse(String response) {
                handleOuterResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .getMyGroup(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    @Override
    public void sendInnerRequest(final int groupId, final int parentPosition) {
        // Keeps a reference to the inner list as it is now, so the reply fills this list even if
        // mChildList is rebuilt; isCurrentList later checks that it still belongs.
        final List<Map<String, Object>> list = mChildList.get(parentPosition);
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                LogUtils.e("群组------个人群组--------获取个人群组人员信息:"+response);
                handleInnerResponse(response,list);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed group still counts, so the view is notified with its list empty.
                handleInnerResponse("", list);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .getGroupPersonInfo(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID, groupId + "");
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    @Override
    public void handleOuterResponse(String response) {
        // Clearing the lists and the counter first means a second outer reply rebuilds from
        // scratch instead of appending to the first.
        mParentList.clear();
        mChildList.clear();
        mTimes = 0;
        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject item) throws JSONException {
                Map<String, Object> map = new HashMap<>();
                int id = item.getInt("Group_ID");
                map.put("Group_ID", id);
                String name = item.getString("GroupName");
                map.put("GroupName", name);
                mParentList.add(map);
            }
        }).handler();
        // With no groups no member request is sent, so the view is called at once with empty
        // lists.
        if (mParentList.size() > 0){
            // Every inner list is created before any request goes out, because sendInnerRequest
            // reads mChildList by index.
            for (int i = 0; i < mParentList.size(); i++){
                List<Map<String, Object>> gList = new ArrayList<>();
                mChildList.add(gList);
            }
            for (int i = 0; i < mParentList.size(); i++){
                // The cast unboxes the Integer stored by the parser above.
                int groupId = (int) mParentList.get(i).get("Group_ID");
                sendInnerRequest(groupId,i);
            }
        }else {
            mGroupView.getResponse(mParentList,mChildList);
        }
    }

    @Override
    public void handleInnerResponse(String response, final List<Map<String, Object>> list) {
        // A reply for a list dropped by a newer outer reply returns here without touching mTimes,
        // so it cannot trigger an early getResponse.
        if (!isCurrentList(list)) {
            return;
        }
        // Clearing first makes a repeat reply for the same group replace its members rather than
        // add duplicates.
        list.clear();
        new JsonHandler(response, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject item) throws JSONException {
                Map<String, Object> map = new HashMap<>();
                map.put("GroupUser_ID", item.getInt("GroupUser_ID"));
                map.put("User_ID", item.getInt("User_ID"));
                map.put("UserName", item.getString("UserName"));
                list.add(map);
            }
        }).handler();
        mTimes = mTimes + 1;
        // With 3 groups, the third counted reply calls the view and resets mTimes to 0 for the
        // next load.
        if (mTimes == mParentList.size()) {
            mGroupView.getResponse(mParentList, mChildList);
            mTimes = 0;
        }
    }

    private boolean isCurrentList(List<Map<String, Object>> list) {
        for (List<Map<String, Object>> child : mChildList) {
            // Compares with == rather than equals, because by content any two empty lists would
            // match.
            if (child == list) {
                return true;
            }
        }
        return false;
    }
}
