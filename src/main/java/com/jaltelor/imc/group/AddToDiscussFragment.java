/*
 * Lists discussion groups as single-choice rows. initData creates the list and adapter before
 * initEvent sends the request, so parsed rows land in the list the adapter already holds. Both the
 * cached text and the network reply go through handleResponse, which adds one map per group with a
 * false state flag. Each tap toggles that flag through selectDiscuss and then notifies the
 * optional listener.
 */
package com.jaltelor.imc.group;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.presenter.GroupAddToAdapter;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AddToDiscussFragment extends BaseFragment{
	private ListView mListView;
	public GroupAddToAdapter mAdapter;
	private HttpMethods mHttpMethods;
	public List<Map<String, Object>> mList;
	/**
	 * Index of the one row whose state is true, or -1 when no row is selected.
	 */
	public int mOldPosition = -1;
	private OnFirstClickListener mOnFirstClickListener;
	@Override
	public View initView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_group_add_to_discuss, null);
		return root;
	}

	@Override
	protected void initFindViewById(View root) {
		mListView = (ListView) root.findViewById(R.id.listView);
	}

	@Override
	public void initData() {
		mList = new ArrayList<Map<String,Object>>();
		mAdapter = new GroupAddToAdapter(mList, getActivity());
		mListView.setAdapter(mAdapter);
		mHttpMethods = HttpMethods.getInstance();
	}

	@Override
	protected void initEvent() {
		sendRequest();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectDiscuss(position);
			}
		});
	}

	/**
	 * Single-choice toggle: with nothing selected, tapping row 2 selects it; tapping row 4 next
	 * selects 4 and clears 2; tapping 4 again clears it and resets mOldPosition to -1. The
	 * listener runs after every tap, whether the tap selected or cleared a row.
	 */
	private void selectDiscuss(int position) {
		if(mOldPosition != -1){
			if(mOldPosition != position){
				mList.get(position).put("state", true);
				mList.get(mOldPosition).put("state", false);
				mOldPosition = position;
			}else{
				mList.get(position).put("state", false);
				mOldPosition = -1;
			}
		}else{
			mList.get(position).put("state", true);
			mOldPosition = position;
		}
		mAdapter.notifyDataSetChanged();
		if(mOnFirstClickListener != null) mOnFirstClickListener.onClick();
	}

	private void sendRequest() {
		Uri.Builder builder = new Uri.Builder();
		builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/DiscussGroup_GetList");
		builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
		builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
		// The built URL is handed to CacheSubscriber. The request itself does not use it: it goes
		// through getDiscussGroup with the session id.
		CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
			@Override
			protected void onResponse(String response) {
				handleResponse(response);
			}
			@Override
			protected void getCache(String cache) {
				handleResponse(cache);
			} 
		};
		Observable<ResponseBody> observable = mHttpMethods.getMoreService().getDiscussGroup(MyConfig.USER_ID, MyConfig.UNIT_ID,MyConfig.SESSION_ID);
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	/**
	 * Adds one map to mList for each object that JsonHandler passes to the callback, storing
	 * Group_ID and GroupName as strings. It then refreshes the adapter so the rows appear.
	 */
	private void handleResponse(String response) {
		JsonHandler jsonHandler = new JsonHandler(response, new JsonHandler.OnJsonHandler() {
			
			@Override
			public void handler(JSONObject jsonObj) throws JSONException {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Group_ID", jsonObj.getString("Group_ID"));
				map.put("GroupName", jsonObj.getString("GroupName"));
				map.put("state", false);
				mList.add(map);
			}
		});
		jsonHandler.handler();
		mAdapter.notifyDataSetChanged();
	} 
	public interface OnFirstClickListener{
		void onClick();
	}
	public void setOnFirstClickListener(OnFirstClickListener listener){
		mOnFirstClickListener = listener;
	}
}
