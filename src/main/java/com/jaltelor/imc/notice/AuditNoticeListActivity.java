/*
 * Lists notices waiting for audit, reusing the base notice list with its header and search frame
 * hidden and its own adapter and presenter. Tapping a row opens AuditNoticeDetailActivity for a
 * result, unless the row's state is "4", in which case only a toast appears.
 */
package com.jaltelor.imc.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.notice.presenter.AuditNoticeListPresenterImpl;
import com.jaltelor.imc.notice.presenter.adapter.AuditNoticeListAdapter;
import com.jaltelor.imc.util.utils.MyConfig;

public class AuditNoticeListActivity extends BaseNoticeListActivity {

	@Override
	public void initData() {
		mHeaderView.setVisibility(View.GONE);
		mSearchFram.setVisibility(View.GONE);
		super.initData();
		this.setTitleText("审核通知");
		this.setTvVisibility(View.GONE);
	}

	@Override
	protected void onListViewClick(int position) {
		String state = mNoticeListBeanList.get(position).getState();
		if (!state.equals("4")) {
			Intent intent = new Intent(this, AuditNoticeDetailActivity.class);
			Bundle extras = new Bundle();
			extras.putInt("noticeId", mNoticeListBeanList.get(position).getNoticeID());
			extras.putString("state", state);
			// The detail screen reads noticeId and state from this nested bundle under the key
			// "extra".
			intent.putExtra("extra", extras);
			startActivityForResult(intent, mDetailCode);
		} else {
			MyConfig.makeToast("该通知已撤回");
		}
	}

	@Override
	public void dekSuccess(boolean resultBeen, String info, int scores) {}
	
	@Override
	protected void setAdapter() {
		mAdapter = new AuditNoticeListAdapter(mNoticeListBeanList);
	}

	@Override
	protected void setPresenter() {
		mPresenter = new AuditNoticeListPresenterImpl(this);
	}
}
