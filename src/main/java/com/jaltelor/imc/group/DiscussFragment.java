/*
 * Opens MainActivity for a tapped discussion group from either list, passing a map with the
 * group's id and name as the selectMap extra.
 */
package com.jaltelor.imc.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jaltelor.imc.main.MainActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 讨论群组
 */
public class DiscussFragment extends BaseDiscussFragment{

	@Override
	protected void onListViewItemClick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = new HashMap<String, Object>();
				// The id is negated, so Group_ID 12 is sent as -12. The cast requires Group_ID to
				// be stored as an Integer; any other type throws ClassCastException.
				map.put("id", 0-(Integer)mList.get(position).get("Group_ID"));
				map.put("name", mList.get(position).get("GroupName"));
				Intent intent = new Intent(getActivity(), MainActivity.class);
				// The cast to Serializable holds because the map is a HashMap.
				intent.putExtra("selectMap", (Serializable)map);
				startActivity(intent);
			}
		});

		// Same handling for rows of the VIP list, with the values read from mVipList.
		mListView_vip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", 0-(Integer)mVipList.get(position).get("Group_ID"));
				map.put("name", mVipList.get(position).get("GroupName"));
				Intent intent = new Intent(getActivity(), MainActivity.class);
				intent.putExtra("selectMap", (Serializable)map);
				startActivity(intent);
			}
		});
	}
}
