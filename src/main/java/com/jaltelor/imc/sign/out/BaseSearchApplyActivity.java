/*
 * Shared search screen for application records: it wires the back button, the search box and a
 * pull-to-refresh list, and leaves the presenter and the search action to subclasses through
 * setPresenter and handleSearchEvent. A search stores the typed keyword in mKeyWord, swaps the
 * no-content view for the loading view and hands off to handleSearchEvent. Later refreshes call
 * mPresenter.getApply with that stored keyword, so setPresenter must assign mPresenter.
 */
package com.jaltelor.imc.sign.out;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.audit.presenter.AuditHistoryAdapter;
import com.jaltelor.imc.sign.out.presenter.SearchApplyPresenter;
import com.jaltelor.imc.sign.out.view.SearchApplyView;
import com.jaltelor.imc.util.base.BaseSearchActivity;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.IconCenterEditText;

import java.util.List;

/**
 * search基类
 */

public abstract class BaseSearchApplyActivity extends BaseSearchActivity implements SearchApplyView {

    protected BothListView mListView;
    protected int mPage = 1;
    /**
     * Rows requested from page 1: 5 at start, 5 more per footer pull (5, 10, 15...), and back to 5
     * on a header pull.
     */
    protected int mSize = 5;
    protected List<ApplyAuditBean> mRecordBeanList;
    protected AuditHistoryAdapter mAdapter;
    protected SearchApplyPresenter mPresenter;
    /**
     * Empty until the first search, so a refresh before any search sends an empty keyword.
     */
    protected String mKeyWord = "";
    private LinearLayout mReturnLl;
    private IconCenterEditText mSearchEdt;
    protected RelativeLayout relative_no_content_imag;
    protected RelativeLayout relativeLayout_loading;
    protected GifView gifView;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_apply_search);

    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (BothListView) findViewById(R.id.listView);
        mSearchEdt = (IconCenterEditText) findViewById(R.id.edt_search);
        mSearchEdt.setHint("外出单位/计划与目标/事由");
        relative_no_content_imag = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        // Both overlays start hidden; the loading view appears only once a search is submitted.
        relativeLayout_loading.setVisibility(View.GONE);
        relative_no_content_imag.setVisibility(View.GONE);
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
    }

    @Override
    public void initData() {
        setPresenter();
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
                // Captured at submit time; refreshes reuse this value even if the box text changes
                // afterwards.
                mKeyWord = mSearchEdt.getText().toString();
                if (relative_no_content_imag.getVisibility() == View.VISIBLE) {
                    relative_no_content_imag.setVisibility(View.GONE);
                }
                relativeLayout_loading.setVisibility(View.VISIBLE);
                // The subclass runs the query; the keyboard is hidden after it returns.
                handleSearchEvent();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
            }
        });
        mListView.setOnRefreshListener(new BothListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A footer pull with BOTH set widens the window by 5, a header pull resets it to
                // 5; with neither flag set, the same window is fetched again.
                if (mListView.mIsRefreshableFooter && mListView.BOTH) {
                    mSize = mSize + 5;
                } else if (mListView.mIsRefreshable) {
                    mSize = 5;
                }
                // The fetch runs 200 ms later on this thread's handler, and onRefreshComplete is
                // called right after the request is issued.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSize == 3) {
                            mRecordBeanList.clear();
                        }
                        mPresenter.getApply(mKeyWord, mPage, mSize);
                        mListView.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    /**
     * Runs the search for mKeyWord after the loading view is shown.
     */
    protected abstract void handleSearchEvent();

    /**
     * Called from initData; it must set mPresenter, which the refresh listener uses.
     */
    protected abstract void setPresenter();
}
