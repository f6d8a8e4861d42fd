/*
 * Lists the user's unusual-attendance reports. sendRequest asks the daily service's getUnusualList
 * with MyConfig.SESSION_ID and USER_ID, and handleResponse turns the reply into ApplyAuditBean
 * rows under a fresh ReportRecordAdapter. Pull-to-refresh calls sendRequest again, and load-more
 * only stops the indicator, so the whole list comes from one request. Tapping a row opens
 * UnusualDetailActivity with that row's bean.
 */
package com.jaltelor.imc.daily.unusual;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.adapter.ReportRecordAdapter;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import rx.Observable;

public class ReportRecordActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener {

    private LinearLayout ll_return;
    private RefreshSwipeMenuListView mListView;
    private ReportRecordAdapter mAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_report_record);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (RefreshSwipeMenuListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mListView.setOnRefreshListener(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        sendRequest();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ReportRecordActivity.this, UnusualDetailActivity.class);
                // The detail screen reads this bean back with getParcelableExtra under the same
                // "bean" key.
                intent.putExtra("bean", (ApplyAuditBean) adapterView.getItemAtPosition(i));
                startActivity(intent);
            }
        });
    }

    private void sendRequest() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The indicator is stopped on failure as well as in handleResponse, so a failed
                // refresh doesn't leave it spinning.
                mListView.complete();
                MyConfig.makeToast(getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = HttpMethods.getInstance().getDailyService().getUnusualList(MyConfig.SESSION_ID, MyConfig.USER_ID);
        HttpMethods.getInstance().doSubscribe(observable, subscriber);
    }

    /**
     * Expects a body shaped like {"Jaltelor": {"EID": 0, "R": ...}}: any EID other than 0 toasts
     * ErrorMessage and keeps the current rows. Otherwise every JSONObject that
     * JudgeIsJsonArray.judge yields for "R" is mapped by Gson to an ApplyAuditBean, in that order,
     * and a new adapter replaces the old one. A JSONException, such as a missing key, shows the
     * json_error toast and also leaves the rows as they were.
     */
    private void handleResponse(String response) {
        mListView.complete();//接收数据后调用，用于下拉刷新Progressbar消失
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.getInt("EID") != 0) {
                MyConfig.makeToast(jsonObject.getString("ErrorMessage"));
                return;
            }
            final List<ApplyAuditBean> list = new ArrayList<>();
            final Gson gson = new Gson();
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) {
                    list.add(gson.fromJson(object.toString(), ApplyAuditBean.class));
                }
            });
            mAdapter = new ReportRecordAdapter(list);
            mListView.setAdapter(mAdapter);
        } catch (JSONException e) {
            MyConfig.makeToast(getString(R.string.json_error));
        }
    }

    @Override
    public void onLoadMore() {
        // There is no paging, so a load-more pull only ends the indicator.
        mListView.complete();
    }

    @Override
    public void onRefresh() {
        sendRequest();
    }
}
