/*
 * Shows the user's application records in a pull-to-refresh list backed by mApplyAuditList, which
 * the adapter reads directly. ApplyRecordPresenterImpl fetches rows and calls back getAllList,
 * which swaps the whole list in. Cancelling a row opens a confirm dialog whose sure button calls
 * update, and updateSuccess then reloads. Revising a row asks for its detail, and getApplyDetail
 * opens EditApplyActivity for result, so an OK return reloads too. Paging never moves mPage; more
 * rows are fetched by growing mSize.
 */
package com.jaltelor.imc.sign.out;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.SignOutOverViewActivity;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.out.model.ApplyDetailBean;
import com.jaltelor.imc.sign.out.presenter.ApplyRecordPresenter;
import com.jaltelor.imc.sign.out.presenter.ApplyRecordPresenterImpl;
import com.jaltelor.imc.sign.out.presenter.OutAuditHistoryAdapter;
import com.jaltelor.imc.sign.out.view.ApplyRecordView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.views.GifView;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请记录
 */

public class ApplyRecordActivity extends BaseActivity implements ApplyRecordView {

    private BothListView mListView;
    private TextView mSearchTv;
    private LinearLayout mReturnLl;
    private List<ApplyAuditBean> mApplyAuditList;
    private OutAuditHistoryAdapter mAdapter;
    private ApplyRecordPresenter mPresenter;
    /**
     * Stays at 1; the list is paged by enlarging mSize instead, so each fetch returns every row
     * shown so far.
     */
    private int mPage = 1;
    /**
     * Rows requested from page 1: 10 at start, 10 more per footer pull (10, 20, 30...), and back
     * to 10 on a header pull.
     */
    private int mSize = 10;
    private RelativeLayout relativeLayout_loading;
    private GifView gifView;
    private MakeSureDialogFragment mDialogFragment;
    private RelativeLayout mNoAuditRel;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one getApplyDetail uses for EditApplyActivity; reloading with the
        // current mSize keeps the same number of rows visible after an edit.
        if (resultCode == RESULT_OK && requestCode == 1) {
            mPresenter.getAuditListRecord(mPage, mSize);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_apply_record);

    }

    @Override
    protected void initFindView() {
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        mNoAuditRel = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        gifView = (GifView) relativeLayout_loading.findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (BothListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        // BOTH enables the footer pull that the refresh listener checks before growing mSize.
        mListView.BOTH = true;
        mApplyAuditList = new ArrayList<>();
        // The adapter holds this same list instance, so later clear and addAll calls plus
        // notifyDataSetChanged update the rows without a new adapter.
        mAdapter = new OutAuditHistoryAdapter(mApplyAuditList);
        mListView.setAdapter(mAdapter);
        mPresenter = new ApplyRecordPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        // Initial load; mPresenter and mAdapter come from initData, which has to run before this
        // method or these calls fail on null.
        mPresenter.getAuditListRecord(mPage, mSize);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ApplyRecordActivity.this, SearchMyAuditedApplyActivity.class));
            }
        });
        mAdapter.setOnCancleApplyClickListener(new OutAuditHistoryAdapter.OnCancleApplyClickListener() {
            @Override
            public void cancleApplyClick(int position) {
                // A cancel carries an empty reason string; the apply ID is read from the backing
                // list at click time, so it matches the row currently at that position.
                showRevocationDialogFragment("撤销申请", "确定撤销？", ApplyRecordPresenterImpl.STATUS_REVOCATION, "", mApplyAuditList.get(position).getApply_ID());
            }

            @Override
            public void reviseApplyClick(int position) {
                // The detail comes back through getApplyDetail, which opens the editor.
                mPresenter.getApplyDetail(mApplyAuditList.get(position).getApply_ID());
            }
        });
        mAdapter.setOnOverViewClickListener(new OutAuditHistoryAdapter.OnOverViewClickListener() {
            @Override
            public void OverViewClick(int userId, String userName) {
                Intent intent = new Intent(ApplyRecordActivity.this, SignOutOverViewActivity.class);
                intent.putExtra("id", MyConfig.USER_ID);
                intent.putExtra("userName", MyConfig.USER_NAME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mListView.setOnRefreshListener(new BothListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A footer pull with BOTH set widens the window by 10, a header pull resets it to
                // 10; with neither flag set, the same window is fetched again.
                if (mListView.mIsRefreshableFooter && mListView.BOTH) {
                    mSize = mSize + 10;
                } else if (mListView.mIsRefreshable) {
                    mSize = 10;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An mSize of 10 means a fresh start, so old rows are cleared first; a
                        // widened window keeps them until getAllList replaces the list.
                        if (mSize == 10) {
                            mApplyAuditList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        mPresenter.getAuditListRecord(mPage, mSize);
                        mListView.onRefreshComplete();
                    }
                }, 200);
            }
        });
    }

    @Override
    public void getAllList(List<ApplyAuditBean> applyAuditBean) {
        relativeLayout_loading.setVisibility(View.GONE);
        mListView.onRefreshComplete();
        // An empty result shows the no-content view, but the next check returns early, so existing
        // rows stay in place.
        if (applyAuditBean == null || applyAuditBean.size() == 0) {
            mNoAuditRel.setVisibility(View.VISIBLE);
        } else {
            mNoAuditRel.setVisibility(View.GONE);
        }
        // A result whose first item has no outUnitName is ignored and the previous rows remain.
        if (applyAuditBean == null || applyAuditBean.size() <= 0 || applyAuditBean.get(0).getOutUnitName() == null) {
            return;
        }
        mApplyAuditList.clear();
        mApplyAuditList.addAll(applyAuditBean);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateSuccess(boolean isSuccess) {
        // Reloads whatever isSuccess is, so the list shows the server's state after a cancel
        // attempt.
        mPresenter.getAuditListRecord(mPage, mSize);
    }


    @Override
    public void getApplyDetail(ApplyDetailBean bean) {
        // A null detail does nothing; otherwise the bean goes as an extra, and request code 1 ties
        // the editor's result to onActivityResult.
        if (bean != null) {
            Intent intent = new Intent(this, EditApplyActivity.class);
            intent.putExtra("bean", bean);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 撤销申请dialog
     */

    private void showRevocationDialogFragment(String title, String show, final int status, final String why, final int id) {
        // Kept in a field so the sure and cancel listeners dismiss this same instance.
        mDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", show);
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        // Not cancelable, so back or outside taps don't close it; only the two buttons do.
        mDialogFragment.setCancelable(false);
        mDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mDialogFragment.dismiss();
                // Dismiss first, then ask the presenter to set the apply to status; the outcome
                // comes back through updateSuccess.
                mPresenter.update(id, status, why);
            }
        });
        mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mDialogFragment.dismiss();
            }
        });
    }
}
