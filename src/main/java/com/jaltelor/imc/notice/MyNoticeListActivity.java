/*
 * The user's own notice list, built on the base list screen. It sets the title and shows the
 * publish and audit buttons according to the permission flags at indices 1 and 2 of
 * MyConfig.NOTICE_AUTHORITIES. A tapped row opens the detail screen unless the notice has state 4,
 * in which case a toast is shown instead.
 */
package com.jaltelor.imc.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltelor.imc.notice.presenter.MyNoticeListPresenterImpl;
import com.jaltelor.imc.notice.presenter.adapter.MyNoticeListAdapter;
import com.jaltelor.imc.util.utils.MyConfig;

/**
 * @desc 类的用途:我的通知列表
 */

public class MyNoticeListActivity extends BaseNoticeListActivity {
    /**
     * Same value as the base mDetailCode, so an OK return from publishing reloads the list.
     */
    private int mPublishCode = 1;

    @Override
    protected void initEvent() {
        super.initEvent();
        setTitleText("通知");
        // The publish button is always shown; without permission its text is emptied and it gets
        // no click listener.
        mPublishTv.setVisibility(View.VISIBLE);
        if (MyConfig.NOTICE_AUTHORITIES[1]) {
            mPublishTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyNoticeListActivity.this, PublishNoticeActivity.class);
                    startActivityForResult(intent, mPublishCode);
                }
            });
        } else {
            mPublishTv.setText("");
        }


        // The audit button is made visible and clickable only when the flag at index 2 is set.
        if (MyConfig.NOTICE_AUTHORITIES[2]) {
            mAuditTv.setVisibility(View.VISIBLE);
            mAuditTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyNoticeListActivity.this, AuditNoticeListActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onListViewClick(int position) {
        // The base click handler has already turned "false" into "true", so this holds on every
        // tap: changeRead is sent each time, and the detail always receives state "true".
        if (!mNoticeListBeanList.get(position).getState().equals("false")) {
            mPresenter.changeRead(mNoticeListBeanList.get(position).getNoticeID());
        }
        // State 4 only shows the toast, but the read-change request above has already been sent.
        if (mNoticeListBeanList.get(position).getNoticeState() == 4) {
            MyConfig.makeToast("该条通知已撤回");
        } else {
            Intent intent;
            intent = new Intent(this, MyNoticeDetailActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen gets the notice ID and state in a bundle under the "extra" key.
            bundle.putInt("noticeId", mNoticeListBeanList.get(position).getNoticeID());
            bundle.putString("state", mNoticeListBeanList.get(position).getState());
            intent.putExtra("extra", bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void setAdapter() {
        // The adapter wraps the shared list, so the in-place refills in getResponse show up in it.
        mAdapter = new MyNoticeListAdapter(mNoticeListBeanList);
    }

    @Override
    protected void setPresenter() {
        mPresenter = new MyNoticeListPresenterImpl(this);

    }

    @Override
    public void dekSuccess(boolean isTrue, String msg, int id) {

    }
}
