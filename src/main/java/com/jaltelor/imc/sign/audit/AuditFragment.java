/*
 * Lists pending applications inside a sign screen and lets the user act on them one item at a
 * time. Each row's adapter callbacks report an apply_id, and the fragment opens a confirm dialog
 * or a text-entry dialog before sending that single id to the update presenter. The pending list
 * is loaded on start and reloaded after each successful update or an OK result with request code
 * 6. The handled-list callback is implemented empty, so this screen shows only pending items and
 * links to a separate history activity.
 */
package com.jaltelor.imc.sign.audit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.BaseSignFragment;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.audit.presenter.ApplyAuditPresenter;
import com.jaltelor.imc.sign.audit.presenter.ApplyAuditPresenterImpl;
import com.jaltelor.imc.sign.audit.presenter.AuditAdapter;
import com.jaltelor.imc.sign.audit.view.ApplyAuditView;
import com.jaltelor.imc.sign.audit.view.UpdateApplyStatusView;
import com.jaltelor.imc.sign.out.presenter.UpdateApplyStatusPresenter;
import com.jaltelor.imc.sign.out.presenter.UpdateApplyStatusPresenterImpl;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.RefuseApplyDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;

import java.util.ArrayList;
import java.util.List;

public class AuditFragment extends BaseSignFragment implements
		ApplyAuditView, UpdateApplyStatusView {

	private ListView mToAuditListView;
	private List<ApplyAuditBean> mToAuditList;
	private AuditAdapter mAdapter;
	private ApplyAuditPresenter mPresenter;
	private MakeSureDialogFragment mDialogFragment;
	private UpdateApplyStatusPresenter mUpdatePresenter;
	private TextView mAuditHistoryTv;
	private RefuseApplyDialogFragment mRefuseApplyDialogFragment;
	/**
	 * Placeholder shown when the pending result is empty or null; hidden until the first result
	 * arrives.
	 */
	private RelativeLayout mNoAuditRel;
	private LinearLayout mReturnLl;
	private RelativeLayout relativeLayout_loading;
	private GifView gifView;

	@Override
	public View initView(LayoutInflater inflater) {
		// Inflated without a parent; the base fragment decides how the returned view is attached.
		return inflater.inflate(R.layout.audit_fragment, null);
	}

	@Override
	protected void initFindViewById(View view) {
		relativeLayout_loading = (RelativeLayout) view.findViewById(R.id.relativeLayout_loading);
		mNoAuditRel=(RelativeLayout) view.findViewById(R.id.relative_no_audit);
		mNoAuditRel.setVisibility(View.GONE);
		gifView=(GifView) relativeLayout_loading.findViewById(R.id.gif1);
		gifView.setMovieResource(R.drawable.img_loading);
		mToAuditListView = (ListView) view.findViewById(R.id.listView_to_audit);

		mAuditHistoryTv = (TextView) view.findViewById(R.id.tv_audit_history);
	}

	@Override
	public void initData() {
		mToAuditList = new ArrayList<ApplyAuditBean>();
		mAdapter = new AuditAdapter(mToAuditList);
		mToAuditListView.setAdapter(mAdapter);
		mPresenter = new ApplyAuditPresenterImpl(this);
		mUpdatePresenter = new UpdateApplyStatusPresenterImpl(this);
	}

	@Override
	protected void initEvent() {
		// Only the pending list is requested here; the history screen handles already-processed
		// items.
		mPresenter.getToAuditList();
		// 审核监听
		mAdapter.setOnClickPassOrRefuseListener(new AuditAdapter.OnClickPassOrRefuseListener() {
			@Override
			public void passOrRefuseAudite(int apply_id, int status) {
				// Any status other than STATUS_PASS is treated as a refusal for the dialog
				// wording.
				String title = status == UpdateApplyStatusPresenterImpl.STATUS_PASS ? "通过申请" : "拒绝申请";
				String content = status == UpdateApplyStatusPresenterImpl.STATUS_PASS ? "确定通过申请?" : "确定拒绝申请？";
				showDialogFragment(title, content, apply_id, status);
			}
		});
		// 驳回监听
		mAdapter.setOnDespachoClickListener(new AuditAdapter.OnDespachoClickListener() {
			@Override
			public void DespachoAudite(int apply_id) {
				showRefuseDialogFragment(apply_id);
			}
		});
		// 历史审核
		mAuditHistoryTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AuditHistoryActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取审核数据
	 */
	@Override
	public void getToAuditList(List<ApplyAuditBean> list) {
		// The overlay is hidden before the null check, so a failed load still removes the spinner
		// and shows the placeholder.
		relativeLayout_loading.setVisibility(View.GONE);
		if(list!=null){
			mToAuditList.clear();
			mToAuditList.addAll(list);
			mNoAuditRel.setVisibility((list.size() != 0) ? View.GONE
					: View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}else{
			mNoAuditRel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Left empty: results for the handled list are ignored in this fragment.
	 */
	@Override
	public void getAuditedList(List<ApplyAuditBean> list) {
	}

	@Override
	public void updateSuccess(boolean b, String msg) {
		// The boolean argument is not consulted; the message is shown and the pending list
		// reloaded regardless.
		MyConfig.makeToast(msg);
		// 重新刷新
		mPresenter.getToAuditList();

	}

	private void showDialogFragment(String title, String content,
			final int apply_id, final int status) {
		// 显示对话框
		mDialogFragment = new MakeSureDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		mDialogFragment.setArguments(bundle);
		// Uses the fragment's own getFragmentManager, unlike the activity, which uses its support
		// manager.
		mDialogFragment.show(getFragmentManager(), "dialogFragment");
		mDialogFragment.setCancelable(false);
		mDialogFragment.setClickSureListener(new ClickSure() {
			@Override
			public void clickSure() {
				// 修改申请状态
				mDialogFragment.dismiss();
				// Sends the single id with the chosen status and an empty content string.
				mUpdatePresenter.update(apply_id, status, "");
			}
		});
		// The cancel path only closes the dialog and sends no update.
		mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
			@Override
			public void cancel() {
				mDialogFragment.dismiss();
			}
		});
	}

	private void showRefuseDialogFragment(final int apply_id) {
		// 显示对话框
		mRefuseApplyDialogFragment = new RefuseApplyDialogFragment();
		Bundle bundle = new Bundle();
		// Empty title and content are passed, so the dialog's wording comes from its own layout.
		bundle.putString("title", "");
		bundle.putString("content", "");
		mRefuseApplyDialogFragment.setArguments(bundle);
		mRefuseApplyDialogFragment
				.show(getFragmentManager(), "dialogFragment");
		// Unlike the confirm dialog, this one can be dismissed with back or an outside tap,
		// sending nothing.
		mRefuseApplyDialogFragment.setCancelable(true);
		mRefuseApplyDialogFragment
				.setOnSureClickListener(new RefuseApplyDialogFragment.OnSureClickListener() {
					@Override
					public void clickSure(String s) {
						// 修改申请状态
						mRefuseApplyDialogFragment.dismiss();
						// Each button path closes the dialog and forwards the entered text with a
						// fixed status: this one uses STATUS_PASS, and the refuse listener below
						// uses STATUS_REFUSE.
						mUpdatePresenter.update(apply_id, UpdateApplyStatusPresenterImpl.STATUS_PASS, s);
					}
				});
		mRefuseApplyDialogFragment
				.setOnRefuseClickListener(new RefuseApplyDialogFragment.OnRefuseClickListener() {
					@Override
					public void refuseClick(String s) {
						// 修改申请状态
						mRefuseApplyDialogFragment.dismiss();
						mUpdatePresenter.update(apply_id, UpdateApplyStatusPresenterImpl.STATUS_REFUSE, s);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on an OK result for request code 6; the handled-list request's result lands in
		// the empty getAuditedList.
		if (resultCode == Activity.RESULT_OK && requestCode == 6) {
			mPresenter.getToAuditList();
			mPresenter.getAuditedList();
		}
	}
}
