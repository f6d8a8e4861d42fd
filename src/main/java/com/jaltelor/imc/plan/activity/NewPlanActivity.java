/*
 * Hosts two tabbed list pages in one frame container: the fragment at index 0 belongs to the plan
 * title and the one at index 1 to the meeting title. It also offers an add menu. initData picks
 * the starting tab from the "action" extra, marks the matching title selected and adds only that
 * fragment; the other fragment is created on the first tap of its title. The title click handlers
 * keep each title's selected state in step with the shown fragment, and onActivityResult relies on
 * that state to reload the visible page.
 */
package com.jaltelor.imc.plan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.stuff.StuffFragmentFactory;
import com.jaltelor.imc.plan.activity.fragment.BasePlanFragment;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ScheduleAddDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.umeng.analytics.MobclickAgent;

public class NewPlanActivity extends BaseActivity {
	private LinearLayout mReturnLl;
	private FragmentTransaction transaction;
	private StuffFragmentFactory mFactory;
	/**
	 * Slot 0 holds the plan page and slot 1 the meeting page; a slot stays null until its tab is
	 * first shown.
	 */
	private BasePlanFragment[] mFragments;
	private ScheduleAddDialogFragment mNoticeHandleDialogFragment;
	private TextView mPlanTv, mMeetingTv;

	private ImageView mAddIv;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK) {
			// The selected title tells which page is visible: with the plan title selected slot 0
			// reloads, otherwise slot 1. Only RESULT_OK triggers this, for example a return from
			// the meeting screen started with request code 107.
			mFragments[mPlanTv.isSelected() ? 0 : 1].sendRequest();
		}
	
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_new_plan);
	}

	@Override
	protected void initFindView() {
		mReturnLl = findViewById(R.id.ll_return);
		mAddIv = findViewById(R.id.iv_add);
		mPlanTv = findViewById(R.id.tv_plan_title);
		mMeetingTv = findViewById(R.id.tv_meeting_title);
	}

	@Override
	public void initData() {
		mFragments = new BasePlanFragment[2];
		mFactory = new StuffFragmentFactory();
		boolean fromMeeting = false;
		if (getIntent().hasExtra("action")) {
			// Any other action value, or no extra at all, leaves the plan page as the start page.
			fromMeeting = getIntent().getStringExtra("action")
					.equals("FROM_MEETING");
		}
		mMeetingTv.setSelected(fromMeeting);
		mPlanTv.setSelected(!fromMeeting);
		setDefaultFragment(fromMeeting ? 1 : 0);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mReturnLl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPlanTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title of the page already showing does nothing; a hidden fragment
				// passes on to be shown again.
				if (mFragments[0] != null) {
					if (!mFragments[0].isHidden()) {
						return;
					}
				}
				transaction = getSupportFragmentManager().beginTransaction();
				if (mFragments[0] == null) {
					mFragments[0] = mFactory.createPlanFragment(0);
					transaction.add(R.id.frame_layout_plan, mFragments[0]);
				}
				transaction.show(mFragments[0]);
				transaction.hide(mFragments[1]).commit();
				mPlanTv.setSelected(true);
				mMeetingTv.setSelected(false);
			}
		});

		mMeetingTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFragments[1] != null) {
					if (!mFragments[1].isHidden()) {
						return;
					}
				}
				transaction = getSupportFragmentManager().beginTransaction();

				// An existing fragment is shown again with its state intact rather than adding a
				// second copy to the container.
				if (mFragments[1] != null) {
					transaction.show(mFragments[1]);
					transaction.hide(mFragments[0]).commit();
				} else {
					mFragments[1] = mFactory.createPlanFragment(1);
					transaction.add(R.id.frame_layout_plan, mFragments[1]);
					transaction.show(mFragments[1]);
					transaction.hide(mFragments[0]).commit();
				}
				mPlanTv.setSelected(false);
				mMeetingTv.setSelected(true);
			}
		});
		mAddIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		MobclickAgent.onEvent(this, "into_MyPlanListActivity",
				MyConfig.getMapUM());
	}

	private void showAddDialog() {
		// A fresh dialog is built on every tap of the add icon.
		mNoticeHandleDialogFragment = new ScheduleAddDialogFragment();
		mNoticeHandleDialogFragment.show(getSupportFragmentManager(),
				"makeSure");
		Bundle bundle = new Bundle();
		bundle.putInt("id", 0);
		mNoticeHandleDialogFragment.setArguments(bundle);
		getFragmentManager().executePendingTransactions();
		mNoticeHandleDialogFragment.setCancelable(true);
		mNoticeHandleDialogFragment
				.setOnTransmitClickListener(new ScheduleAddDialogFragment.OnTransmitClickListener() {
					@Override
					public void toAdd(int id) {
						mNoticeHandleDialogFragment.dismiss();
						// Choice 1 opens the personal plan screen and 2 the push plan screen,
						// neither waiting for a result. Only 3 starts the meeting screen for a
						// result, so only that path can reach the reload in onActivityResult. Any
						// other id just closes the dialog.
						switch (id) {
						case 1:
							Intent intent = new Intent();
							intent.setClass(NewPlanActivity.this,
									AddMyPlanActivity.class);
							startActivity(intent);

							break;
						case 2:
							startActivity(new Intent(NewPlanActivity.this,
									PushPlanActivity.class));
							break;
						case 3:
							startActivityForResult(new Intent(NewPlanActivity.this,
									AddMeetingActivity.class),107);
							break;
						}
					}
				});
	}

	/*
	 * 设置默认显示页面
	 */
	private void setDefaultFragment(int i) {
		// Runs from initData and puts only the start page's fragment into the container; the other
		// slot is left null for the title click handlers to fill.
		transaction = getSupportFragmentManager().beginTransaction();
		mFragments[i] = mFactory.createPlanFragment(i);
		transaction.add(R.id.frame_layout_plan, mFragments[i]).commit();
	}
}
