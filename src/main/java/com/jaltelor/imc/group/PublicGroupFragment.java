package com.jaltelor.imc.group;

import android.view.View;

import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.util.dialog.popwindow.GroupPopupWindow;
import com.jaltelor.imc.util.utils.MyConfig;

/**
 * 公共群组
 */
public class PublicGroupFragment extends BasePublicGroupFragment{
	
	@Override
	protected void onViewClick(UnitGroupBean bean, View v) {
		int id = bean.getID();
			// Choosing yourself is refused. USER_ID must parse as an integer, or this throws.
			if(id == Integer.parseInt(MyConfig.USER_ID)){
				MyConfig.makeToast("您不可以选择自己进行对话！");
				return;
			}
			// GroupActivity is not opened for a result: as on the unit tab, anyone else gets the popup.
			new GroupPopupWindow(getActivity(), id, bean.getName(), v).getPopupWindow();
	}
}
