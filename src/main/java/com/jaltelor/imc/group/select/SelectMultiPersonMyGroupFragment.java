/*
 * Lists the user's personal groups in an expandable list and lets several members be picked.
 * sendRequest fetches the groups, and handleResponse rebuilds mParentList with one empty child
 * list per group in mChildList. It then sends one member request per group, each bound by index to
 * its own child list. handleInnerResponse fills that list, flags people already chosen through the
 * addPerson argument, and counts replies in mTimes to decide when to refresh the adapter. The
 * return and confirm buttons hide the fragment, confirm also fires the select listener, and
 * getList reads the picks back from the adapter.
 */
package com.jaltelor.imc.group.select;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.presenter.MessageSelectPersonAdapter;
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

public class SelectMultiPersonMyGroupFragment extends BaseSelectMultiPersonFragment {
    /**
     * One map per group, with Group_ID kept as a String and GroupName. Index i here matches index
     * i in mChildList. The adapter holds the same list object, so it is cleared and refilled in
     * place, never replaced.
     */
    public List<Map<String, Object>> mParentList;
    /**
     * Members of each group, parallel to mParentList by index; each entry is filled only by its
     * own inner request.
     */
    public List<List<Map<String, Object>>> mChildList;
    protected ExpandableListView mExpandableListView;
    private HttpMethods mHttpMethods;
    private MessageSelectPersonAdapter mAdapter;
    private TextView mSureTv, mTitleTv;
    /**
     * Member replies counted since the last group list was parsed; compared with
     * mParentList.size() to trigger a refresh.
     */
    private int mTimes;
    /**
     * People already chosen, from the addPerson argument; stays null when that argument is absent,
     * and then no member gets the sel flag.
     */
    private List<Map<String, Object>> mSelList;//personGroup
    private LinearLayout mReturnLl;

    public SelectMultiPersonMyGroupFragment() {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_message_select_person_my, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
        mReturnLl = (LinearLayout) view.findViewById(R.id.ll_return);
    }

    @Override
    public void initData() {
        mTitleTv.setText("个人群组");
        mParentList = new ArrayList<>();
        mChildList = new ArrayList<>();
        // Passing null removes the default expand indicator from each group row.
        mExpandableListView.setGroupIndicator(null);
        Drawable d = getResources().getDrawable(R.drawable.divider);
        mExpandableListView.setDivider(d);

        // Starts as an empty list but is replaced by the listSend argument whenever arguments
        // exist, and that can be null if the key is missing.
        List<Map<String, Object>> listSend = new ArrayList<>();
        if (getArguments() != null) {
            listSend = (List<Map<String, Object>>) getArguments().getSerializable("listSend");
            if (getArguments().getSerializable("addPerson") != null) {
                mSelList = (List<Map<String, Object>>) getArguments().getSerializable("addPerson");
            }
        }
        // The adapter gets the same list objects that the handlers later mutate, which is why
        // notifyDataSetChanged alone updates the view.
        mAdapter = new MessageSelectPersonAdapter(mParentList, mChildList, getActivity(), listSend);
        mExpandableListView.setAdapter(mAdapter);

        mHttpMethods = HttpMethods.getInstance();
        // Must come after mHttpMethods and mAdapter are set, since the request and every inner
        // request use both.
        sendRequest();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides rather than removes the fragment, so its lists and selections survive
                // until it is shown again.
                getActivity().getSupportFragmentManager().beginTransaction().hide(SelectMultiPersonMyGroupFragment.this).commit();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first, then notifies the listener if one was set; no data is passed, so
                // the picks must be read through getList.
                getActivity().getSupportFragmentManager().beginTransaction().hide(SelectMultiPersonMyGroupFragment.this).commit();
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect();
                }
            }
        });
    }

    /**
     * Resets the lists and counter, then subscribes for the group list. Both the cached body and
     * the fresh response go to handleResponse, so the lists can be rebuilt twice.
     */
    public void sendRequest() {
        //清空
        mParentList.clear();
        mChildList.clear();
        mTimes = 0;

        // The built URL is handed only to CacheSubscriber; the real call goes through getMyGroup,
        // which also takes the session ID.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/MyGroup_GetList");
        //添加参数
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getMyGroup(
                MyConfig.USER_ID,
                MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Fetches the members of one group into mChildList.get(i). The list is captured before
     * subscribing, so a reply lands in the list that existed when the request was sent, even if
     * handleResponse has since filled mChildList with new lists.
     */
    private void sendInnerRequest(String groupID, int i) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/GroupUser_GetList");
        //添加参数
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Group_ID", groupID);

        final List<Map<String, Object>> list = mChildList.get(i);

        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleInnerResponse(cache, list);
            }

            @Override
            protected void onResponse(String json) {
                handleInnerResponse(json, list);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getGroupPersonInfo(
                MyConfig.USER_ID,
                MyConfig.UNIT_ID, MyConfig.SESSION_ID, groupID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Clearing before parsing lets a cached body and a fresh body arrive one after the other
     * without duplicating groups. Group_ID is stored as a String and passed to sendInnerRequest
     * unchanged.
     */
    private void handleResponse(String json) {
        //清空
        mParentList.clear();
        mChildList.clear();
        mTimes = 0;

        //解析
        JsonHandler jsonHandler = new JsonHandler(json, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject obj) throws JSONException {
                Map<String, Object> myMap = new HashMap<>();
                myMap.put("Group_ID", obj.getString("Group_ID"));
                myMap.put("GroupName", obj.getString("GroupName"));
                mParentList.add(myMap);
            }
        });
        jsonHandler.handler();
        //添加list 创建小list
        for (int i = 0; i < mParentList.size(); i++) {
            List<Map<String, Object>> list = new ArrayList<>();
            mChildList.add(list);
        }
        // Refreshes now so group headers show before any members arrive.
        mAdapter.notifyDataSetChanged();

        //发起二级请求
        for (int i = 0; i < mParentList.size(); i++) {
            // One request per group; with no groups, nothing is sent and mTimes stays 0.
            sendInnerRequest((String) mParentList.get(i).get("Group_ID"), i);
        }
    }

    /**
     * Clears the target list first, so a cached reply followed by a fresh one replaces its
     * contents instead of appending to them.
     */
    private void handleInnerResponse(String json, final List<Map<String, Object>> list) {
        //清空
        list.clear();
        //解析
        JsonHandler jsonHandler = new JsonHandler(json, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject obj) throws JSONException {
                Map<String, Object> map = new HashMap<>();
                String userID = obj.getString("User_ID");
                // User_ID is read as a String for matching against the addPerson list, then stored
                // below as an int through getInt.
                getHasSelPerson(map, userID);

                map.put("User_ID", obj.getInt("User_ID"));
                map.put("UserName", obj.getString("UserName"));
                // Tags each person with the list they came from.
                map.put("from", "personGroup");
                list.add(map);
            }
        });
        jsonHandler.handler();

        // Refreshes once all groups have answered, e.g. with 3 groups on the third response.
        // Later responses, such as fresh ones after cached ones, push it past the size and
        // refresh again.
        ++mTimes;
        if (mTimes >= mParentList.size()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares as strings, so mSelList may hold User_ID as an Integer or a String; for example,
     * Integer 42 becomes "42" and matches userID "42". A map without User_ID gives "null". It only
     * ever sets sel to true, and repeated matches add nothing.
     */
    private void getHasSelPerson(Map<String, Object> map, String userID) {
        if (mSelList != null) {
            for (Map<String, Object> tem : mSelList) {
                if (("" + tem.get("User_ID")).equals(userID)) {
                    map.put("sel", true);
                }
            }
        }
    }

    /**
     * Delegates to the adapter, which was built with listSend; mAdapter is null until initData has
     * run.
     */
    public List<Map<String, Object>> getList() {
        return mAdapter.getSendList();
    }
}
