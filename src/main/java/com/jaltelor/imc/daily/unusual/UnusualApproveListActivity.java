/*
 * Lists unusual reports for approval and lets each be passed or rejected. Every decision, from a
 * row's buttons or from UnusualDetailActivity's result, opens UnusualRefuseDialogFragment for a
 * remark; confirming shows a progress dialog and calls UnusualApprovePresenter.approve with
 * mPosition, the type and the remark. The presenter answers through getUnusualApproveList and
 * approveSuccess, and a successful approval reloads the whole list.
 */
package com.jaltelor.imc.daily.unusual;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.adapter.UnusualApproveAdapter;
import com.jaltelor.imc.daily.presenter.UnusualApprovePresenter;
import com.jaltelor.imc.daily.presenter.UnusualApprovePresenterImp;
import com.jaltelor.imc.daily.view.UnusualApproveView;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.dialog.UnusualRefuseDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;

import java.util.List;

/**
 * 异常审批列表
 */
public class UnusualApproveListActivity extends BaseActivity implements UnusualApproveView {


    /**
     * Sent to the presenter as the approval type and handed back by UnusualDetailActivity under
     * "type".
     */
    public static final int PASS_TYPE_CODE = 1; //通过
    public static final int REJECT_TYPE_CODE = 0;   //拒绝

    private LinearLayout ll_return;
    private RefreshSwipeMenuListView mListView;
    private UnusualApproveAdapter mAdapter;
    private TextView mFinishedTv;

    private UnusualRefuseDialogFragment dialogFragmentRefuse;


    private UnusualApprovePresenter mPresenter;

    private ProgressBarDialogFragment mProgressBarDialogFragment;

    /**
     * Row the pending decision applies to, as a data index without header rows; set by a row tap
     * or a row button and read when the remark is confirmed.
     */
    private int mPosition;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_unusual_approve);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (RefreshSwipeMenuListView) findViewById(R.id.listView);
        mFinishedTv = (TextView) findViewById(R.id.tv_finished_record);
    }

    @Override
    public void initData() {
        mPresenter = new UnusualApprovePresenterImp(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mPresenter.getUnusualApproveList();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Header views count in i, so they are subtracted: with one header, tapping
                // position 3 stores row 2.
                mPosition = i - mListView.getHeaderViewsCount();
                Intent intent = new Intent(UnusualApproveListActivity.this, UnusualDetailActivity.class);
                intent.putExtra("bean", (ApplyAuditBean) adapterView.getItemAtPosition(i));
                // Request code 1; the detail screen's pass or reject arrives in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        mFinishedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyConfig.makeToast("已完成");
            }
        });
    }


    //弹出驳回对话框
    private void showRefuseDialogFragment(final int type) {
        // Opens the remark dialog for row mPosition with the given type. Back and outside taps
        // don't close it; its confirm shows the progress dialog, asks the presenter to approve,
        // then dismisses the remark dialog.
        dialogFragmentRefuse = new UnusualRefuseDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        dialogFragmentRefuse.setArguments(bundle);
        dialogFragmentRefuse.show(getSupportFragmentManager(), "RefuseDialogFragment");
        getFragmentManager().executePendingTransactions();
        dialogFragmentRefuse.setCancelable(false);
        dialogFragmentRefuse.setOnSureClickListener(new UnusualRefuseDialogFragment.OnSureClickListener() {
            @Override
            public void clickSure(String remark) {
                mProgressBarDialogFragment = DailySignActivity.showProgressDialogFragment(mProgressBarDialogFragment, "", UnusualApproveListActivity.this);
                mPresenter.approve(mPosition, type, remark);
                dialogFragmentRefuse.dismiss();
            }
        });
    }


    @Override
    public void getUnusualApproveList(List mList, String message) {
        mListView.complete();
        // A null list means the request failed: message is toasted and the previous rows stay.
        // Otherwise a new adapter replaces the old one, and its pass and reject buttons store
        // their row in mPosition before opening the dialog.
        if (mList == null) {
            MyConfig.makeToast(message);
            return;
        }
        mAdapter = new UnusualApproveAdapter(mList);
        mAdapter.setOnCancelApplyClickListener(new UnusualApproveAdapter.OnCancelApplyClickListener() {
            @Override
            public void cancelApplyClick(int position) {
                mPosition = position;
                showRefuseDialogFragment(REJECT_TYPE_CODE);
            }

            @Override
            public void passApplyClick(int position) {
                mPosition = position;
                showRefuseDialogFragment(PASS_TYPE_CODE);
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * The detail's pass or reject: the same remark dialog and approval as the row's buttons.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, and a result without "type" counts as a reject.
        if (resultCode == RESULT_OK) {
            showRefuseDialogFragment(data.getIntExtra("type", REJECT_TYPE_CODE));
        }
    }

    @Override
    public void approveSuccess(boolean isSuccess, String mess) {
        // Both dialogs close whatever the outcome; only a success reloads the list, so a failed
        // row stays for another try.
        if (dialogFragmentRefuse != null) dialogFragmentRefuse.dismiss();
        if (mProgressBarDialogFragment != null) mProgressBarDialogFragment.dismiss();
        if (isSuccess) {
            mPresenter.getUnusualApproveList();
        } else {
            MyConfig.makeToast(mess);
        }
    }
}
