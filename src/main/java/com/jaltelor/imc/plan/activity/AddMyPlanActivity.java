/*
 * Opens the add-plan screen in personal mode. The receiver is fixed to the logged-in user, the
 * public and person rows are hidden, and the reminder row starts SelectRemindTimeActivity with
 * request code 3. The chosen reminder list comes back through onActivityResult, which turns it
 * into the label shown in mRemindTextTv.
 */
package com.jaltelor.imc.plan.activity;

import android.content.Intent;
import android.view.View;

import com.jaltelor.imc.plan.presenter.AddMyPlanPresenterImpl;
import com.jaltelor.imc.schedule.activity.SelectRemindTimeActivity;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class AddMyPlanActivity extends BaseAddPlanActivity{
	@Override
	protected void setPresenter() {
		mPresenter = new AddMyPlanPresenterImpl(AddMyPlanActivity.this);
	}
	
	@Override
	protected void handleArgument() {
		mReceiveUserIds = MyConfig.USER_ID;
		mReceiveUserNames = MyConfig.USER_NAME;
		mPersonTv.setText(mReceiveUserNames);
		mPersonTv.setEnabled(false);
		mPublicLl.setVisibility(View.GONE);
		mPersonLl.setVisibility(View.GONE);
		mMyTv.setVisibility(View.VISIBLE);
		mTitleTv.setText("添加个人事务");
		mRemindRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean endTime = !mEndTime.equals("");
				Intent intent = new Intent(AddMyPlanActivity.this, SelectRemindTimeActivity.class);
				intent.putExtra("list", (Serializable)mHasSelRemindList);
				intent.putExtra("endTime", endTime);
				// When no end time is set, the reminder screen gets the current time, formatted
				// without seconds.
				intent.putExtra("time", endTime ? mEndTime : MyDateFormat.getDateTimeFormatNoSecond().format(new Date()));
				startActivityForResult(intent, 3);
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK &&  requestCode == 3) {
			mHasSelRemindList = (List<String>) intent.getSerializableExtra("list");
			String str = "";
			customDate = "";
			// An empty list leaves str as "", which clears the label.
			if (mHasSelRemindList.size() > 0) {
				String joined = "";
				for (int i = 0; i < mHasSelRemindList.size(); i++) {
					str = mHasSelRemindList.get(i);
					//把"开始时"改为"正点提醒"
					if (str.equals("开始时")) {
						str = "正点提醒";
					}
					// 自定义日期时直接显示该日期
					if (str.contains("-")) {
						customDate = str;
						break;
					}
					if (joined.equals("")) {
						joined = str;
					} else {
						joined = joined + "," + str;
					}
				}
				// For example, ["开始时", "A"] gives joined "正点提醒,A", which becomes the label.
				if (customDate.equals("")) {
					str = joined;
				}
			}
			mRemindTextTv.setText(str);
		}
	}
}
