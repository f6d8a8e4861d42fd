/*
 * Base for the discussion group tab. It shows a regular group list and, only when MyConfig.isVIP
 * is set, a second VIP list with its sections made visible. DiscussPresenterImpl receives this
 * fragment as its DiscussView and reports back through getResponse and getResponseForVip, which
 * refill the lists the adapters hold. Subclasses attach the item click handling in
 * onListViewItemClick.
 */
package com.jaltelor.imc.group;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.presenter.DiscussGroupListViewAdapter;
import com.jaltelor.imc.group.presenter.DiscussGroupListViewVipAdapter;
import com.jaltelor.imc.group.presenter.DiscussPresenter;
import com.jaltelor.imc.group.presenter.DiscussPresenterImpl;
import com.jaltelor.imc.group.view.DiscussView;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 讨论群组
 */
public abstract class BaseDiscussFragment extends BaseFragment implements DiscussView{
	private ScrollView mSc_group;
	private LinearLayout mGroup_list;
	private LinearLayout mGroup_list_my;
	protected ListViewForScrollView mListView;
	protected ListViewForScrollView mListView_vip;
	private DiscussGroupListViewAdapter mAdapter;
	private DiscussGroupListViewVipAdapter mVipAdapter;
	public List<Map<String, Object>> mList;
	public List<Map<String, Object>> mVipList;
	private DiscussPresenter mPresenter;
	@Override
	public View initView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_group_discuss, null);
		return root;
	}

	@Override
	protected void initFindViewById(View root) {
		mSc_group = (ScrollView) root.findViewById(R.id.sc_group);
		mGroup_list = (LinearLayout) root.findViewById(R.id.allgroup_list);
		mGroup_list_my = (LinearLayout) root.findViewById(R.id.group_list_my);
		// Scrolls the outer scroll view back to the top.
		mSc_group.smoothScrollTo(0, 0);
		mListView = (ListViewForScrollView) root.findViewById(R.id.listView);
		mListView_vip = (ListViewForScrollView) root.findViewById(R.id.listView_vip);
	}

	@Override
	public void initData() {
		mList = new ArrayList<Map<String,Object>>();
		mVipList = new ArrayList<Map<String,Object>>();
		mAdapter = new DiscussGroupListViewAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		// The VIP adapter is created only in this branch, so getResponseForVip depends on
		// sendRequestForVip being sent under the same check in initEvent.
		if(MyConfig.isVIP){
			mGroup_list.setVisibility(View.VISIBLE);
			mGroup_list_my.setVisibility(View.VISIBLE);
			mVipAdapter = new DiscussGroupListViewVipAdapter(getActivity(), mVipList);
			mListView_vip.setAdapter(mVipAdapter);
		}
		mPresenter = new DiscussPresenterImpl(this);
	}

	@Override
	protected void initEvent() {
		onListViewItemClick();
		mPresenter.sendRequest();
		if(MyConfig.isVIP){
			mPresenter.sendRequestForVip();
		}
	}
	/**
	 * Refreshes only the regular list; the VIP list is not requested again.
	 */
	public void sendRequest(){
		mPresenter.sendRequest();
	}

	@Override
	public void getResponse(List<Map<String, Object>> mList) {
		// Clearing and refilling in place keeps the list object the adapter was built with, so
		// notifyDataSetChanged sees the new rows. Assigning a new list would leave the adapter
		// showing the old one.
		this.mList.clear();
		this.mList.addAll(mList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void getResponseForVip(List<Map<String, Object>> mVipList) {
		this.mVipList.clear();
		this.mVipList.addAll(mVipList);
		mVipAdapter.notifyDataSetChanged();
	}
	protected abstract void onListViewItemClick();
}
