/*
 * Base for the personal group tab, shown as an expandable list of parent rows with child rows.
 * MyGroupPresenterImpl gets this fragment as its GroupView, is asked for data through
 * sendOuterRequest, and answers through getResponse. Subclasses add the click handling in
 * expandableListViewClick.
 */
package com.jaltelor.imc.group;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.presenter.GroupPresenter;
import com.jaltelor.imc.group.presenter.MyGroupExpandableAdapter;
import com.jaltelor.imc.group.presenter.MyGroupPresenterImpl;
import com.jaltelor.imc.group.view.GroupView;
import com.jaltelor.imc.util.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseMyGroupFragment extends BaseFragment implements GroupView{
	protected ExpandableListView mExpandableListView;
	public List<Map<String, Object>> mParentList;
	public List<List<Map<String, Object>>> mChildList;
	private MyGroupExpandableAdapter mAdapter;
	private GroupPresenter mPresenter;
	@Override
	public View initView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_group_my, null);
		return root;
	}

	@Override
	protected void initFindViewById(View root) {
		mExpandableListView = (ExpandableListView) root.findViewById(R.id.expandableListView);
	}

	@Override
	public void initData() {
		mParentList = new ArrayList<Map<String,Object>>();
		mChildList = new ArrayList<List<Map<String,Object>>>();
		// Removes the default expand indicator and draws the divider drawable between rows.
		mExpandableListView.setGroupIndicator(null);  
		Drawable divider = getResources().getDrawable(R.drawable.divider);
		mExpandableListView.setDivider(divider);
		mAdapter = new MyGroupExpandableAdapter(mParentList, mChildList, getActivity());
		mExpandableListView.setAdapter(mAdapter);
		mPresenter = new MyGroupPresenterImpl(this);
	}

	@Override
	protected void initEvent() {
		expandableListViewClick();
		mPresenter.sendOuterRequest();
	}
	public void sendRequest(){
		mPresenter.sendOuterRequest();
	}

	@Override
	public void getResponse(List<Map<String, Object>> parentList,
			List<List<Map<String, Object>>> childList) {
		// Both lists are refilled in place so the adapter keeps its references, and child list i
		// stays paired with parent row i. Subclasses rely on this pairing when they index
		// mChildList by group position.
		this.mParentList.clear();
		this.mChildList.clear();
		this.mParentList.addAll(parentList);
		this.mChildList.addAll(childList);
		mAdapter.notifyDataSetChanged();
	}
	protected abstract void expandableListViewClick();
}
