/*
 * Lets the user search for people by a typed key and mark at most one of the results. A search
 * click first empties the list and the selection, then sends the key with the MyConfig session
 * values through HttpMethods. Each JSON object in the reply becomes a map that is appended to
 * mList, which the adapter displays. A row click toggles its "state" flag, and mOldPosition keeps
 * track of the one selected row. When a result for GroupSearchAdapter.ADD_CODE comes back OK, its
 * "Kind" is passed on as this screen's result.
 */
package com.jaltelor.imc.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.presenter.GroupSearchAdapter;
import com.jaltelor.imc.util.base.BaseSearchActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.IconCenterEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class GroupSearchActivity extends BaseSearchActivity {
    private TextView mCancelTv;

    private GroupSearchAdapter mAdapter;
    private ListView mListView;
    private IconCenterEditText mSearchEdt;
    /**
     * This is the same list object the adapter was built with, so it is cleared and filled in
     * place and never replaced. Each map holds UserName, OrganizationName, UserTypeName, User_ID
     * and a boolean "state".
     */
    private List<Map<String, Object>> mList;

    private HttpMethods mHttpMethods;

    /**
     * Index of the row whose "state" is true, or -1 when no row is selected; it must be reset
     * whenever mList is cleared.
     */
    private int mOldPosition = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GroupSearchAdapter.ADD_CODE) {
            if (resultCode == RESULT_OK) {
                // Only the child's "Kind" is copied, wrapped in a bundle under "extra" on this
                // screen's own launch intent; the screen stays open.
                Bundle bundle = new Bundle();
                bundle.putString("Kind", data.getStringExtra("Kind"));
                Intent intent = getIntent();
                intent.putExtra("extra", bundle);
                setResult(RESULT_OK, intent);
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_group_search);
    }

    @Override
    protected void initFindView() {
        mCancelTv = (TextView) findViewById(R.id.tv_cancel);
        mListView = (ListView) findViewById(R.id.listView);
        mSearchEdt = (IconCenterEditText) findViewById(R.id.edt_search);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new GroupSearchAdapter(this, mList);
        // mListView must already have been found by the time this runs.
        mListView.setAdapter(mAdapter);

        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    protected void initEvent() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchEdt.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View v) {
                // The text is sent as typed; an empty box still triggers a request.
                String key = mSearchEdt.getText().toString();
                sendRequest(key);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectPerson(position);
            }
        });
    }

    /**
     * Toggles a single selection. With nothing selected, tapping row 2 sets it true and stores 2.
     * Tapping row 5 then sets 5 true, sets 2 false and stores 5. Tapping 5 again clears it and
     * resets the index to -1.
     */
    private void selectPerson(int position) {
        if (mOldPosition != -1) { // 旧的存在
            if (mOldPosition == position) { // 取消原有选择
                mList.get(position).put("state", false);
                mOldPosition = -1;
            } else { // 更新所选
                mList.get(position).put("state", true);
                mList.get(mOldPosition).put("state", false);
                mOldPosition = position;
            }
        } else {
            mList.get(position).put("state", true);
            mOldPosition = position;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void sendRequest(String key) {
        // Old rows and the old index are dropped before the request, so a later tap cannot reach
        // an index from the previous results.
        mList.clear();
        mOldPosition = -1;
        mAdapter.notifyDataSetChanged();
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String responseBody) {
                GroupSearchActivity.this.handleResponse(responseBody);
            }
        };
        // The user, unit and session IDs come from MyConfig together with the search key.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().searchPerson
                (MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID, key);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String responseBody) {
        new JsonHandler(responseBody, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                // A field missing from the object makes getString throw JSONException, and no map
                // is added for that object.
                Map<String, Object> map = new HashMap<>();
                map.put("UserName", jsonObject.getString("UserName"));
                map.put("OrganizationName", jsonObject.getString("OrganizationName"));
                map.put("UserTypeName", jsonObject.getString("UserTypeName"));
                map.put("User_ID", jsonObject.getString("User_ID"));
                // New rows start unselected, which matches the -1 index set before the request.
                map.put("state", false);
                mList.add(map);
            }
        }).handler();
        // Refreshes the list once, after all parsed rows have been added.
        mAdapter.notifyDataSetChanged();
    }

}
