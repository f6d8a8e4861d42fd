package com.jaltelor.imc.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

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
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", id);
			map.put("name", bean.getName());
			// The choice goes back on the launching intent under "map" with RESULT_OK, and then
			// this screen closes.
			Intent intent = getActivity().getIntent();
			intent.putExtra("map", (Serializable)map);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
	}
}
