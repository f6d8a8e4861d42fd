/*
 * Shows a list of module entries from the home-page service for the configured unit, and opens a
 * detail screen when a row is tapped. Every request asks for page 1, with the page size held in
 * mSize, so loading more makes that single page ten rows larger instead of fetching the next page.
 * The cached copy and the network reply both go through handleResponse, which replaces the whole
 * list, so whichever arrives later is what the user sees. Pull-down and load-more share one
 * delayed request path in sendRequest.
 */
package com.jaltelor.imc.homepage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.model.ModuleListBean;
import com.jaltelor.imc.homepage.presenter.ModuleAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.MyScrollListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页「更多」列表页
 */

public class HomePageMoreListActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private MyScrollListView mListView;
    private List<ModuleListBean> mList;
    private ModuleAdapter mAdapter;
    /**
     * Page size for every request: it starts at 10, grows by 10 on each load-more and goes back to
     * 10 on a pull-down.
     */
    private int mSize = 10;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_home_page_more_list);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (MyScrollListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new ModuleAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
    }

    @Override
    protected void initEvent() {
        sendListRequest();

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomePageMoreListActivity.this, ModuleListDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped position is shifted down by one before indexing mList, so a tap at
                // position 3 opens the item at index 2.
                bundle.putString("Contents_ID", mList.get(position - 1).getContents_ID() + "");
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        });
        mListView.setInterface(new MyScrollListView.LoadListener() {
            @Override
            public void onLoad() {
                // Example: after the first load mSize is 10, and a load-more sets it to 20. The
                // delayed request then fetches page 1 with PageSize 20, which replaces the ten
                // shown rows with up to twenty.
                mSize += 10;
                sendRequest();
            }

            @Override
            public void pullLoad() {
                mSize = 10;
                sendRequest();
            }
        });
    }

    private void sendRequest() {
        // new Handler() binds to the looper of the calling thread, so the request runs on that
        // thread one second later rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendListRequest();
            }
        }, 1000);
    }

    private void sendListRequest() {
        String url;
        Uri.Builder builder = new Uri.Builder();
        // The built URL is only passed to CacheSubscriber. The request itself goes through the
        // service call below, using the same page, size and unit values.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGAppIndex/InterfaceJson.asmx/List_GetList");
        builder.appendQueryParameter("Page", "1");
        builder.appendQueryParameter("PageSize", mSize + "");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        url = builder.toString();

        CacheSubscriber subscriber = new CacheSubscriber(url) {
            @Override
            protected void getCache(String json) {
                handleResponse(json, true);
            }

            @Override
            protected void onResponse(String json) {
                handleResponse(json, false);
            }
        };
        HttpMethods httpMethods = HttpMethods.getInstance();
        httpMethods.doSubscribe(httpMethods.getHomePageService().getMoreList(1, mSize, MyConfig.UNIT_ID), subscriber);
    }

    private void handleResponse(String json, boolean fromCache) {
        final List<ModuleListBean> dataList = new ArrayList<>();
        final Gson gson = new Gson();

        JsonHandler jsonHandler = new JsonHandler(json, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                ModuleListBean listBean = gson.fromJson(jsonObject.toString(), ModuleListBean.class);
                dataList.add(listBean);
            }
        });
        jsonHandler.handler();

        // The list is cleared before adding because each response holds the full page, from the
        // first row up to mSize rows.
        mList.clear();
        mList.addAll(dataList);
        mAdapter.notifyDataSetChanged();
        // Ends the list view's loading state after every result, whether it came from the cache or
        // the network.
        mListView.loadComplete();
    }
}
