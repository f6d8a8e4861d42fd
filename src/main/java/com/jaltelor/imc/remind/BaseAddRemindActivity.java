/*
 * Base screen for creating or changing a reminder from a title, start time, repeat mode, alert
 * times and address. initData runs subclass setData, then setPresenter, then builds the repeat
 * tabs, so subclasses can prefill mRepeat and other fields before the tabs read them. Alert times
 * are picked in SelectRemindTimeActivity and come back through onActivityResult. Confirming checks
 * the form, disables the button and hands the bean to mPresenter. The addSucceed and addFailed
 * callbacks re-enable it and show the subclass's mSuccess or mFail text.
 */
package com.jaltelor.imc.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.presenter.AddRemindPresenter;
import com.jaltelor.imc.remind.view.AddRemindView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.SelectDateTimeDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAddRemindActivity extends BaseActivity implements AddRemindView {

    private LinearLayout mReturnLl;
    private TextView mSureTv;
    protected EditText mTitleEdt;
    private RelativeLayout mTimeRl;
    private RelativeLayout mRemindRl;
    protected EditText mContentEdt;
    protected TextView mTimeTv;
    protected EditText mAddressEdt;
    protected TextView mRemindTimeTv;
    private LinearLayout mSelectRepeatLl;
    protected TextView mTitleAllTv;

    private SelectDateTimeDialogFragment mDialogFragment;

    /**
     * Repeat mode labels. Each label's index is the value stored as IsRepeat.
     */
    public static final String[] REPEATS = {"一次","每天","每周","每月","每年"};

    /**
     * Alert-time text sent as TimeSpan. It stays null until a selection returns or a subclass sets
     * it, and getAllRemindBean refuses to save while it is null.
     */
    protected String mRemind;

    /**
     * Start date and time from the picker dialog. It is null until one is chosen or a subclass
     * fills it in.
     */
    protected String mTime;

    private TextView[] mRepeatTvs;

    private List<String[]> mRemindStrList;
    
    /**
     * Alert choices for one-off reminders. Each REMIND_ array lines up with REPEATS by its
     * position in mRemindStrList.
     */
    public static String[] REMIND_ONE_TIME = {"开始时","提前5分钟","提前15分钟","提前30分钟","提前1小时","提前3天",
            "提前1周"};
    private String[] REMIND_EVERY_DAY = {"正点提醒","提前5分钟","提前15分钟","提前30分钟","提前1小时","提前3小时","提前6小时"};
    private String[] REMIND_EVERY_WEEK = {"正点提醒","提前5分钟","提前15分钟","提前30分钟","提前1小时","提前1天","提前3天"};
    private String[] REMIND_EVERY_MONTH = {"正点提醒","提前5分钟","提前15分钟","提前30分钟","提前1小时","提前1天","提前3天","提前1周"};
    private String[] REMIND_EVERY_YEAR = {"正点提醒","提前1天","提前3天","提前1周","提前1个月"};

    /**
     * Index into REPEATS. It defaults to 0; getRepeatView selects its tab.
     */
    protected int mRepeat;

    private List<String> mSelectList;

    private static final int SELECT_CODE = 1;

    public static int[] EARLIER_EVERY_MONTH = {0,5,15,30,60,4320,10080};

    /**
     * Index of the selected repeat tab. It also chooses which REMIND_ list the alert picker
     * receives.
     */
    private int mOldPosition;

    protected AddRemindPresenter mPresenter;

    protected String mSuccess;
    protected String mFail;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Joins the returned choices with commas and maps "开始时" to "正点提醒". For example, 开始时 and
        // 提前5分钟 become "正点提醒,提前5分钟". A choice containing "-" replaces everything collected so far
        // and ends the loop.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_CODE) {
                mRemind = "";
                mSelectList = (List<String>) data.getSerializableExtra("selectList");
                for (int i = 0; i < mSelectList.size(); i++) {
                    String str = mSelectList.get(i);
                    if (str.equals("开始时")) {
                        str = "正点提醒";
                    }
                    if (str.contains("-")) {
                        mRemind = str;
                        break;
                    } else {
                        if (!mRemind.equals("")) {
                            str = mRemind + "," + str;
                        }
                        mRemind = str;
                    }
                }
                mRemindTimeTv.setText(mRemind);
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_add_remind);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mTitleEdt = (EditText) findViewById(R.id.edt_title);
        mTimeRl = (RelativeLayout) findViewById(R.id.rl_time);
        mRemindRl = (RelativeLayout) findViewById(R.id.rl_remind_time);
        mContentEdt = (EditText) findViewById(R.id.edt_content);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mRemindTimeTv = (TextView) findViewById(R.id.tv_remind_time);
        mTitleAllTv = (TextView) findViewById(R.id.tv_title_all);
        mSelectRepeatLl = (LinearLayout) findViewById(R.id.ll_select_repeat);
        mAddressEdt = (EditText) findViewById(R.id.edt_address);
    }

    @Override
    public void initData() {
        // Order matters here. setData may set mRepeat and the bell id, setPresenter may read that
        // id, and getRepeatView selects the tab at mRepeat.
        setData();
        setPresenter();
        mSelectList = new ArrayList<>();
        getRepeatView();
    }

    protected abstract void setData() ;

    protected abstract void setPresenter();

    /**
     * Builds five repeat tabs. The loop bound of 5 matches REPEATS and mRemindStrList, so mRepeat
     * must be 0 to 4 when this runs.
     */
    private void getRepeatView() {
        mRemindStrList = new ArrayList<>();
        mRemindStrList.add(REMIND_ONE_TIME);
        mRemindStrList.add(REMIND_EVERY_DAY);
        mRemindStrList.add(REMIND_EVERY_WEEK);
        mRemindStrList.add(REMIND_EVERY_MONTH);
        mRemindStrList.add(REMIND_EVERY_YEAR);
        mRepeatTvs = new TextView[5];
        for (int i = 0; i < 5; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_select_remind_repeat, mSelectRepeatLl, false);
            final TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(REPEATS[i]);
            mRepeatTvs[i] = tv;
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab that is already selected does nothing. Otherwise the
                    // selection moves from the old tab to the new one.
                    if (position != mOldPosition) {
                        mRepeat = position;
                        mRepeatTvs[position].setSelected(true);
                        mRepeatTvs[mOldPosition].setSelected(false);
                        mOldPosition = position;
                    }
                }
            });
            mSelectRepeatLl.addView(view);
        }
        mRepeatTvs[mRepeat].setSelected(true);
        mOldPosition = mRepeat;
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllRemindBean remind = getAllRemindBean();
                if (remind != null) {
                    // Disabled so the same reminder is not sent twice while the request is
                    // pending. addSucceed and addFailed turn it back on.
                    mSureTv.setEnabled(false);
                    mPresenter.sendRequest(remind);
                }
            }
        });
        mTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTimeDialog();
            }
        });
        mRemindRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The alert picker gets the choices for the current repeat tab and the earlier
                // selection, so it can mark what was already picked.
                bundle.putSerializable("remind", (Serializable) mRemindStrList.get(mOldPosition));
                bundle.putSerializable("select", (Serializable) mSelectList);
                Intent intent = new Intent(BaseAddRemindActivity.this, SelectRemindTimeActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, SELECT_CODE);
            }
        });
    }

    /**
     * Checks the form in this order: title not empty, start time chosen, alert time chosen. At the
     * first failure it shows a toast and returns null. Content and address may be empty.
     */
    private AllRemindBean getAllRemindBean() {
        AllRemindBean allRemindBean = new AllRemindBean();
        allRemindBean.setIsRepeat(mRepeat);
        if (!mTitleEdt.getText().toString().equals("")) {
            allRemindBean.setBellEventName(mTitleEdt.getText().toString());
            allRemindBean.setBellContent(mContentEdt.getText().toString());
            if (mTime != null) {
                allRemindBean.setBellEventDate(mTime);
                if (mRemind != null) {
                    allRemindBean.setTimeSpan(mRemind);
                    allRemindBean.setBellAddress(mAddressEdt.getText().toString());
                    return allRemindBean;
                } else {
                    MyConfig.makeToast("请选择提醒时间");
                    return null;
                }

            } else {
                MyConfig.makeToast("请选择事件开始时间");
                return null;
            }
        } else {
            MyConfig.makeToast("请填写标题");
        }
        return null;
    }

    private void showSelectTimeDialog() {
        mDialogFragment = new SelectDateTimeDialogFragment();
        mDialogFragment.setOnSureListener(new SelectDateTimeDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(String date) {
                mTimeTv.setText(date);
                mTime = date;
            }
        });
        // setCancelable is applied after show has been called.
        mDialogFragment.show(this.getSupportFragmentManager(), "loginDialog");
        getFragmentManager().executePendingTransactions();
        mDialogFragment.setCancelable(true);
    }

    @Override
    public void addSucceed() {
        setResult(RESULT_OK);
        MyConfig.makeToast(mSuccess);
        finish();
        mSureTv.setEnabled(true);
    }

    @Override
    public void addFailed() {
        mSureTv.setEnabled(true);
        MyConfig.makeToast(mFail);
    }

}
