/*
 * Searches reminders by keyword. The search button clears the list and asks the presenter for page
 * 0; pulling the list asks for the next page of older matches. The presenter answers through
 * getRemindList, which appends rows, and getHistoryRemindList, which puts rows on top. The adapter
 * shares mBeanList and is given the keyword each time rows arrive.
 */
package com.jaltelor.imc.remind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.presenter.SearchRemindAdapter;
import com.jaltelor.imc.remind.presenter.SearchRemindPresenter;
import com.jaltelor.imc.remind.presenter.SearchRemindPresenterImpl;
import com.jaltelor.imc.remind.view.RemindSearchView;
import com.jaltelor.imc.util.base.BaseSearchActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.views.IconCenterEditText;

import java.util.ArrayList;
import java.util.List;

public class SearchRemindActivity extends BaseSearchActivity implements RemindSearchView {

    private LinearLayout mReturnLl;
    private SearchRemindAdapter mAdapter;
    private List<AllRemindBean> mBeanList;
    private BothListView mListView;
    private SearchRemindPresenter mPresenter;
    private IconCenterEditText mSearchEdt;
    /**
     * Number of rows asked for per request.
     */
    private int mPageSize = 10;
    private int mPageIndex = 0;
    /**
     * Next page of older matches to ask for; it goes up by one after each pull request.
     */
    private int mHistoryPageIndex = 0;
    /**
     * Starts empty, so pulling before any search ends at once without a request.
     */
    private String mKeyword = "";

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_search_remind);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (BothListView) findViewById(R.id.listView);
        mSearchEdt = (IconCenterEditText) findViewById(R.id.edt_search);
    }

    @Override
    public void initData() {
        mListView.BOTH = true;
        mPresenter = new SearchRemindPresenterImpl(this);
        mBeanList = new ArrayList<>();
        mAdapter = new SearchRemindAdapter(mBeanList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchEdt.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                mKeyword = mSearchEdt.getText().toString();
                if (mKeyword != null) {
                    // A new search drops old results and restarts both page counters.
                    mBeanList.clear();
                    mPageIndex = 0;
                    mHistoryPageIndex = 0;
                    mPresenter.getRemind(mPageIndex, mPageSize, mKeyword);
                }
            }
        });

        mListView.setOnRefreshListener(new BothListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!mKeyword.equals("")) {
                    // The request is sent 200 ms later, and only if the list still reports it can
                    // refresh. With the increment after the call, the first pull asks for page 0
                    // and the second for page 1.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListView.mIsRefreshable) {
                                mPresenter.getHistoryRemind(mHistoryPageIndex, mPageSize, mKeyword);
                                mHistoryPageIndex++;
                            }
                        }
                    }, 200);
                } else {
                    // Nothing to search for, so the pull state ends right away.
                    mListView.onRefreshComplete(); //刷新完成
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchRemindActivity.this, RemindDetailActivity.class);
                Bundle bundle = new Bundle();
                // Subtracting the header count maps the tapped list position to its bean.
                bundle.putSerializable("id", mBeanList.get(position - mListView.getHeaderViewsCount()).getBellEventId());
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, RemindActivity.DETAIL_CODE);
            }
        });
    }

    @Override
    public void getRemindList(List<AllRemindBean> list) {
        // New search results go after any rows already listed.
        mBeanList.addAll(list);
        mAdapter.setKeyWord(mKeyword);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getHistoryRemindList(List<AllRemindBean> data) {
        if (data != null) {
            for (AllRemindBean bean : data) {
                // Each row is put at index 0 in turn, so a batch [a, b, c] ends up as c, b, a
                // above the existing rows.
                mBeanList.add(0, bean);
            }
            mAdapter.setKeyWord(mKeyword);
            mAdapter.notifyDataSetChanged();
            mListView.onRefreshComplete(); //刷新完成
        } else {
            MyConfig.makeToast("无对应提醒");
            mListView.onRefreshComplete(); //刷新完成
        }
    }
}
