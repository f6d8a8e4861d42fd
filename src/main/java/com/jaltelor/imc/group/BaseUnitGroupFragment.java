/*
 * Base for the unit group tab, built like the public tab but on UnitGroupContentUtil. initData
 * starts that helper from a root bean at layer 0 with ID 0 inside the container layout, and
 * initEvent forwards its person clicks to onViewClick for subclasses.
 */
package com.jaltelor.imc.group;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.group.presenter.UnitGroupContentUtil;
import com.jaltelor.imc.util.base.BaseFragment;

/**
 * 单位群组
 */
public abstract class BaseUnitGroupFragment extends BaseFragment {
	private LinearLayout mLl;
	private UnitGroupBean mUnitGroupBean;
	private UnitGroupContentUtil mUnitGroupContentUtil;
	@Override
	public View initView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_group_unit, null);
		return root;
	}

	@Override
	protected void initFindViewById(View root) {
		mLl = (LinearLayout) root.findViewById(R.id.ll);
	}

	@Override
	public void initData() {
		mUnitGroupBean = new UnitGroupBean();
		mUnitGroupBean.setLayer(0);
		mUnitGroupBean.setID(0);
		mUnitGroupContentUtil = new UnitGroupContentUtil(mLl, mUnitGroupBean);
	}

	@Override
	protected void initEvent() {
		// Depends on initData having created mUnitGroupContentUtil first.
		mUnitGroupContentUtil.setOnPersonClickListener(new UnitGroupContentUtil.OnPersonClickListener() {
			
			@Override
			public void onPersonClick(UnitGroupBean bean, View v) {
				onViewClick(bean, v);
			}
		});
	}
	protected abstract void onViewClick(UnitGroupBean bean, View v);
}
