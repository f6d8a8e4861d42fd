/*
 * Unit group tab: a click on another person opens a GroupPopupWindow, while a click on the current
 * user only shows a toast.
 */
package com.jaltelor.imc.group;

import android.view.View;

import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.util.dialog.popwindow.GroupPopupWindow;
import com.jaltelor.imc.util.utils.MyConfig;

/**
 * 单位群组
 */
public class UnitGroupFragment extends BaseUnitGroupFragment{
	
	@Override
	protected void onViewClick(UnitGroupBean bean, View v) {
		int id = bean.getID();
		// Integer.parseInt throws NumberFormatException if USER_ID is not numeric.
		if(id == Integer.parseInt(MyConfig.USER_ID)){
			MyConfig.makeToast("您不可以选择自己进行对话！");
			return;
		}
		String name = bean.getName();
		new GroupPopupWindow(getActivity(), id, name, v).getPopupWindow();
	}
}
