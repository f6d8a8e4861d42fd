/*
 * Shows the tasks fetched with status argument 3 in a pull-to-refresh list, and lets each row open
 * its submitted file or cancel the task. The activity is the view side of
 * StuffHasSubmitPresenterImp: it calls getUserTaskList, sendCancel and getDocFileList, and the
 * presenter answers through getTaskList, cancelDocTask and getUserFileList. The adapter holds
 * mTaskList itself, so the list is cleared and refilled in place rather than replaced. Paging
 * never moves pageIndex off 1; more rows come from asking for a bigger first page.
 */
package com.jaltelor.imc.email.stuff;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskFileBean;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.presenter.StuffHasSubmitPresenter;
import com.jaltelor.imc.email.presenter.StuffHasSubmitPresenterImp;
import com.jaltelor.imc.email.stuff.adapter.StuffHasSubmittedAdapter;
import com.jaltelor.imc.email.view.StuffHasSubmitView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class StuffHasSubmitActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener,StuffHasSubmitView{
	private RefreshSwipeMenuListView mListView;
	private List<TaskListBean> mTaskList;
	private StuffHasSubmittedAdapter mAdapter;
	private StuffHasSubmitPresenter mPresenter;
	private RelativeLayout mImg_no_content;
	private GifView gifView;
	private RelativeLayout relativeLayout_loading;
	protected LinearLayout ll_return;

	/**
	 * pageIndex stays 1 throughout and only pageSize changes, so every request fetches the list
	 * again from the top.
	 */
	protected int pageIndex = 1;
	protected int pageSize = 10;

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_stuff_has_submit);
	}

	@Override
	protected void initFindView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
		relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
		gifView = (GifView) findViewById(R.id.gif1);
		gifView.setMovieResource(R.drawable.img_loading);
		mListView = (RefreshSwipeMenuListView) findViewById(R.id.listView);
	}

	@Override
	public void initData() {
		mTaskList = new ArrayList<>();
		// The adapter keeps this same list object, which is why later updates mutate mTaskList
		// instead of assigning a new list.
		mAdapter = new StuffHasSubmittedAdapter(mTaskList);
		mListView.setDivider(null);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setListViewMode(0);
		// initEvent uses mPresenter and mAdapter, so it must run after initData has created them.
		mPresenter = new StuffHasSubmitPresenterImp(this);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		// The first load. getTaskList hides the loading overlay if it is still visible when the
		// answer arrives.
		mPresenter.getUserTaskList(pageIndex, pageSize, 3);

		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter.setOnSelectStuffFileClickListener(new StuffHasSubmittedAdapter.OnSelectStuffFileClickListener() {

			@Override
			public void selectFileClick(TaskListBean bean, int position, int type, TextView tv_file,RelativeLayout relative_loading) {
				// 0: open the submitted file, 1: cancel the task
				switch (type) {
					case 0:
						StuffSubmitListActivity.downloadFile(bean, relative_loading, tv_file);
						break;
					case 1:
						mPresenter.sendCancel(bean.getDocUser_ID());
						break;
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Runs after 1000 ms on the list view's queue. Refresh resets pageSize to 10, so the list
		// shrinks back to the first ten rows.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageSize = 10;
				mPresenter.getUserTaskList(pageIndex, pageSize, 3);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Load more widens the single page from 10 to 20, then 30, and fetches page 1
				// again at that size, so the whole list is replaced, not appended to.
				pageSize = pageSize + 10;
				mPresenter.getUserTaskList(pageIndex, pageSize, 3);
			}
		}, 1000);
	}

	@Override
	public void getTaskList(List<TaskListBean> list, int count, String message) {
		// Ends the list's refresh or load-more state whether or not the request brought data.
		mListView.complete();
		if (relativeLayout_loading.getVisibility() == View.VISIBLE) {
			relativeLayout_loading.setVisibility(View.GONE);
		}
		if (list != null) {
			mTaskList.clear();
			mTaskList.addAll(list);

			// Each row with a non-empty temp file name gets its file details fetched, and the row
			// index travels with the request. getUserFileList writes back by that index only while
			// that row still holds the answer's DocUser_ID. DocUser_ID must parse as an int.
			for (int i=0;i<mTaskList.size();i++){
				TaskListBean bean = mTaskList.get(i);
				if (bean.getTempFileName()!=null&&!bean.getTempFileName().equals("")){
					mPresenter.getDocFileList(Integer.parseInt(bean.getDocUser_ID()),i);
				}
			}

			// list is non-null here, so the empty placeholder shows only when the answer has zero
			// rows.
			mImg_no_content.setVisibility(list ==null||list.size()>0 ? View.GONE : View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		} else {
			MyConfig.makeToast(message);
		}
	}

	@Override
	public void cancelDocTask(boolean bool,String message) {
		if (bool){
			// After a successful cancel, reloads with the current pageSize so the same number of
			// rows stays shown. The message is shown in both cases.
			mPresenter.getUserTaskList(pageIndex, pageSize,3);
		}
		MyConfig.makeToast(message);
	}

	@Override
	public void getUserFileList(TaskFileBean bean, String message,int position) {
		// Ignores answers whose row index is past the current list, or whose row now holds a
		// different DocUser_ID, for example after a refresh has refilled the list.
		// notifyDataSetChanged still runs either way.
		if (bean!=null&&position<mTaskList.size()&&String.valueOf(bean.getDocUser_ID()).equals(mTaskList.get(position).getDocUser_ID())){
			mTaskList.get(position).setTempFileName(bean.getDocFileName());
			mTaskList.get(position).setTempFileUrl(bean.getDocFileUrl());
		}
		mAdapter.notifyDataSetChanged();
	}
}
