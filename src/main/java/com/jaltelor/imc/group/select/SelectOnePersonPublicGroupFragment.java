/*
 * Single-select over public-group people: the chosen id and name go back to the calling activity,
 * and picking the current user is refused.
 */
package com.jaltelor.imc.group.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaltelor.imc.group.BasePublicGroupFragment;
import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共群组 单选
 */
public class SelectOnePersonPublicGroupFragment extends BasePublicGroupFragment {
    @Override
    protected void onViewClick(UnitGroupBean object, View v) {
        int id = object.getID();
        // USER_ID is parsed as an int for the comparison, and a non-numeric value throws
        // NumberFormatException. Choosing oneself shows a toast and keeps the screen open.
        if (id == (Integer.parseInt(MyConfig.USER_ID))) {
            MyConfig.makeToast("您不可以选择自己进行对话！");
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("id", id);
            map.put("name", object.getName());
            Intent intent = getActivity().getIntent();
            intent.putExtra("map", (Serializable) map);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }
}
