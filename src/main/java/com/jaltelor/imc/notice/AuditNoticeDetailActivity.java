/*
 * Extends the shared notice detail screen with an approve and refuse bar for auditors. The bar is
 * inflated into mContentRl hidden, and getResponse shows it only when the loaded notice's state is
 * 0 or 5. Approve opens a confirmation dialog and refuse opens a dialog that collects a reason.
 * Each dialog sends its request through mAuditPresenter. The answers arrive in getAuditResponse or
 * getRefuseResponse, which close the screen with RESULT_OK on success or show the message as a
 * toast.
 */
package com.jaltelor.imc.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeDetailBean;
import com.jaltelor.imc.notice.presenter.AuditMyNoticeDetailPresenterImpl;
import com.jaltelor.imc.notice.presenter.AuditPresenter;
import com.jaltelor.imc.notice.presenter.AuditPresenterImpl;
import com.jaltelor.imc.notice.view.AuditView;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.NoticeRefuseDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;

public class AuditNoticeDetailActivity extends BaseNoticeDetailActivity implements AuditView {
	private View mAuditView;
	private MakeSureDialogFragment dialogFragmentPass;
	private NoticeRefuseDialogFragment dialogFragmentRefuse;
	private AuditPresenter mAuditPresenter;

	@Override
	protected void initFindView() {
		super.initFindView();
		// Inflated with attachToRoot false and then added by hand, so mContentRl supplies the
		// layout params; it starts GONE until a response shows that the notice can be audited.
		mAuditView = LayoutInflater.from(this).inflate(R.layout.notice_audit_view, mContentRl, false);
		mContentRl.addView(mAuditView);
		mAuditView.setVisibility(View.GONE);
		mAddMenuIv.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		super.initData();
		mName.setText("审核通知");
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
		TextView tvAudit = (TextView) mAuditView.findViewById(R.id.tv_audit);
		TextView tvRefuse = (TextView) mAuditView.findViewById(R.id.tv_refuse);
		
		tvAudit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAuditDialogFragment();
			}
		});
		
		tvRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRefuseDialogFragment();
			}
		});

	}

	@Override
	protected void setPresenter() {
		// Both presenters take mNoticeId: mPresenter loads the detail for the base class, and
		// mAuditPresenter sends approve and refuse. The base initData calls this only after
		// reading mNoticeId, so both receive the real id.
		mPresenter = new AuditMyNoticeDetailPresenterImpl(mNoticeId, this);
		mAuditPresenter = new AuditPresenterImpl(mNoticeId, this);
	}
	
	@Override
	public void getResponse(NoticeDetailBean bean, String info) {
		super.getResponse(bean, info);
		// States 0 and 5 show the audit bar, and any other state hides it; for example, state 2
		// leaves only the detail. A null bean keeps the bar as it was, GONE after initFindView.
		if (bean != null) {
			//审核通知
			if (bean.getState() == 0 || bean.getState() == 5) {
				mAuditView.setVisibility(View.VISIBLE);
			} else {
				mAuditView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 获取被拒绝的原因
	 * @param bean
	 */
	@Override
	protected void getRefuseView(NoticeDetailBean bean) {
		super.getRefuseView(bean);
	}
	
	private void showAuditDialogFragment() {
		dialogFragmentPass = new MakeSureDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", "审核通知");
		bundle.putString("content","确定审核通过？"); 
		dialogFragmentPass.setArguments(bundle);
		dialogFragmentPass.show(getSupportFragmentManager(), "dialogFragment");
		// Pending fragment transactions are run before cancel behaviour and listeners are attached
		// to the dialog.
		getFragmentManager().executePendingTransactions();
		dialogFragmentPass.setCancelable(false);
		dialogFragmentPass.setClickSureListener(new ClickSure() {
			@Override
			public void clickSure() {
				// Confirming sends the approval and closes the dialog; the server's answer comes
				// back through getAuditResponse.
				mAuditPresenter.sendAuditRequest();
				dialogFragmentPass.dismiss();
			}
		});
		
		dialogFragmentPass.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {

			@Override
			public void cancel() {
				dialogFragmentPass.dismiss();
			}
		});
	}
	
	private void showRefuseDialogFragment() {
		dialogFragmentRefuse = new NoticeRefuseDialogFragment();
		dialogFragmentRefuse.show(getSupportFragmentManager(), "dialogFragment");
		getFragmentManager().executePendingTransactions();
		dialogFragmentRefuse.setCancelable(false);
		dialogFragmentRefuse.setOnSureClickListener(new NoticeRefuseDialogFragment.OnSureClickListener() {
			@Override
			public void clickSure(String content) {
				// An empty reason sends nothing and leaves the dialog open; text made only of
				// spaces still passes this check.
				if (content.equals("")) {
					return;
				}
				mAuditPresenter.sendRefuseRequest(content);
				dialogFragmentRefuse.dismiss();
			}
		});
	}

	/**
	 * Success sets RESULT_OK before finishing, so the list screen that opened this one with
	 * startActivityForResult receives it; failure only shows the server message and keeps the
	 * screen open.
	 */
	@Override
	public void getAuditResponse(boolean resultBeen, String info) {
		if (resultBeen) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			MyConfig.makeToast(info);
		}
	}

	@Override
	public void getRefuseResponse(boolean resultBeen, String info) {
		if (resultBeen) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			MyConfig.makeToast(info);
		}
	}

}
