/*
 * Shows the approver's pending and already-handled applications in two tabbed lists and lets the
 * user pass or refuse several pending ones at once. Two presenters do the loading and status
 * updates and call back into this activity through ApplyAuditView and UpdateApplyStatusView. The
 * activity keeps one backing list per tab, shared with its adapter, and refills it in place
 * whenever data comes back. Selection flags live on the beans in the pending list. Those flags
 * drive the select-all icon, the bottom pass/refuse bar and the batch sent to the update
 * presenter. Every successful update or returning detail screen triggers a reload of both lists.
 */
package com.jaltelor.imc.sign.audit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.audit.presenter.ApplyAuditPresenter;
import com.jaltelor.imc.sign.audit.presenter.ApplyAuditPresenterImpl;
import com.jaltelor.imc.sign.audit.presenter.AuditedApplyAdapter;
import com.jaltelor.imc.sign.audit.presenter.ToApplyAuditAdapter;
import com.jaltelor.imc.sign.audit.view.ApplyAuditView;
import com.jaltelor.imc.sign.audit.view.UpdateApplyStatusView;
import com.jaltelor.imc.sign.out.presenter.UpdateApplyStatusPresenter;
import com.jaltelor.imc.sign.out.presenter.UpdateApplyStatusPresenterImpl;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.RefuseApplyDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplyAuditActivity extends BaseActivity implements
		ApplyAuditView, UpdateApplyStatusView {

	private ListView mToAuditListView;
	private ListView mAuditedListView;
	private LinearLayout mReturnLl;
	/**
	 * Backing list handed to mToAuditAdapter; it is cleared and refilled rather than replaced, so
	 * the adapter keeps seeing the same instance.
	 */
	private List<ApplyAuditBean> mToAuditList;
	private List<ApplyAuditBean> mAuditedList;
	/**
	 * Check icon in the pending list's header; its selected state records whether the last tap
	 * selected or cleared every row.
	 */
	private ImageView mAllSelIv;
	/**
	 * Bar holding the refuse and pass buttons; setBottomLlVisibility shows it only while at least
	 * one pending bean is selected.
	 */
	private LinearLayout mBottomLl;
	private TextView mRefuseTv;
	private TextView mPassTv;
	private ToApplyAuditAdapter mToAuditAdapter;
	private AuditedApplyAdapter mAuditedAdapter;
	private ApplyAuditPresenter mPresenter;
	private UpdateApplyStatusPresenter mUpdatePresenter;
	private TextView mToAuditTv;
	private TextView mAuditedTv;
	private View mToApplyHeaderView;
	private MakeSureDialogFragment mDialogFragment;
	private View mAuditedHeaderView;
	private RefuseApplyDialogFragment mRefuseApplyDialogFragment;
	private RelativeLayout mToAuditRl;
	private RelativeLayout relativeLayout_loading;
	private RelativeLayout relative_no_content_imag;
	private GifView gifView;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_apply_audit);
	}

	@Override
	protected void initFindView() {
		mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
		relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
		relative_no_content_imag = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
		// The empty-content placeholder stays hidden until a list result says there is nothing to
		// show.
		relative_no_content_imag.setVisibility(View.GONE);
		gifView=(GifView) relativeLayout_loading.findViewById(R.id.gif1);
		gifView.setMovieResource(R.drawable.img_loading);
		mToAuditListView = (ListView) findViewById(R.id.listView_to_audit);
		mBottomLl = (LinearLayout) findViewById(R.id.ll_bottom);
		mBottomLl.setVisibility(View.GONE);
		mToAuditTv = (TextView) findViewById(R.id.tv_to_audit);
		mAuditedTv = (TextView) findViewById(R.id.tv_audited);
		// Inflated against the list for its layout params but not attached (false); initData adds
		// it as a header.
		mToApplyHeaderView = LayoutInflater.from(this).inflate(
				R.layout.header_apply_audit, mToAuditListView, false);
		mAllSelIv = (ImageView) mToApplyHeaderView.findViewById(R.id.iv_sel);

		mAuditedHeaderView = LayoutInflater.from(this).inflate(
				R.layout.header_search, mAuditedListView, false);

		mToAuditRl = (RelativeLayout) findViewById(R.id.rl_to_audit);
		mAuditedListView = (ListView) findViewById(R.id.listView_audited);
		mRefuseTv = (TextView) findViewById(R.id.tv_refuse);
		mPassTv = (TextView) findViewById(R.id.tv_pass);
	}

	@Override
	public void initData() {
		// Both lists are created once here and only mutated afterwards, because the adapters built
		// on the next lines hold these exact references.
		mToAuditList = new ArrayList<ApplyAuditBean>();
		mAuditedList = new ArrayList<ApplyAuditBean>();
		mToAuditAdapter = new ToApplyAuditAdapter(mToAuditList);
		mAuditedAdapter = new AuditedApplyAdapter(mAuditedList);
		mToAuditListView.setAdapter(mToAuditAdapter);
		// The header takes position 0 in the list, which is why both item-click handlers ignore
		// position 0 and read index position - 1.
		mToAuditListView.addHeaderView(mToApplyHeaderView);
		mAuditedListView.setAdapter(mAuditedAdapter);
		mAuditedListView.addHeaderView(mAuditedHeaderView);
		// Kept hidden until getToAuditList receives a non-empty list, so select-all is not offered
		// over an empty list.
		mToApplyHeaderView.setVisibility(View.GONE);
		mToAuditTv.setSelected(true);
		mAuditedListView.setVisibility(View.GONE);
		mPresenter = new ApplyAuditPresenterImpl(this);
		mUpdatePresenter = new UpdateApplyStatusPresenterImpl(this);
	}

	@Override
	protected void initEvent() {
		// Both lists are requested up front; only the pending-list callback hides the loading
		// overlay.
		mPresenter.getToAuditList();
		mPresenter.getAuditedList();
		// 返回
		mReturnLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 待审批
		mToAuditTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when the pending panel is hidden, so tapping the active tab does
				// nothing. The shared placeholder is then set from this tab's own list size.
				if (mToAuditRl.getVisibility() == View.GONE) {
					relative_no_content_imag
							.setVisibility((mToAuditList.size() == 0) ? View.VISIBLE
									: View.GONE);
					mToAuditRl.setVisibility(View.VISIBLE);
					mAuditedListView.setVisibility(View.GONE);
					mToAuditTv.setSelected(true);
					mAuditedTv.setSelected(false);
				}
			}
		});
		// 已审批
		mAuditedTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the pending-tab handler; the placeholder is recomputed from the
				// handled list, e.g. 0 handled items makes it visible even if pending items exist.
				if (mAuditedListView.getVisibility() == View.GONE) {
					mToAuditRl.setVisibility(View.GONE);
					relative_no_content_imag
							.setVisibility((mAuditedList.size() == 0) ? View.VISIBLE
									: View.GONE);
					mAuditedListView.setVisibility(View.VISIBLE);
					mAuditedTv.setSelected(true);
					mToAuditTv.setSelected(false);
				}
			}
		});
		// 全选
		mAllSelIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles from the icon's current state. With 3 rows and the icon unselected, all
				// 3 beans become selected and the icon turns selected. A second tap clears all 3
				// and hides the bottom bar.
				boolean isAllSel = mAllSelIv.isSelected();
				for (ApplyAuditBean bean : mToAuditList) {
					bean.setSelected(!isAllSel);
				}
				mToAuditAdapter.notifyDataSetChanged();
				mAllSelIv.setSelected(!isAllSel);
				setBottomLlVisibility();
			}
		});
		// 待审批listview点击事件
		mToAuditListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 is the first data row and maps to index 0; position 0 is the header.
				if (position > 0) {
					Intent intent = new Intent(ApplyAuditActivity.this,
							WaitFotMeToAuditApplyDetailActivity.class);
					intent.putExtra("id",
							mToAuditList.get(position - 1).getApply_ID());
					// Request code 6 is matched in onActivityResult so that an OK result from the
					// detail screen reloads both lists.
					startActivityForResult(intent, 6);
				}
			}
		});
		// 已审批listview点击事件
		mAuditedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0) {
					Intent intent = new Intent(ApplyAuditActivity.this,
							AuditedOutApplyDetailActivity.class);
					intent.putExtra("id",
							mAuditedList.get(position - 1).getApply_ID());
					startActivity(intent);
				}
			}
		});
		// 拒绝
		mRefuseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getUpdateList builds a fresh list of selected beans on each call, so the dialog
				// receives a snapshot taken at tap time.
				if (getUpdateList(mToAuditList).size() == 0) {
					MyConfig.makeToast("请选择申请");
				} else {
					showRefuseDialogFragment("拒绝申请", "确定拒绝申请？", UpdateApplyStatusPresenterImpl.STATUS_REFUSE,
							getUpdateList(mToAuditList));
				}
			}
		});
		// 通过
		mPassTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getUpdateList(mToAuditList).size() == 0) {
					MyConfig.makeToast("请选择申请");
				} else {
					// Passing sends an empty applyContent, while refusing gets its text from the
					// refuse dialog instead.
					showDialogFragment("通过申请", "确定通过申请？", UpdateApplyStatusPresenterImpl.STATUS_PASS, "",
							getUpdateList(mToAuditList));
				}
			}
		});
		// 已审批头点击事件
		mAuditedHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplyAuditActivity.this,
						SearchAuditedApplyActivity.class);
				startActivity(intent);
			}
		});
		// listview选中事件
		mToAuditAdapter.setOnSelIvClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int i) {
				setBottomLlVisibility();
			}
		});
	}

	/**
	 * 待审批
	 */
	@Override
	public void getToAuditList(List<ApplyAuditBean> list) {
		// The loading overlay is dismissed whether or not the result is null. A null result keeps
		// the old rows and only shows the placeholder.
		relativeLayout_loading.setVisibility(View.GONE);
		if (list != null) {
			// 反转list
			Collections.reverse(list);
			boolean b = list.size() > 0 ? true : false;
			mToApplyHeaderView.setVisibility(b ? View.VISIBLE : View.GONE);
			mToAuditList.clear();
			mToAuditList.addAll(list);
			relative_no_content_imag.setVisibility((list.size() != 0) ? View.GONE
					: View.VISIBLE);
			mToAuditAdapter.notifyDataSetChanged();
			// The tab label carries the current count, e.g. 4 pending items gives "待审批（4）".
			mToAuditTv.setText("待审批（" + mToAuditList.size() + "）");
		} else {
			relative_no_content_imag.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 已审核
	 */
	@Override
	public void getAuditedList(List<ApplyAuditBean> list) {
		// Same in-place reverse-and-copy as the pending list, but without the null branch or
		// placeholder update.
		Collections.reverse(list);// 反转list
		mAuditedList.clear();
		mAuditedList.addAll(list);
		mAuditedAdapter.notifyDataSetChanged();
		mAuditedTv.setText("已审批（" + mAuditedList.size() + "）");
	}

	@Override
	public void updateSuccess(boolean b, String msg) {
		MyConfig.makeToast(msg);
		// 重新刷新
		mPresenter.getAuditedList();
		mPresenter.getToAuditList();
		// Recomputed from the selection flags on the beans still held in mToAuditList at this
		// moment.
		setBottomLlVisibility();
	}

	/**
	 * 返回选中审批用于修改状态
	 */
	private List<ApplyAuditBean> getUpdateList(List<ApplyAuditBean> list) {
		// Keeps the list's order and returns an empty list when nothing is selected; callers test
		// its size to decide whether to show a toast or a dialog.
		List<ApplyAuditBean> updateList = new ArrayList<ApplyAuditBean>();
		for (ApplyAuditBean bean : list) {
			if (bean.isSelected()) {
				updateList.add(bean);
			}
		}
		return updateList;
	}

	private void showDialogFragment(String title, String content,
			final int status, final String applyContent,
			final List<ApplyAuditBean> list) {
		// 显示对话框
		mDialogFragment = new MakeSureDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		mDialogFragment.setArguments(bundle);
		mDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
		// Not cancelable, so the dialog only closes through its own buttons.
		mDialogFragment.setCancelable(false);
		mDialogFragment.setClickSureListener(new ClickSure() {
			@Override
			public void clickSure() {
				// 修改申请状态
				mDialogFragment.dismiss();
				// Re-checks the captured list before updating; an empty batch only shows a toast.
				if (list.size() > 0) {
					mUpdatePresenter.update(list, status, applyContent);
				} else {
					MyConfig.makeToast("请选择申请");
				}
			}
		});
	}

	private void showRefuseDialogFragment(String title, String content,
			final int status, final List<ApplyAuditBean> list) {
		// 显示对话框
		mRefuseApplyDialogFragment = new RefuseApplyDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("content", content);
		mRefuseApplyDialogFragment.setArguments(bundle);
		mRefuseApplyDialogFragment.show(getSupportFragmentManager(),
				"dialogFragment");
		mRefuseApplyDialogFragment.setCancelable(false);
		mRefuseApplyDialogFragment
				.setOnSureClickListener(new RefuseApplyDialogFragment.OnSureClickListener() {
					@Override
					public void clickSure(String s) {
						// 修改申请状态
						mRefuseApplyDialogFragment.dismiss();
						// The string the dialog hands back is sent as the update's content
						// together with the refuse status and the captured batch.
						mUpdatePresenter.update(list, status, s);
					}
				});
	}

	private void setBottomLlVisibility() {
		// Shows the bar when one or more beans are selected, e.g. 2 selected gives VISIBLE and 0
		// gives GONE.
		if (getUpdateList(mToAuditList).size() > 0) {
			mBottomLl.setVisibility(View.VISIBLE);
		} else {
			mBottomLl.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request code 6 triggers a reload; any other result leaves the
		// lists as they are.
		if (resultCode == RESULT_OK && requestCode == 6) {
			mPresenter.getToAuditList();
			mPresenter.getAuditedList();
		}
	}
}
