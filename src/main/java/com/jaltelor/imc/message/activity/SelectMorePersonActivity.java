/*
 * Lets the user revise recipient picks group by group and hands the final list to the message edit
 * screen. initData sorts the incoming "listSend" entries by their "from" value into unit, public
 * and personal lists, keeps unsourced entries apart, and shows a count for each group. Tapping a
 * group row creates that group's fragment once, seeded with its list, and shows it in the shared
 * container; the fragment's onSelect callback refreshes that group's count. When the edit screen
 * returns RESULT_OK, this screen closes with RESULT_OK as well.
 */
package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.select.SelectMultiPersonMyGroupFragment;
import com.jaltelor.imc.group.select.SelectMultiPersonPublicGroupFragment;
import com.jaltelor.imc.group.select.SelectMultiPersonUnitGroupFragment;
import com.jaltelor.imc.message.view.OnSelectListener;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * First step of picking recipients. Earlier picks are split across unit, shared and personal
 * groups. On finish, the picks of every group are merged, de-duplicated and sent to the
 * message edit screen.
 */
public class SelectMorePersonActivity extends BaseActivity {

	/**
	 * Request code for the edit screen; onActivityResult reacts only to this code paired with
	 * RESULT_OK.
	 */
	protected static final int REQUEST_CODE = 1;

	/**已选联系人*/
	protected List<Map<String,Object>> mSendList;
	private LinearLayout mReturnLl;
	/**单位联系人 人脉通信录*/
	private RelativeLayout mUnitRl;
	/**共享组 本公司联系人*/
	private RelativeLayout mPublicRl;
	/**自建组 个人联系人*/
	private RelativeLayout mPersonRl;
	/**完成*/
	private TextView mSureTv;
	/**单位/人脉 已选人数*/
	private TextView mUnitTv;
	/**共享*/
	private TextView mPublicTv;
	/**个人*/
	private TextView mPersonTv;
	/**单位组*/
	private SelectMultiPersonUnitGroupFragment mSelectMultiPersonUnitGroupFragment;
	/**共享组*/
	private SelectMultiPersonPublicGroupFragment mSelectMultiPersonPublicGroupFragment;
	/**个人组*/
	private SelectMultiPersonMyGroupFragment mSelectMultiPersonMyGroupFragment;

	/**
	 * Earlier picks whose "from" is "unitGroup"; they seed the unit fragment and are used as they
	 * are if that fragment is never opened.
	 */
	private List<Map<String, Object>> mUnitList;

	private List<Map<String, Object>> mPublicList;

	private List<Map<String, Object>> mMyList;

	/**
	 * Earlier picks with no "from" key; no group page shows them, but getAllSelectPerson appends
	 * them to the final list on every finish.
	 */
	private List<Map<String, Object>> mOtherList;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: backing out of the edit screen leaves this screen open with its
		// picks.
		if(resultCode==RESULT_OK&&requestCode==REQUEST_CODE){
			this.setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_select_more_person_first);
	}


	@Override
	protected void initFindView() {
		mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
		mUnitRl = (RelativeLayout) findViewById(R.id.rl_unit);
		mPublicRl = (RelativeLayout) findViewById(R.id.rl_public);
		mPersonRl = (RelativeLayout) findViewById(R.id.rl_person);
		mSureTv = (TextView) findViewById(R.id.tv_sure);
		mUnitTv = (TextView) findViewById(R.id.tv_num_unit);
		mPublicTv = (TextView) findViewById(R.id.tv_num_public);
		mPersonTv = (TextView) findViewById(R.id.tv_num_person);
	}

	@Override
	public void initData() {
		// The lists start empty, so the counts stay hidden and merging still works when no bundle
		// is passed.
		mSendList = new ArrayList<Map<String, Object>>();
		mUnitList = new ArrayList<Map<String, Object>>();
		mPublicList = new ArrayList<Map<String, Object>>();
		mMyList = new ArrayList<Map<String, Object>>();
		mOtherList = new ArrayList<Map<String, Object>>();

		getPersonInfoFromArgument();

		showSelectNum(mUnitList,mUnitTv);
		showSelectNum(mPublicList,mPublicTv);
		showSelectNum(mMyList,mPersonTv);

	}

	private void getPersonInfoFromArgument() {
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("extra");
		if(bundle!=null){
			// mSendList is replaced by the passed list here; finishing clears and refills it, so
			// this content serves only as the source for sorting.
			mSendList =  (List<Map<String, Object>>) bundle.get("listSend");
			//已选人进行分类
			//从已选人数中获取 从哪里选择过来的人
			//然后按这个分类
			for(Map<String, Object> map:mSendList){
				// Example: "unitGroup" goes to mUnitList, "publicGroup" to mPublicList, any other
				// string to mMyList, and a map without the key to mOtherList.
				if(map.containsKey("from")){
					String from = (String) map.get("from");

					if(from.equals("unitGroup")){
						//单位组
						mUnitList.add(map);
					}else if((from.equals("publicGroup"))){
						mPublicList.add(map);
					}else{
						mMyList.add(map);
					}
				}else{
					mOtherList.add(map);
				}
			}
		}
	}

	@Override
	protected void initEvent() {
		mReturnLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectMorePersonActivity.this.finish();
			}
		});
		mUnitRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment is built and added only on the first tap, so later taps reshow the
				// same instance with its selections; its arguments carry mUnitList as the starting
				// picks.
				if(mSelectMultiPersonUnitGroupFragment==null){
					mSelectMultiPersonUnitGroupFragment = new SelectMultiPersonUnitGroupFragment();
					Bundle bundle  = new Bundle();
					bundle.putSerializable("listSend", (Serializable)mUnitList);
					mSelectMultiPersonUnitGroupFragment.setArguments(bundle);
					mSelectMultiPersonUnitGroupFragment.setOnSelectListener(new OnSelectListener() {
						@Override
						public void onSelect() {
							// The badge counts the fragment's getList result rather than
							// mUnitList, so it follows the selection on the page.
							List<Map<String, Object>> list = mSelectMultiPersonUnitGroupFragment.getList();
							showSelectNum(list, mUnitTv);
						}
					});
					addFragment(mSelectMultiPersonUnitGroupFragment);
				}
				showFragment(mSelectMultiPersonUnitGroupFragment);
			}
		});
		mPublicRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same create-once-then-show pattern as the unit row, seeded with mPublicList.
				if(mSelectMultiPersonPublicGroupFragment==null){
					mSelectMultiPersonPublicGroupFragment = new SelectMultiPersonPublicGroupFragment();
					Bundle bundle  = new Bundle();
					bundle.putSerializable("listSend", (Serializable)mPublicList);
					mSelectMultiPersonPublicGroupFragment.setArguments(bundle);
					mSelectMultiPersonPublicGroupFragment.setOnSelectListener(new OnSelectListener() {
						@Override
						public void onSelect() {
							List<Map<String, Object>> list = mSelectMultiPersonPublicGroupFragment.getList();
							showSelectNum(list, mPublicTv);
						}
					});
					addFragment(mSelectMultiPersonPublicGroupFragment);
				}
				showFragment(mSelectMultiPersonPublicGroupFragment);
			}
		});
		mPersonRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mSelectMultiPersonMyGroupFragment==null){
					mSelectMultiPersonMyGroupFragment = new SelectMultiPersonMyGroupFragment();
					Bundle bundle  = new Bundle();
					bundle.putSerializable("listSend", (Serializable)mMyList);
					mSelectMultiPersonMyGroupFragment.setArguments(bundle);
					mSelectMultiPersonMyGroupFragment.setOnSelectListener(new OnSelectListener() {
						@Override
						public void onSelect() {
							List<Map<String, Object>> list = mSelectMultiPersonMyGroupFragment.getList();
							showSelectNum(list, mPersonTv);
						}
					});
					addFragment(mSelectMultiPersonMyGroupFragment);
				}
				showFragment(mSelectMultiPersonMyGroupFragment);
			}
		});
		mSureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将所有选中的人取出 放到mSendList
				mSendList.clear();

				// The clear just above stops repeated taps on finish from stacking copies of the
				// same picks.
				getAllSelectPerson();

			}
		});
	}

	/**
	 * 将所有选中的人取出 放到mSendList
	 */
	private void getAllSelectPerson() {
		// An opened group contributes its page's picks. An unopened group contributes its
		// earlier picks. Entries without a source are kept as well.
		if(mSelectMultiPersonPublicGroupFragment!=null){
			List<Map<String, Object>> list = mSelectMultiPersonPublicGroupFragment.getList();
			for(int i=0;i<list.size();i++){
				mSendList.add(list.get(i));
			}
		}else{
			mSendList.addAll(mPublicList);
		}
		if(mSelectMultiPersonMyGroupFragment!=null){
			List<Map<String, Object>> list = mSelectMultiPersonMyGroupFragment.getList();
			for(int i=0;i<list.size();i++){
				mSendList.add(list.get(i));
			}
		}else{
			mSendList.addAll(mMyList);
		}

		if(mSelectMultiPersonUnitGroupFragment!=null){
			List<Map<String, Object>> list = mSelectMultiPersonUnitGroupFragment.getList();
			for(int i=0;i<list.size();i++){
				mSendList.add(list.get(i));
			}
		}else{
			mSendList.addAll(mUnitList);
		}
		// The merge order is public, personal, unit, then unsourced; de-duplication keeps the
		// first copy, so the earliest of these sources supplies the kept map.
		mSendList.addAll(mOtherList);
		// An empty merge only shows a toast and stays on this screen.
		if(mSendList.size()>0){
			//列表至少一个人
			removeRepeatFromListSend();
			sendListSend();
		}else{
			MyConfig.makeToast("请选人");
		}
	}


	private void addFragment(Fragment fragment) {
		// Each fragment goes into the fl_all container once; after that, callers only show it.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_all, fragment).commit();

	}

	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().show(fragment).commit();
	}


	/**
	 * Keeps the first map for each User_ID, compared as strings. Example: with IDs 5, 7, 5, at i=0
	 * the entry at j=2 matches and is removed, and j steps back so no entry is skipped, giving 5,
	 * 7. A missing User_ID becomes "null", so all maps lacking it collapse into one.
	 */
	protected void removeRepeatFromListSend() {
		// 将已选人中的重复项移除
		for(int i=0;i<mSendList.size();i++){
			for(int j=i+1;j<mSendList.size();j++){
				String i1 = "" + mSendList.get(i).get("User_ID");
				String j1 = "" + mSendList.get(j).get("User_ID");
				if(j1.equals(i1)){
					mSendList.remove(j);
					j--;
				}
			}
		}
	}

	/**
	 * 点击完成之后
	 * 进入短信编辑界面
	 */
	protected void sendListSend() {
		// The merged list goes as the "listSend" extra, started for REQUEST_CODE so that
		// onActivityResult can close this screen when the edit screen returns RESULT_OK.
		Intent intent = new Intent(this,MasMessageDetailActivity.class);
		intent.putExtra("listSend", (Serializable)mSendList);
		startActivityForResult(intent, REQUEST_CODE);
	}


	/**
	 * 展示相应组的选择人数
	 * @param list
	 * @param tv
	 */
	private void showSelectNum(List<Map<String, Object>> list,TextView tv){
		// Example: a list of 3 shows "已选择3人"; an empty list hides the label instead of showing
		// zero.
		if(list.size()>0){
			if(tv.getVisibility()==View.GONE){
				tv.setVisibility(View.VISIBLE);
			}
			tv.setText("已选择"+list.size()+"人");
		}else{
			tv.setVisibility(View.GONE);
		}
	}
}
