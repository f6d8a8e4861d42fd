/*
 * Base screen for daily detail lists. It loads the activity_my_later_detail layout and finds the
 * title, date, previous/next arrows, list and empty-state views. Then it builds an empty list,
 * asks the subclass for an adapter, attaches that adapter and finally asks the subclass for its
 * presenter. initData depends on the views found in initFindView, and setAdapter must assign
 * mAdapter before the adapter is attached. It also offers a non-cancelable progress dialog helper
 * and a back button that finishes the activity.
 */
package com.jaltelor.imc.daily.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.presenter.BaseDailyDetailImp;
import com.jaltelor.imc.daily.view.BaseLaterDetailView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDailyDetailActivity extends BaseActivity implements BaseLaterDetailView {
    protected int size = 50;
    protected BaseDailyDetailImp mPresenter;
    protected TextView mTitleTv;//标题
    protected TextView mDateTv;//日期
    protected ImageView mPreIv;//上一个
    protected ImageView mNextIv;//下一个
    protected List list;
    protected RefreshSwipeMenuListView mListView;
    protected BaseAdapter mAdapter; //适配器
    protected RelativeLayout mImg_no_content;
    //返回按钮
    private LinearLayout ll_return;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_later_detail);

    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mListView = (RefreshSwipeMenuListView) findViewById(R.id.listView);
        mPreIv = (ImageView) findViewById(R.id.iv_pre);
        mNextIv = (ImageView) findViewById(R.id.iv_next);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        // The empty-state view starts hidden.
        mImg_no_content.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Created before setAdapter is called, so a subclass adapter can be built on this same
        // list.
        list = new ArrayList();
        setAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        //由子类设置Presenter层
        setPresenter();
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        //返回按钮
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Must assign mAdapter, because initData attaches it to mListView right after this returns.
     */
    protected abstract void setAdapter();

    /**
     * Called last in initData, after the adapter is attached to the list.
     */
    protected abstract void setPresenter();

    @Override
    public void getMyLaterDetail() {

    }

    //显示dialog
    protected void showProgressDialogFragment(String title) {
        // Each call creates a new fragment and replaces the field, so dismissDialog only closes
        // the most recently shown dialog.
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        mProgressBarDialogFragment.setArguments(bundle);
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        // Non-cancelable, so the back key and outside taps don't close it; it is closed through
        // dismissDialog.
        mProgressBarDialogFragment.setCancelable(false);
    }

    // 隐藏dialog
    protected void dismissDialog() {
        // The field is null when no dialog has been shown yet.
        if (mProgressBarDialogFragment != null) {
            mProgressBarDialogFragment.dismiss();
        }
    }

    //进度dialog
    private ProgressBarDialogFragment mProgressBarDialogFragment;
}
