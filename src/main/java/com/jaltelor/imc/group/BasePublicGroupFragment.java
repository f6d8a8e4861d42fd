/*
 * Base for the public group tab. It creates a root UnitGroupBean at layer 0 with ID 0 and passes
 * it, with the container layout, to PublicGroupContentUtil, which builds the content. Person
 * clicks reported by that helper go to the abstract onViewClick.
 */
package com.jaltelor.imc.group;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.group.presenter.PublicGroupContentUtil;
import com.jaltelor.imc.group.view.GroupView;
import com.jaltelor.imc.util.base.BaseFragment;

import java.util.List;
import java.util.Map;

/**
 * 公共群组
 */
public abstract class BasePublicGroupFragment extends BaseFragment implements GroupView{
	private LinearLayout mLl;
	private UnitGroupBean mUnitGroupBean;
	private PublicGroupContentUtil mPublicGroupContentUtil;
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
		mPublicGroupContentUtil = new PublicGroupContentUtil(mLl, mUnitGroupBean);
	}

	@Override
	protected void initEvent() {
		// Must run after initData, because the helper is created there.
		mPublicGroupContentUtil.setOnPersonClickListener(new PublicGroupContentUtil.OnPersonClickListener() {
			
			@Override
			public void onPersonClick(UnitGroupBean bean, View v) {
				onViewClick(bean, v);
			}
		});
	}

	/**
	 * Left empty: this tab gets its content from PublicGroupContentUtil, not from a GroupView
	 * response.
	 */
	@Override
	public void getResponse(List<Map<String, Object>> parentList,
			List<List<Map<String, Object>>> childList) {
		
	}
	protected abstract void onViewClick(UnitGroupBean bean, View v);
}
