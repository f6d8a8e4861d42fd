/*
 * Shows public groups in an expandable list and lets several members be picked. sendRequest
 * fetches the groups, and handleOuterResponse rebuilds mParentList with an empty child list per
 * group. It then issues one member request per group, using the absolute value of its numeric
 * Group_ID. handleInnerResponse fills the matching child list, flags people already chosen through
 * the addPerson argument, and counts replies in mTimes to refresh the adapter. Return hides the
 * fragment, confirm hides it and fires the select listener, and getList reads the picks from the
 * adapter.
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

public class SelectMultiPersonPublicGroupFragment extends BaseSelectMultiPersonFragment {
    /**
     * Group maps with Group_ID stored as an Integer, which the cast in handleOuterResponse relies
     * on. The adapter holds this list, so it is only changed in place.
     */
    public List<Map<String, Object>> mParentList;
    /**
     * Member lists, parallel to mParentList by index; each entry is filled only by its own inner
     * request.
     */
    public List<List<Map<String, Object>>> mChildList;
    private MessageSelectPersonAdapter mAdapter;
    private TextView mSureTv, mTitleTv;
    /**
     * Member replies counted since the last outer parse.
     */
    private int mTimes;
    protected ExpandableListView mExpandableListView;
    private HttpMethods mHttpMethods;
    /**
     * People already chosen, from addPerson, matched on their ID key; null when the argument is
     * absent.
     */
    private List<Map<String, Object>> mSelList;
    private LinearLayout mReturnLl;

    public SelectMultiPersonPublicGroupFragment() {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_message_select_person_public, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        mReturnLl = (LinearLayout) view.findViewById(R.id.ll_return);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
        mTitleTv = (TextView) view.findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        mTitleTv.setText("公共群组");
        mParentList = new ArrayList<>();
        mChildList = new ArrayList<>();
        mExpandableListView.setGroupIndicator(null);
        //设置分割线
        Drawable d = getResources().getDrawable(R.drawable.divider);
        mExpandableListView.setDivider(d);

        // Missing arguments keep this empty list, but a missing listSend key inside existing
        // arguments yields null.
        List<Map<String, Object>> listSend = new ArrayList<>();
        if (getArguments() != null) {
            listSend = (List<Map<String, Object>>) getArguments().getSerializable("listSend");
            if (getArguments().getSerializable("addPerson") != null) {
                mSelList = (List<Map<String, Object>>) getArguments().getSerializable("addPerson");
            }
        }
        // The adapter shares mParentList and mChildList with the handlers, so in-place edits plus
        // notifyDataSetChanged update the view.
        mAdapter = new MessageSelectPersonAdapter(mParentList, mChildList, getActivity(), listSend);
        mExpandableListView.setAdapter(mAdapter);
        //网络请求
        mHttpMethods = HttpMethods.getInstance();
        // Must stay last here, because sendRequest needs mHttpMethods and the adapter already set
        // up.
        sendRequest();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides rather than removes the fragment, so the list and selections remain for a
                // later show.
                getActivity().getSupportFragmentManager().beginTransaction().hide(SelectMultiPersonPublicGroupFragment.this).commit();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides first, then notifies the listener if set; the picks are not passed along
                // and must be read through getList.
                getActivity().getSupportFragmentManager().beginTransaction().hide(SelectMultiPersonPublicGroupFragment.this).commit();
                if (mOnSelectListener != null) {
                    mOnSelectListener.onSelect();
                }
            }
        });
    }


    /**
     * 发请求
     * 公共群组
     */
    private void sendRequest() {
        // The URL built here goes only to CacheSubscriber; the real call is getPublicGroup, which
        // also takes the session ID.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/PublicGroup_GetList");
        //添加参数
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);

        // Cached and fresh bodies are both handed to handleOuterResponse, which rebuilds the
        // lists.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                // Only the cached body is logged; fresh responses are not.
                LogUtils.e("多选人------公共群组--------获取公共群组:" + cache);
                handleOuterResponse(cache);
            }

            @Override
            protected void onResponse(String json) {
                handleOuterResponse(json);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getPublicGroup(MyConfig.USER_ID,
                MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * groupId is passed by the caller after Math.abs; i indexes mChildList.
     */
    private void sendInnerRequest(int groupId, int i) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/GroupUser_GetList");
        //添加参数
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        // The int id is turned into a decimal string, for example 7 becomes "7", and the same
        // string goes to getPublicGroupPersonInfo.
        builder.appendQueryParameter("Group_ID", "" + groupId);

        // Captured before subscribing, so the reply fills the list for group i that exists now,
        // even if a later outer parse fills mChildList with new lists.
        final List<Map<String, Object>> list = mChildList.get(i);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                LogUtils.e("多选人------公共群组--------获取公共群组人员:" + cache);
                handleInnerResponse(cache, list);
            }

            @Override
            protected void onResponse(String json) {
                handleInnerResponse(json, list);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getPublicGroupPersonInfo(MyConfig.USER_ID,
                MyConfig.UNIT_ID, MyConfig.SESSION_ID, "" + groupId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Clears both lists and resets mTimes first, so a cached body followed by a fresh one rebuilds
     * everything instead of duplicating it.
     */
    private void handleOuterResponse(String json) {
        mParentList.clear();
        mChildList.clear();
        mTimes = 0;
        //解析
        JsonHandler jsonHandler = new JsonHandler(json, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject obj) throws JSONException {
                Map<String, Object> myMap = new HashMap<>();
                // Read with getInt and stored as an Integer, which the cast before Math.abs
                // depends on.
                myMap.put("Group_ID", obj.getInt("Group_ID"));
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
        // Group headers show before any member arrives.
        mAdapter.notifyDataSetChanged();

        //发起二级请求
        for (int i = 0; i < mParentList.size(); i++) {
            // Math.abs makes a negative id positive, so -12 is sent as 12. Integer.MIN_VALUE stays
            // negative, because its absolute value overflows an int.
            sendInnerRequest(Math.abs((Integer) mParentList.get(i).get("Group_ID")), i);
        }
    }

    /**
     * Clears the target list so repeated replies for one group replace its contents.
     */
    private void handleInnerResponse(String json, final List<Map<String, Object>> list) {
        list.clear();
        JsonHandler jsonHandler = new JsonHandler(json, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject obj) throws JSONException {
                Map<String, Object> map = new HashMap<>();
                // ID is read twice: once as a String for matching against mSelList, then as an int
                // for storage.
                String userID = obj.getString("ID");
                getSelPerson(map, userID);
                map.put("User_ID", obj.getInt("ID"));
                map.put("UserName", obj.getString("Name"));
                // Marks the source as the public-group list.
                map.put("from", "publicGroup");
                list.add(map);
            }
        });
        jsonHandler.handler();

        // Refreshes when the count reaches the group count, e.g. with 3 groups on the third
        // response. Later responses push it past the size and refresh again.
        ++mTimes;
        if (mTimes >= mParentList.size()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares as strings, so mSelList may hold ID as an Integer or a String; for example, Integer
     * 42 matches "42", and a map without ID gives "null". It only ever sets sel to true.
     */
    private void getSelPerson(Map<String, Object> map, String userID) {
        if (mSelList != null) {
            for (Map<String, Object> tem : mSelList) {
                if (("" + tem.get("ID")).equals(userID)) {
                    map.put("sel", true);
                }
            }
        }
    }

    /**
     * Delegates to the adapter; mAdapter exists only after initData.
     */
    public List<Map<String, Object>> getList() {
        return mAdapter.getSendList();
    }
}
