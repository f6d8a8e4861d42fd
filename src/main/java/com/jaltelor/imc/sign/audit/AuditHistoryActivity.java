/*
 * Shows the list of applications this user has already audited and opens related screens from it.
 * initData wraps an empty list in AuditHistoryAdapter and creates the presenter with this activity
 * as its view. initEvent asks the presenter for the audited list, and the result arrives through
 * the getAuditedList callback, which refills that same list. Tapping search opens
 * SearchAuditedApplyActivity, and the adapter's overview callback opens SignOutOverViewActivity
 * for the chosen person.
 */
package com.jaltelor.imc.sign.audit;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.audit.model.ApplyAuditBean;
import com.jaltelor.imc.sign.audit.presenter.ApplyAuditPresenter;
import com.jaltelor.imc.sign.audit.presenter.ApplyAuditPresenterImpl;
import com.jaltelor.imc.sign.audit.presenter.AuditHistoryAdapter;
import com.jaltelor.imc.sign.audit.view.ApplyAuditView;
import com.jaltelor.imc.sign.audit.view.UpdateApplyStatusView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;

import java.util.ArrayList;
import java.util.List;

/**
 * 外出审核列表》审核历史
 * 
 */
public class AuditHistoryActivity extends BaseActivity implements
		ApplyAuditView, UpdateApplyStatusView {

	private LinearLayout mReturnLl;
	private ListView mListView;
	private TextView mSearchTv;
	/**
	 * This is the instance handed to the adapter's constructor, so later updates change its
	 * contents and never reassign the field.
	 */
	private List<ApplyAuditBean> mAuditHistoryList;
	private AuditHistoryAdapter mAdapter;
	private ApplyAuditPresenter mPresenter;
	private RelativeLayout relativeLayout_loading ;
	private RelativeLayout relative_no_content_imag ;
	private GifView gifView ;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_audit_history);
	}

	@Override
	protected void initFindView() {
		mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
		relativeLayout_loading = (RelativeLayout)findViewById(R.id.relativeLayout_loading);
		relative_no_content_imag = (RelativeLayout)findViewById(R.id.relative_no_content_imag);
		// The empty-state placeholder stays hidden until the first result tells whether there is
		// anything to show.
		relative_no_content_imag.setVisibility(View.GONE) ;
		gifView = (com.jaltelor.imc.util.views.GifView) relativeLayout_loading.findViewById(R.id.gif1);
		gifView.setMovieResource(R.drawable.img_loading);
		mSearchTv = (TextView) findViewById(R.id.tv_search);
		mListView = (ListView) findViewById(R.id.listView_audit_history);
	}

	@Override
	public void initData() {
		mAuditHistoryList = new ArrayList<ApplyAuditBean>();
		mAdapter = new AuditHistoryAdapter(mAuditHistoryList);
		mPresenter = new ApplyAuditPresenterImpl(this);
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// Only starts the request, and the loading overlay stays up until getAuditedList runs.
		mPresenter.getAuditedList();
		// 返回事件
		mReturnLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 搜索事件
		mSearchTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AuditHistoryActivity.this,
						SearchAuditedApplyActivity.class);
				startActivity(intent);
			}
		});
		// 跳转到签出全貌界面
		mAdapter.setOnOverViewClickListener(new AuditHistoryAdapter.OnOverViewClickListener() {

			@Override
			public void OverViewClick(int id, String userName) {
				Intent intent = new Intent(AuditHistoryActivity.this,
						SignOutOverViewActivity.class);
				// The id goes as a String because SignOutOverViewActivity reads it with
				// getStringExtra and Integer.parseInt; an int extra would come back null there.
				intent.putExtra("id", id + "");
				intent.putExtra("userName", userName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}

		});

	}

	@Override
	public void updateSuccess(boolean success, String msg) {
		MyConfig.makeToast(msg);
	}

	@Override
	public void getAuditedList(List<ApplyAuditBean> list) {
		// Clears and refills the list in place, so the adapter built on this instance sees the new
		// rows after notifyDataSetChanged.
		mAuditHistoryList.clear();
		mAuditHistoryList.addAll(list);
		relativeLayout_loading.setVisibility(View.GONE) ;
		// An empty result, size 0, shows the placeholder; any rows hide it.
		relative_no_content_imag.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE) ;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void getToAuditList(List<ApplyAuditBean> list) {

	}


}
