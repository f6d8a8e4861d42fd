/*
 * Shows a paged list of content entries for one subject, taken from the module passed in through
 * the intent, and opens the detail screen when an entry is tapped. A pull at the footer advances
 * mPage and appends the next page of ten rows. A pull at the header resets to page 1 and rebuilds
 * the list. A request may get a cached reply and then a network reply for the same page, and
 * mDbSize lets the network reply replace exactly the rows the cached reply added instead of
 * duplicating them.
 */
package com.jaltelor.imc.homepage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.homepage.model.ModuleBean;
import com.jaltelor.imc.homepage.model.ModuleListBean;
import com.jaltelor.imc.homepage.presenter.ModuleAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.BothListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通列表页-查看更多
 */
public class ModuleListActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private BothListView mListView;
    private List<ModuleListBean> mList;
    private ModuleAdapter mAdapter;
    private TextView mTitleTv;

    private ModuleBean mModuleBean;
    /**
     * Page number sent with each request; it starts at 1 and goes up by one on each footer
     * refresh.
     */
    private int mPage = 1;
    /**
     * Number of rows appended by the latest cached reply for the current request; it is reset to 0
     * whenever a request starts.
     */
    private int mDbSize = 0;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_module_list);
    }

    @Override
    protected void initFindView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (BothListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mModuleBean = getIntent().getBundleExtra("extra").getParcelable("moduleBean");
        mTitleTv.setText(mModuleBean.getTitle());

        mList = new ArrayList<>();
        // With BOTH on, the refresh listener can treat a footer pull as loading the next page.
        mListView.BOTH = true;
        mAdapter = new ModuleAdapter(mList, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        sendRequest();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ModuleListActivity.this, ModuleListDetailActivity.class);
                Bundle bundle = new Bundle();
                // The tapped position is shifted down by one before indexing mList, so a tap at
                // position 1 opens the first entry.
                bundle.putString("Contents_ID", mList.get(position - 1).getContents_ID());
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        });

        mListView.setOnRefreshListener(new MyOnRefreshListener());

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void sendRequest() {
        String url;
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "web/wsjson.asmx/Get_Json_SubjectContentSearchListByID");

        builder.appendQueryParameter("Subjects_ID", mModuleBean.getSubjects_ID() + "");
        builder.appendQueryParameter("Page", mPage + "");
        builder.appendQueryParameter("PageSize", "10");
        builder.appendQueryParameter("Keyword", "");
        url = builder.toString();

        // Page 1 starts from an empty list; later pages keep the earlier rows and add to the end.
        if (mPage == 1) {
            mList.clear();
        }
        // Reset so that a network reply with no cached reply before it removes nothing.
        mDbSize = 0;

        CacheSubscriber subscriber = new CacheSubscriber(url) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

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
        // The request passes the same subject, page and page size of 10 as the URL above, and that
        // URL is only given to CacheSubscriber.
        httpMethods.doSubscribe(httpMethods.getHomePageService().getModuleList(mModuleBean.getSubjects_ID(), mPage, 10, ""), subscriber);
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

        // 网络数据到达时，先移除之前由缓存加入的条目
        if (!fromCache) {
            // Example on page 2: the list holds 10 rows and the cached reply adds 10, giving
            // mDbSize 10 and 20 rows. The network reply then removes the last 10 from the end and
            // adds its own 10, which leaves 20 rows with no duplicates.
            int size = mList.size();
            for (int i = 0; i < mDbSize; i++) {
                mList.remove(size - 1 - i);
            }
        } else
            mDbSize = dataList.size();

        mList.addAll(dataList);
        mAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();
    }

    class MyOnRefreshListener implements BothListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            // A footer pull while both directions are enabled loads the next page; otherwise a
            // header pull starts over from page 1 with an emptied list.
            if (mListView.mIsRefreshableFooter && mListView.BOTH) {
                mPage++;
                sendRequest();
            } else if (mListView.mIsRefreshable) {
                mPage = 1;
                mList.clear();
                sendRequest();
            }
        }

    }
}
