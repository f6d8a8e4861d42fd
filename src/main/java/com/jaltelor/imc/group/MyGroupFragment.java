/*
 * Personal group tab: tapping a member row opens a GroupPopupWindow for that member's User_ID and
 * UserName, read from the child list at the tapped group and child position.
 */
package com.jaltelor.imc.group;

import android.view.View;
import android.widget.ExpandableListView;

import com.jaltelor.imc.util.dialog.popwindow.GroupPopupWindow;

/**
 * 我的群组
 */
public class MyGroupFragment extends BaseMyGroupFragment{

	@Override
	protected void expandableListViewClick() {
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				int userId = (Integer) mChildList.get(groupPosition).get(childPosition).get("User_ID");
				String name = (String)mChildList.get(groupPosition).get(childPosition).get("UserName");
				new GroupPopupWindow(getActivity(), userId, name, v).getPopupWindow();
				// Returning false does not mark the click as handled.
				return false;
			}
		});
	}
	 
}
