/*
 * Loads the department list for the current user and unit, and opens DepartSignRecordActivity for
 * the department the user taps. initEvent sends the request at once. Both the getCache and
 * onResponse callbacks of the CacheSubscriber pass their text to handleResponse, which parses it
 * into mDepartBeanList, the list the adapter reads. The session, user and unit IDs come from
 * MyConfig.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.sign.record.presenter.SelDepartAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SelDepartActivity extends BaseActivity {

    /**
     * 返回
     */
    private LinearLayout mReturnLl;
    /**
     * ListView物件
     */
    private ListView mListView;

    private HttpMethods mHttpMethods;

    /**
     * Backing list for mAdapter; click positions index into it.
     */
    private List<SignDepartBean> mDepartBeanList;

    private SelDepartAdapter mAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sel_depart);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mDepartBeanList = new ArrayList<>();
        mAdapter = new SelDepartAdapter(mDepartBeanList);
        mListView.setAdapter(mAdapter);

        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    protected void initEvent() {
        // Relies on mHttpMethods and mAdapter having been set up in initData.
        sendRequest();


        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(SelDepartActivity.this,DepartSignRecordActivity.class);
                // The cast picks the Parcelable overload of putExtra; the bean goes out under the
                // key "bean".
                intent.putExtra("bean",(Parcelable) mDepartBeanList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        // The built string, carrying User_ID and Unit_ID as query parameters, is only handed to
        // the CacheSubscriber constructor; the call itself goes through getOrgList with the
        // session ID.
        builder.encodedPath(MyConfig.BASE_URL+"EduPlate/MSGSignOut/MSGSignOut.asmx/Org_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        CacheSubscriber<ResponseBody> subscriber = new CacheSubscriber<ResponseBody>(builder.toString()) {
            @Override
            protected void getCache(String response) {
                handleResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getOrgList(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable,subscriber);
    }

    /**
     * 处理响应
     * @param response
     */
    private void handleResponse(String response) {
        // The list is cleared before parsing, so a second response replaces the first instead of
        // doubling it.
        mDepartBeanList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            // Items are collected here and only added to the shown list after the whole "R" entry
            // under "Jaltelor" has parsed.
            final List<SignDepartBean> tempList = new ArrayList<>();
            JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject response) throws JSONException {
                    // Each JSONObject handed to judged is mapped by Gson onto a SignDepartBean.
                    SignDepartBean signDepartBean = gson.fromJson(response.toString(),SignDepartBean.class);
                    tempList.add(signDepartBean);
                }
            });
            mDepartBeanList.addAll(tempList);
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
