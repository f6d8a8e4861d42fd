/*
 * Lets the user pick exactly one person from the unit group list and sends that choice back to the
 * calling activity as its result, refusing the signed-in user.
 */
package com.jaltelor.imc.group.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaltelor.imc.group.BaseUnitGroupFragment;
import com.jaltelor.imc.group.model.UnitGroupBean;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择一个人进行对话UnitGroupFragment----!!!!!只能选一个    独有的
 *
 */

public class SelectOnePersonUnitGroupFragment extends BaseUnitGroupFragment {

    @Override
    protected void onViewClick(final UnitGroupBean bean, View v) {

        int id = bean.getID();
        // USER_ID is kept as a string and must parse as an int here, because Integer.parseInt
        // throws NumberFormatException on anything else.
        if (id == Integer.parseInt(MyConfig.USER_ID)) {
            MyConfig.makeToast("您不可以选择自己进行对话！");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("name", bean.getName());

        // The id and name go back in the activity's own starting intent under the key map; the
        // cast works because HashMap implements Serializable.
        Intent intent = getActivity().getIntent();
        intent.putExtra("map", (Serializable) map);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
