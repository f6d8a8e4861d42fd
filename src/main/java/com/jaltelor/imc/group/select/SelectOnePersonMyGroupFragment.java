/*
 * Single-select over personal-group members: tapping a member returns their User_ID and UserName
 * to the calling activity as the map extra, then finishes it.
 */
package com.jaltelor.imc.group.select;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.jaltelor.imc.group.BaseMyGroupFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的群组  单选
 */
public class SelectOnePersonMyGroupFragment extends BaseMyGroupFragment {
    @Override
    protected void expandableListViewClick() {
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Map<String, Object> map = new HashMap<>();
                // The id is passed on exactly as the base fragment stored it, without the negation
                // used for discussion groups.
                map.put("id", mChildList.get(groupPosition).get(childPosition).get("User_ID"));
                map.put("name", mChildList.get(groupPosition).get(childPosition).get("UserName"));
                Intent intent = getActivity().getIntent();
                intent.putExtra("map", (Serializable) map);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                // Returning false leaves the click unconsumed, though the activity is already
                // finishing.
                return false;
            }
        });
    }
}
