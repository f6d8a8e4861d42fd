/*
 * Shows the user's personal groups as single-choice rows. initData binds an empty list to
 * GroupAddToAdapter and gets the HttpMethods instance, which initEvent then needs to send
 * getMyGroup. The reply is parsed into maps holding Group_ID, GroupName and a false state flag.
 * Taps go through selectMyGroup, which keeps at most one row selected and calls the optional
 * listener.
 */
package com.jaltelor.imc.group;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.presenter.GroupAddToAdapter;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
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

/**
 * 选择个人群组
 */
public class AddToMyGroupFragment extends BaseFragment{
	private ListView mListView;
	public GroupAddToAdapter mAdapter;
	public List<Map<String, Object>> mList;
	private HttpMethods mHttpMethods;
	/**
	 * -1 means no row is selected; otherwise it is the one row whose state is true.
	 */
	public int mOldPosition = -1;
	private OnFirstClickListener mFirstClickListener;
	@Override
	public View initView(LayoutInflater inflater) {
		View root = inflater.inflate(R.layout.fragment_group_add_to_my, null);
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
				selectMyGroup(position);
			}
		});
	}

	/**
	 * Tapping a new row moves the selection, so with row 1 selected a tap on row 3 sets 1 false
	 * and 3 true. Tapping the selected row clears it and resets mOldPosition to -1. The listener
	 * fires after every tap.
	 */
	private void selectMyGroup(int position) {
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
		if(mFirstClickListener != null) mFirstClickListener.onClick();
	}

	private void sendRequest() {
		MySubscriber subscriber = new MySubscriber() {
			@Override
			protected void onResponse(String response) {
				// Rows are appended to mList, the list the adapter was built with, so
				// notifyDataSetChanged below is enough to show them.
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
		};
		Observable<ResponseBody> observable = mHttpMethods.getMoreService().getMyGroup(MyConfig.USER_ID,MyConfig.UNIT_ID,MyConfig.SESSION_ID);
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	public interface OnFirstClickListener{
		void onClick();
	}
	public void setOnFirstClickListener(OnFirstClickListener listener){
		mFirstClickListener = listener;
	}
}
