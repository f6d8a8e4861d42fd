/*
 * Single-select list of discussion groups: tapping a row returns that group's id and name to the
 * calling activity and closes it.
 */
package com.jaltelor.imc.group.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelor.imc.group.BaseDiscussFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 单选讨论群组
 */
public class SelectOneDiscussGroupFragment extends BaseDiscussFragment {
    @Override
    protected void onListViewItemClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                // The id is negated, so Group_ID 15 is returned as -15; the cast requires Group_ID
                // to be stored as an Integer.
                map.put("id", -(Integer) mList.get(position).get("Group_ID"));
                map.put("name", mList.get(position).get("GroupName"));
                Intent intent = getActivity().getIntent();
                intent.putExtra("map", (Serializable) map);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }
}
