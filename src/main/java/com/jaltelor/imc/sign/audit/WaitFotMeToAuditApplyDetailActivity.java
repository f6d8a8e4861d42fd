/*
 * Shows one outing application that is waiting for the current user's approval, and lets that user
 * refuse or pass it with a written note. initData reads the application id from the launching
 * intent and builds both presenters, so it must run before initEvent, which immediately uses
 * mPresenter. The detail comes back through getApplyDetail, which either fills the views or hands
 * the id over to AuditedOutApplyDetailActivity. Both buttons open the same refuse dialog, and its
 * callbacks send a status and the typed text to UpdateApplyStatusPresenter, whose answer arrives
 * in updateSuccess.
 */
package com.jaltelor.imc.sign.audit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.audit.view.UpdateApplyStatusView;
import com.jaltelor.imc.sign.out.model.ApplyDetailBean;
import com.jaltelor.imc.sign.out.presenter.ApplyDetailPresenter;
import com.jaltelor.imc.sign.out.presenter.ApplyDetailPresenterImpl;
import com.jaltelor.imc.sign.out.presenter.UpdateApplyStatusPresenter;
import com.jaltelor.imc.sign.out.presenter.UpdateApplyStatusPresenterImpl;
import com.jaltelor.imc.sign.out.view.ApplyDetailView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.RefuseApplyDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.LogUtils;

/**
 * 说明：待我审批的外出申请详情页面
 */
public class WaitFotMeToAuditApplyDetailActivity extends BaseActivity implements ApplyDetailView, UpdateApplyStatusView {

    /**
     * Replaced by a new dialog on every call to showRefuseDialogFragment; its listeners dismiss
     * whatever this field holds at the time they fire.
     */
    private RefuseApplyDialogFragment mRefuseApplyDialogFragment;
    private TextView mNameTv;
    private TextView mDateAndTimeTv;
    private TextView mUnitTv;
    private TextView mAddressTv;
    private TextView mReasonTv;
    private TextView mContentTv;
    private TextView mOutDateTv;
    private TextView mAuditPersonTv;
    private TextView mTimeTv;
    private ApplyDetailPresenter mPresenter;
    private UpdateApplyStatusPresenter mUpdatePresenter;
    private TextView mRefuseTv;
    private TextView mPassTv;
    /**
     * Holds the most recent confirmation dialog built by showMakeSureDialogFragment or
     * showPassDialogFragment; their listeners dismiss the dialog through this field.
     */
    private MakeSureDialogFragment mDialogFragment;
    private LinearLayout mReturnLl;
    /**
     * Application id taken from the intent; it is sent with every update and forwarded if the
     * application turns out to be already audited.
     */
    private int mApplyId;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_wait_for_me_to_apply_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        // The layout ids tv_revocation and tv_edit act as the refuse and pass buttons here.
        mRefuseTv = (TextView) findViewById(R.id.tv_revocation);
        mPassTv = (TextView) findViewById(R.id.tv_edit);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mDateAndTimeTv = (TextView) findViewById(R.id.tv_date_and_time);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mReasonTv = (TextView) findViewById(R.id.tv_reason);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mOutDateTv = (TextView) findViewById(R.id.tv_out_date);
        mAuditPersonTv = (TextView) findViewById(R.id.tv_audit_person);
        mTimeTv = (TextView) findViewById(R.id.tv_time);

    }

    @Override
    public void initData() {
        LogUtils.e("外出申请详情---------------WaitFotMeToAuditApplyDetailActivity");
        // Falls back to 0 when the launching intent has no "id" extra.
        mApplyId = getIntent().getIntExtra("id", 0);
        mPresenter = new ApplyDetailPresenterImpl(this);
        mUpdatePresenter = new UpdateApplyStatusPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        // Starts the detail request; the result is delivered through getApplyDetail.
        mPresenter.getApplyDetail(mApplyId);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRefuseTv.setOnClickListener(new View.OnClickListener() {//拒绝
            @Override
            public void onClick(View view) {

                // Opens the refuse dialog with STATUS_REFUSE, so its sure button also refuses.
                showRefuseDialogFragment(UpdateApplyStatusPresenterImpl.STATUS_REFUSE);

            }
        });
        mPassTv.setOnClickListener(new View.OnClickListener() {//通过
            @Override
            public void onClick(View view) {

                // Opens the same dialog with STATUS_PASS, so its sure button passes while its
                // refuse button still refuses.
                showRefuseDialogFragment(UpdateApplyStatusPresenterImpl.STATUS_PASS);

            }
        });
    }

    @Override
    public void getApplyDetail(ApplyDetailBean bean) {
        // Any status other than 0 is handled as already audited: the same id goes to
        // AuditedOutApplyDetailActivity, and finish removes this screen so that Back skips it.
        if (bean.getStatus() != 0) {
            Intent intent = new Intent(this, AuditedOutApplyDetailActivity.class);
            intent.putExtra("id", mApplyId);
            startActivity(intent);
            finish();
        } else {
            mNameTv.setText(bean.getUserName());
            mDateAndTimeTv.setText(DataTransform.transformDateAndTime(bean.getSubmitDate()));
            mUnitTv.setText(bean.getOutUnitName());
            mAddressTv.setText(bean.getAddress());
            mReasonTv.setText(bean.getReasonName());
            mContentTv.setText(bean.getContent());
            mOutDateTv.setText(bean.getReturnDate());
            mAuditPersonTv.setText(bean.getApproverName());
            // Overwrites the text set a few lines above with "start至end", with both ends formatted
            // by DataTransform.transformDateAndTime.
            mOutDateTv.setText(DataTransform.transformDateAndTime(bean.getApplyDate()) + "至" + DataTransform.transformDateAndTime(bean.getReturnDate()));
            // Duration text between the two formatted times. An empty result is shown as "0小时", so
            // the view reads "共（0小时）".
            String hour = SignUtil.getHour(DataTransform.transformDateAndTime(bean.getApplyDate()), DataTransform.transformDateAndTime(bean.getReturnDate()));
            if (hour.equals("")) {
                hour = "0小时";
            }
            mTimeTv.setText("共（" + hour + "）");
        }
    }

    /**
     * On success the caller gets RESULT_OK and this screen closes; on failure the message shows
     * and the screen stays.
     */
    @Override
    public void updateSuccess(boolean isSuccess, String message) {
        if (isSuccess) {
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shows a confirmation that cannot be cancelled by Back or an outside tap. Sure dismisses the
     * dialog and then sends the status with an empty note, while cancel only dismisses it.
     */
    private void showMakeSureDialogFragment(String title, String content, final int status) {
        mDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mDialogFragment.setCancelable(false);
        mDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mDialogFragment.dismiss();
                mUpdatePresenter.update(mApplyId, status, "");
            }
        });
        mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mDialogFragment.dismiss();
            }
        });
    }

    /**
     * Same as showMakeSureDialogFragment, but it sends the given applyId and applyContent instead
     * of mApplyId and an empty note. It sets no cancel listener.
     */
    private void showPassDialogFragment(String title, String content, final int status, final String applyContent, final int applyId) {
        mDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mDialogFragment.setCancelable(false);
        mDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                mDialogFragment.dismiss();
                mUpdatePresenter.update(applyId, status, applyContent);

            }
        });
    }

    /**
     * Builds the note-entry dialog with an empty title and content. The sure callback sends the
     * status chosen by the button that opened it, and the refuse callback always sends
     * STATUS_REFUSE; in both cases the typed note goes with the update.
     */
    private void showRefuseDialogFragment(final int status) {
        mRefuseApplyDialogFragment = new RefuseApplyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("content", "");
        mRefuseApplyDialogFragment.setArguments(bundle);
        mRefuseApplyDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        // Back or an outside tap closes the dialog without sending any update.
        mRefuseApplyDialogFragment.setCancelable(true);
        mRefuseApplyDialogFragment.setOnSureClickListener(new RefuseApplyDialogFragment.OnSureClickListener() {
            @Override
            public void clickSure(String auditContent) {
                // The dialog is dismissed before the update request is sent.
                mRefuseApplyDialogFragment.dismiss();
                mUpdatePresenter.update(mApplyId, status, auditContent);
            }
        });
        mRefuseApplyDialogFragment.setOnRefuseClickListener(new RefuseApplyDialogFragment.OnRefuseClickListener() {
            @Override
            public void refuseClick(String auditContent) {
                mRefuseApplyDialogFragment.dismiss();
                mUpdatePresenter.update(mApplyId, UpdateApplyStatusPresenterImpl.STATUS_REFUSE, auditContent);
            }
        });
    }
}
