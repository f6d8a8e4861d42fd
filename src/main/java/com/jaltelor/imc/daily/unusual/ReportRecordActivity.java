package com.jaltelor.imc.daily.unusual;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.adapter.ReportRecordAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;

/**
 * Record list with pull-to-refresh. This activity is the refresh and load-more listener of its own
 * list.
 */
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
        // The intent carries no extras, so the detail screen gets no record to show.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ReportRecordActivity.this, UnusualDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void sendRequest() {


    }

    /**
     * Every response path, including a failed one, has to reach complete(). If it does not, the
     * refresh indicator stays on screen.
     */
    private void handleResponse(String response) {
        mListView.complete();//接收数据后调用，用于下拉刷新Progressbar消失
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }
}
