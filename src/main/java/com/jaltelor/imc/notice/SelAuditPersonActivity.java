/*
 * Loads the list of notice audit persons from the server, shows it in a ListView and hands the
 * tapped person back to the caller as an activity result. The BaseActivity hooks set up the
 * layout, views and adapter first. initEvent then starts the request, and both its cached and live
 * results go through hanldeResponse into the shared mList that the adapter displays. A tap puts
 * the chosen bean on the launching intent under "bean", sets RESULT_OK and closes the screen.
 */
package com.jaltelor.imc.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.AuditPersonBean;
import com.jaltelor.imc.notice.presenter.adapter.SelAuditPersonAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;

/**
 * 选择审核人员
 */
public class SelAuditPersonActivity extends BaseActivity {
    private ListView mListView;
    private LinearLayout mReturnLl;

    private SelAuditPersonAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is refilled in place, so the adapter keeps the same
     * reference.
     */
    private List<AuditPersonBean> mList;
    private HttpMethods mHttpMethods;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sel_audit);
    }

    @Override
    protected void initFindView() {
        mListView = (ListView) findViewById(R.id.listView);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
    }

    @Override
    public void initData() {
        mHttpMethods = HttpMethods.getInstance();
        mList = new ArrayList<>();
        mAdapter = new SelAuditPersonAdapter(mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        sendGetAuditPersonRequest();

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = getIntent();
                // The cast requires AuditPersonBean to be Parcelable; the caller reads it back
                // from the result intent under "bean".
                intent.putExtra("bean", (Parcelable) mList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //获取通知审核人员名单
    private void sendGetAuditPersonRequest() {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter(MyConfig.BASE_URL, "/EduPlate/NoticePlate/JsonNotice.asmx/Notice_GetAllCheckPerson");
        // This string is passed only to CacheSubscriber; the actual request comes from
        // getAuditPerson_verify below.
        String url = builder.toString();
        CacheSubscriber subscriber = new CacheSubscriber(url) {
            @Override
            protected void getCache(String result) {
                hanldeResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                hanldeResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .getAuditPerson_verify(MyConfig.USER_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void hanldeResponse(String result) {
        // Cleared first because both the cached and the live result call this method, so the
        // second call replaces rows rather than appending them.
        mList.clear();
        try {
            //需要解析数组，用JSONArray
            JSONArray array = new JSONArray(result);
            int length = array.length();
            Gson gson = new Gson();
            for (int i = 0; i < length; i++) {
                AuditPersonBean bean = gson.fromJson(array.getString(i), AuditPersonBean.class);
                mList.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so a bad response leaves the list empty or partly
        // filled on screen.
        mAdapter.notifyDataSetChanged();
    }

}
