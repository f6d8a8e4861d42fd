/*
 * Shows one outing application that is waiting for approval and lets the applicant withdraw or
 * edit it. The application id comes from the launching Intent. ApplyDetailPresenter loads the
 * record and hands it back through getApplyDetail, which caches it in mDetailBean and fills the
 * text views. Withdrawal goes through a confirmation dialog to UpdateApplyStatusPresenter, whose
 * reply arrives in updateSuccess. Editing opens EditApplyActivity and reloads the record on
 * return. Both actions do nothing until the first load has produced mDetailBean.
 */
package com.jaltelor.imc.sign.out;

import android.app.Activity;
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
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.DataTransform;

public class ToAuditOutApplyDetailActivity extends BaseActivity implements ApplyDetailView, UpdateApplyStatusView {
    private LinearLayout mReturnLl;
    private TextView mRevocationTv;
    private TextView mEditTv;
    private TextView mNameTv;
    private TextView mDateAndTimeTv;
    private TextView mUnitTv;
    private TextView mAddressTv;
    private TextView mReasonTv;
    private TextView mContentTv;
    private TextView mOutDateTv;
    private TextView mAuditPersonTv;
    private TextView mTimeTv;

    /**
     * Read from the "id" extra in initData; when the extra is absent it is 0, and that 0 is still
     * sent to the presenter.
     */
    private int mApplyId;
    private ApplyDetailPresenter mPresenter;
    private UpdateApplyStatusPresenter mUpdatePresenter;

    /**
     * Null until the first detail callback; the revoke and edit listeners treat null as "not
     * loaded yet" and ignore the click.
     */
    private ApplyDetailBean mDetailBean;

    /**
     * Replaced each time a dialog is shown; the confirm and cancel listeners dismiss through this
     * field, so they act on the latest dialog.
     */
    private MakeSureDialogFragment mDialogFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen counts (request code 1, the one the edit
        // listener uses); RESULT_OK is passed on to whatever started this activity, and the detail
        // is fetched again so the edited values appear.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            setResult(Activity.RESULT_OK);
            mPresenter.getApplyDetail(mApplyId);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_to_audit_out_apply_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mRevocationTv = (TextView) findViewById(R.id.tv_revocation);
        mEditTv = (TextView) findViewById(R.id.tv_edit);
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
        mApplyId = getIntent().getIntExtra("id", 0);
        mPresenter = new ApplyDetailPresenterImpl(this);
        // Both presenters must exist before initEvent runs, because initEvent calls mPresenter
        // straight away.
        mUpdatePresenter = new UpdateApplyStatusPresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        // The load starts before the listeners are attached; its result comes back asynchronously
        // through getApplyDetail.
        mPresenter.getApplyDetail(mApplyId);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRevocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailBean != null) {
                    // Revocation sends the revocation status with an empty approver remark for
                    // this application id.
                    showRevocationDialogFragment("撤销申请", "确定撤销？", UpdateApplyStatusPresenterImpl.STATUS_REVOCATION, "", mApplyId);
                }
            }
        });
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailBean != null) {
                    Intent it = new Intent(ToAuditOutApplyDetailActivity.this, EditApplyActivity.class);
                    // The whole cached bean travels as a Parcelable extra, so the editor starts
                    // from the values currently shown here.
                    it.putExtra("bean", mDetailBean);
                    startActivityForResult(it, 1);
                }
            }
        });
    }

    /**
     * Presenter callback with the loaded record. The outing period is the formatted apply date, a
     * separator, then the formatted return date. The duration line wraps SignUtil.getHour of those
     * same two formatted strings.
     */
    @Override
    public void getApplyDetail(ApplyDetailBean bean) {
        mDetailBean = bean;
        mNameTv.setText(bean.getUserName());
        mDateAndTimeTv.setText(DataTransform.transformDateAndTime(bean.getSubmitDate()));
        mUnitTv.setText(bean.getOutUnitName());
        mAddressTv.setText(bean.getAddress());
        mReasonTv.setText(bean.getReasonName());
        mContentTv.setText(bean.getContent());
        mAuditPersonTv.setText(bean.getApproverName());
        mOutDateTv.setText(DataTransform.transformDateAndTime(bean.getApplyDate()) + "至" + DataTransform.transformDateAndTime(bean.getReturnDate()));
        mTimeTv.setText("共（" + SignUtil.getHour(DataTransform.transformDateAndTime(bean.getApplyDate()), DataTransform.transformDateAndTime(bean.getReturnDate())) + "）");
    }

    /**
     * Reply to the status update. On success the caller gets RESULT_OK and this screen closes. On
     * failure the message is shown as a toast and the screen stays open.
     */
    @Override
    public void updateSuccess(boolean isSuccess, String msg) {
        if (isSuccess) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the confirmation dialog. Title and message go in as fragment arguments, back press or
     * outside touch cannot dismiss it, and only the confirm button triggers the update with the
     * given status, remark and id.
     */
    private void showRevocationDialogFragment(String title, String content, final int status, final String approverContent, final int applyId) {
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
                //确定
                mDialogFragment.dismiss();
                // The dialog is dismissed before the request starts; the outcome arrives later in
                // updateSuccess.
                mUpdatePresenter.update(applyId, status, approverContent);
            }
        });
        mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                // 取消
                mDialogFragment.dismiss();
            }
        });
    }
}
