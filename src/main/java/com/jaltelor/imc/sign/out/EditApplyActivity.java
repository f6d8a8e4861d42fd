/*
 * Lets the user edit an existing outing application. initData fills the form from the
 * ApplyDetailBean passed as the "bean" intent extra. initEvent asks the presenter for the reason
 * list and wires the click handlers. The presenter answers through getReasonList and
 * addOutApplySuccess. The chosen reason (two indexes), the out and return date strings and
 * mAuditBean are shared between the pickers, onActivityResult and getSendInfo, which checks them
 * and sends an AddApplyBean to the presenter. initEvent reads mApproverAdapter, which only
 * initData creates, so initData must run first.
 */
package com.jaltelor.imc.sign.out;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.audit.model.AuditBean;
import com.jaltelor.imc.sign.out.model.AddApplyBean;
import com.jaltelor.imc.sign.out.model.ApplyDetailBean;
import com.jaltelor.imc.sign.out.model.TimeBean;
import com.jaltelor.imc.sign.out.presenter.EditOutApplyPresenterImpl;
import com.jaltelor.imc.sign.out.presenter.OutApplyPresenter;
import com.jaltelor.imc.sign.out.presenter.OutNewlyApproverRecyclerViewAdapter;
import com.jaltelor.imc.sign.out.view.OutApplyView;
import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.presenter.SignSelReasonItemAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.SelectDateDialogFragment;
import com.jaltelor.imc.util.dialog.SelectDateTimeDialogFragment;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 修改申请Activity
 */

public class EditApplyActivity extends BaseActivity implements OutApplyView {
    private LinearLayout mReturnLl;
    private LinearLayout mReasonLl;
    private RelativeLayout mNewlyRel;
    private RelativeLayout mRelAddressRl;
    private RecyclerView mRecy_newly_approve; // 新审批人控件
    private OutNewlyApproverRecyclerViewAdapter mApproverAdapter; // 新审批人适配器
    private TextView mUnitTv;        // 单位
    private TextView mAddressTv;     // 地址
    private EditText mTargetEdt;     // 外出事由
    private RelativeLayout mSelAuditPersonRl;   // 选择审核人
    private RelativeLayout mSelOutDateRl;       // 选择外出日期
    private RelativeLayout mSelReturnDateRl;    // 选择返回日期
    private TextView mSelOutDateTv;             // 选择外出日期文本框
    private TextView mSelReturnDateTv;          // 选择返回日期文本框
    private TextView mHourTv;                   // 外出小时数
    private TextView mAuditPersonTv;            // 选中的审核人
    private TextView mSubmitTv;                 // 提交
    private OutApplyPresenter mPresenter;
    private SelectDateTimeDialogFragment mDialogFragment;
    private SimpleDateFormat mDateFormat;
    private List<SignReasonNewBean> mReasonBeanList;
    private Calendar mCalendar;
    /**
     * Replaced in initData by whatever is stored under the per-user frequent-approver key, so it
     * may be null; addOutApplySuccess checks for that.
     */
    private List<AuditBean> mAuditBeanList;     // 存储新增加审核人
    private SelectDateDialogFragment mSelectDateDialogFragment;
    private AuditBean mAuditBean;               // 选择的审核人
    private UnitBean mUnitBean;
    /**
     * Both dates are kept as "date clock" text in the no-seconds date-time format and are split on
     * the single space for display.
     */
    private String mOutDate;
    private String mReturnDate;
    private ApplyDetailBean mDetailBean;
    /**
     * Set only when the user picks an out date in the dialog, and passed to the return-date dialog
     * as "beginDate"; it stays null until then, because initData does not set it.
     */
    private Date beginDate;


    /**
     * Together these name the selected reason: mBaseReasonPosition indexes the group in
     * mReasonBeanList and mReasonPosition indexes the item within that group's getReason(). -1
     * means nothing is selected, and getSendInfo only tests mReasonPosition.
     */
    private int mReasonPosition = -1, mBaseReasonPosition = -1;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only when the result is RESULT_OK; the request codes match those passed to
        // startActivityForResult.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:  // 选择单位
                    mUnitBean = data.getParcelableExtra("bean");
                    // The address row is only ever made visible here, and only for a non-empty
                    // address.
                    if (!mUnitBean.getAddress().equals("")) {
                        mRelAddressRl.setVisibility(View.VISIBLE);
                        mAddressTv.setText(mUnitBean.getAddress());
                    }
                    mUnitTv.setText(mUnitBean.getOutUnitName());
                    break;
                case 0:// 选择审核人
                    mAuditBean = data.getParcelableExtra("bean");
                    mAuditPersonTv.setText(mAuditBean.getApproverName());
                    // Stores the chosen approver under the same per-user key that initData reads
                    // for the frequent-approver strip; unlike the other paths, the label here
                    // shows the name alone.
                    MyConfig.saveApproverInfo(mAuditBean,  MyConfig.USER_ID + "NEWLY_APPROVER");
                    break;

            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_edit_apply);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mReasonLl = (LinearLayout) findViewById(R.id.reason_ll);
        mRelAddressRl = (RelativeLayout) findViewById(R.id.relative_address);
        mSelAuditPersonRl = (RelativeLayout) findViewById(R.id.rl_sel_audit_person);
        mRecy_newly_approve = (RecyclerView) findViewById(R.id.newly_approve_person_recl);
        mNewlyRel = (RelativeLayout) findViewById(R.id.newly_approve_person);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mTargetEdt = (EditText) findViewById(R.id.edt_target);
        mSelOutDateRl = (RelativeLayout) findViewById(R.id.rl_sel_out_date);
        mSelOutDateTv = (TextView) findViewById(R.id.tv_sel_out_date);
        mSelReturnDateRl = (RelativeLayout) findViewById(R.id.rl_sel_return_date);
        mSelReturnDateTv = (TextView) findViewById(R.id.tv_sel_return_date);
        mHourTv = (TextView) findViewById(R.id.tv_hour);
        mAuditPersonTv = (TextView) findViewById(R.id.tv_audit_person);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
    }


    @Override
    public void initData() {
        // The "bean" extra is required, because mDetailBean is dereferenced at once below.
        mDetailBean = getIntent().getParcelableExtra("bean");
        mReasonBeanList = new ArrayList<>();
        mPresenter = new EditOutApplyPresenterImpl(this);
        // mDateFormat must exist before getOutDate and getReturnDate run, because getWeekText
        // parses with it.
        mDateFormat = MyDateFormat.getDateTimeFormatNoSecond();
        mCalendar = Calendar.getInstance();
        mUnitTv.setText(mDetailBean.getOutUnitName());
        mTargetEdt.setText(mDetailBean.getContent());
        String date = mDetailBean.getApplyDate();
        // Falls back to getApplyDate1 when getApplyDate is null.
        mOutDate = DataTransform.transformDateAndTime(date == null ? mDetailBean.getApplyDate1() : date);
        mReturnDate = DataTransform.transformDateAndTime(mDetailBean.getReturnDate());
        // Both date strings are already assigned, so getReturnDate can work out the hour count
        // from mOutDate.
        getOutDate();
        getReturnDate();


        // 处理选择人
        mAuditBean = new AuditBean();
        // An empty approver id leaves Approver_ID at its default; a non-numeric one makes parseInt
        // throw.
        if (!mDetailBean.getApprover_ID().equals("")) {
            mAuditBean.setApprover_ID(Integer.parseInt(mDetailBean.getApprover_ID()));
        }
        mAuditBean.setApproverName(mDetailBean.getApproverName());
        // The label appends the outing unit name, whereas a frequent-approver click appends the
        // approver's organization name.
        mAuditPersonTv.setText(mDetailBean.getApproverName() + "(" + mDetailBean.getOutUnitName() + ")");


        //新审批人列表
        mAuditBeanList = new ArrayList<>();

        mAuditBeanList = MyConfig.readApproverInfoList(MyConfig.USER_ID + "NEWLY_APPROVER");

        // The strip is shown only when the stored list is non-null and non-empty and its first
        // entry is non-null. Otherwise the row is hidden and mApproverAdapter stays null, which
        // initEvent checks.
        if (mAuditBeanList != null && mAuditBeanList.size() > 0 && mAuditBeanList.get(0) != null) {
            mApproverAdapter = new OutNewlyApproverRecyclerViewAdapter(mAuditBeanList);

            mRecy_newly_approve.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRecy_newly_approve.setAdapter(mApproverAdapter);
        } else {
            mNewlyRel.setVisibility(View.GONE);
        }

        // mReasonBeanList is still empty here, so this only clears the area; the rows appear once
        // getReasonList delivers data.
        getReasonView();

    }


    /**
     * Rebuilds the whole reason area on every call: one inflated row per reason group, each with a
     * four-column grid of that group's reasons.
     */
    private void getReasonView() {
        mReasonLl.removeAllViews();
        int size = mReasonBeanList.size();
        // Only the first group's reason list is tested; when this fails, the area is left empty
        // but its visibility is not changed.
        if (mReasonBeanList.size() > 0 && mReasonBeanList.get(0).getReason() != null) {
            mReasonLl.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                final int finalI = i;
                SignReasonNewBean bean = mReasonBeanList.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_base_reason, mReasonLl, false);
                TextView roleName = (TextView) itemView.findViewById(R.id.role_name);
                ImageView picLineIv = (ImageView) itemView.findViewById(R.id.pic_line);
                // The role name and divider appear only when there is more than one group.
                roleName.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
                picLineIv.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
                roleName.setText(bean.getRoleName() + ": ");
                RecyclerView mReasonRecy = (RecyclerView) itemView.findViewById(R.id.item_role_recyclerView);
                mReasonRecy.setLayoutManager(new GridLayoutManager(this, 4));
                // A group whose reasons are null or empty, or whose first reason has a null name,
                // gets no row at all.
                if (bean.getReason() != null && bean.getReason().size() > 0 && bean.getReason().get(0).getReasonName() != null) {
                    SignSelReasonItemAdapter signBaseItemAdapter = new SignSelReasonItemAdapter(bean.getReason());
                    mReasonRecy.setAdapter(signBaseItemAdapter);
                    signBaseItemAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Clears the old flag, records the group index and item position, sets
                            // the new flag and then rebuilds every row so each grid draws the new
                            // flags. Example: with group 0 item 2 selected, tapping group 1 item 0
                            // unsets [0][2] and sets [1][0].
                            if (mBaseReasonPosition != -1) {
                                mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(false);
                            }
                            mBaseReasonPosition = finalI;
                            mReasonPosition = position;
                            mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(true);
                            getReasonView();

                        }
                    });
                    mReasonLl.addView(itemView);

                }

            }
        }
    }

    /**
     * 返回日期显示设置
     */
    private void getReturnDate() {
        // A date string without a space makes date[1] throw. A failed weekday parse gives null,
        // which shows as the text "null".
        String week = getWeekText(mReturnDate);
        String[] date = mReturnDate.split(" ");
        mSelReturnDateTv.setText(date[0] + " " + week + " " + date[1]);


        // The hour count is only refreshed while an out date exists.
        if (mOutDate != null) {
            mHourTv.setText(SignUtil.getHour(mOutDate, mReturnDate));
        }

    }

    /**
     * 外出日期显示设置
     */
    private void getOutDate() {
        String week = getWeekText(mOutDate);
        String[] date = mOutDate.split(" ");
        mSelOutDateTv.setText(date[0] + " " + week + " " + date[1]);
    }

    @Override
    protected void initEvent() {
        //获取外出事由列表
        mPresenter.getOutReasonList();

        //返回按钮
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择审核人
        mSelAuditPersonRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is handled by the approver case of onActivityResult.
                Intent intentAddNewApprover = new Intent(BMapManager.getContext(), ApplySelAuditPersonActivity.class);
                startActivityForResult(intentAddNewApprover, 0);

            }
        });

        // 选择外出时间
        mSelOutDateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment(mSelOutDateTv, true);
            }
        });
        // 选择返回时间
        mSelReturnDateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment(mSelReturnDateTv, false);
            }
        });

        // 常用审批人
        if (mApproverAdapter != null)
            mApproverAdapter.setOnApproverClickListener(new OutNewlyApproverRecyclerViewAdapter.OnApproverClickListener() {
                @Override
                public void approverClick(int position) {
                    // Takes the list element itself, so the later remove(mAuditBean) in
                    // addOutApplySuccess matches this entry.
                    mAuditBean = null;
                    mAuditBean = mAuditBeanList.get(position);
                    mAuditPersonTv.setText(mAuditBean.getApproverName() + "(" + mAuditBean.getOrganizationName() + ")");
                }
            });

        // 提交
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSendInfo();
            }
        });
    }


    @Override
    public void getReasonList(List<SignReasonNewBean> reasonList) {
        // Replaces the contents rather than the list object, because the click handlers in
        // getReasonView read mReasonBeanList.
        mReasonBeanList.clear();
        mReasonBeanList.addAll(reasonList);
        if (mDetailBean != null) {
            int size = mReasonBeanList.size();
            for (int i = 0; i < size; i++) {
                List<SignReasonNewBean.Reason> reason = mReasonBeanList.get(i).getReason();
                // Every group is assumed here to have a non-null reason list, though getReasonView
                // tolerates nulls.
                for (int j = 0; j < reason.size(); j++) {
                    SignReasonNewBean.Reason bean = reason.get(j);
                    // Preselects the reason whose id equals the application's Reason_ID. Every
                    // match is flagged, but the indexes keep the last one. A non-numeric Reason_ID
                    // makes parseInt throw.
                    if (bean.getReason_ID() == Integer.parseInt(mDetailBean.getReason_ID())) {
                        bean.setSelected(true);
                        mBaseReasonPosition = i;
                        mReasonPosition = j;
                    }
                }
            }
        }
        getReasonView();
    }


    @Override
    public void addOutApplySuccess(boolean isSuccess, int applyId, int eid) {
        if (isSuccess) {
            // Tells the caller the edit succeeded and closes the screen.
            setResult(RESULT_OK);
            finish();
        } else {
            // EID 6 drops the current approver from the saved frequent list. An emptied list
            // removes the key from the "login" preferences instead of saving an empty list.
            if (eid == 6 && mAuditBeanList != null) { // 移除
                mAuditBeanList.remove(mAuditBean);
                if (mAuditBeanList.size() == 0) {
                    SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.remove(MyConfig.USER_ID + "NEWLY_APPROVER");
                    edit.commit();
                } else {
                    MyConfig.saveApproverInfoList(mAuditBeanList, MyConfig.USER_ID + "NEWLY_APPROVER");
                }
                // Reloads the stored list and refills the same list object instead of reassigning
                // the field, then notifies the adapter built on it in initData.
                List<AuditBean> savedList = MyConfig.readApproverInfoList(MyConfig.USER_ID + "NEWLY_APPROVER");
                mAuditBeanList.clear();
                if (savedList != null) {
                    mAuditBeanList.addAll(savedList);
                }
                if (mApproverAdapter != null) {
                    mApproverAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 获取星期几
     */
    private String getWeekText(String date) {
        String week = null;
        try {
            Date d = mDateFormat.parse(date);
            mCalendar.setTime(d);

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so w runs from 0 for Sunday to
            // 6 for Saturday. Sunday becomes 7, so w - 1 indexes WEEKS from Monday at 0 to Sunday
            // at 6. Example: Wednesday gives 4, then w = 3, then WEEKS[2].
            int w = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            // 星期日排在最后
            switch (w) {
                case 0:
                    w = 7;
                    break;
            }
            // The short weekday prefix is swapped for the long form.
            week = MyConfig.WEEKS[w - 1].replace("周", "星期");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return week;
    }

    private void getSendInfo() {
        AddApplyBean bean = new AddApplyBean();
        // The apply id and outing unit id always come from mDetailBean; a unit chosen in
        // onActivityResult only changes the labels.
        bean.setApplyId(mDetailBean.getApply_ID());
        bean.setOutUnitId(Integer.parseInt(mDetailBean.getOutUnit_ID()));

        // Checks run in the order reason, out date, return date and approver; the first missing
        // one shows a toast and returns before the presenter is called. An empty content text is
        // allowed.
        if (mReasonPosition != -1) {
            bean.setReasonId(mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).getReason_ID());
        } else {
            MyConfig.makeToast("请选择事由");
            return;
        }
        if (mOutDate != null) {
            bean.setApplyDate(mOutDate);
        } else {
            MyConfig.makeToast("请选择外出日期");
            return;
        }
        if (mReturnDate != null) {
            bean.setReturnDate(mReturnDate);
        } else {
            MyConfig.makeToast("请选择返回日期");
            return;
        }
        bean.setContent(mTargetEdt.getText().toString());
        if (mAuditBean != null)
            bean.setApproverId(mAuditBean.getApprover_ID());
        else {
            MyConfig.makeToast("请选择审核人");
            return;
        }
        // The outcome comes back through addOutApplySuccess.
        mPresenter.addOutApply(bean);
    }

    private void showDialogFragment(final TextView dateTv, final boolean isOutDate) {
        // A new dialog is built on each tap and seeded with the current value of the field being
        // edited.
        mSelectDateDialogFragment = new SelectDateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time", isOutDate ? mOutDate : mReturnDate);
        // Only the return-date dialog gets the out date as its lower bound, and that is null until
        // an out date is picked here.
        if (!isOutDate) {
            bundle.putSerializable("beginDate", beginDate);
        }
        mSelectDateDialogFragment.setArguments(bundle);
        mSelectDateDialogFragment.show(getSupportFragmentManager(), "dateDialog");
        // Forces the show transaction to finish now, so the calls below act on a fragment that is
        // already attached.
        getSupportFragmentManager().executePendingTransactions();

        //显示在底部
        mSelectDateDialogFragment.setDialogGrivaty(Gravity.BOTTOM);
        mSelectDateDialogFragment.setCancelable(true);
        //设置监听
        mSelectDateDialogFragment.setOnSureListener(new SelectDateDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(TimeBean timeBean, String clockTime) {
                mSelectDateDialogFragment.dismiss();
                String week = timeBean.getWeek();
                // Only the date part of the picked date is kept; clockTime supplies the time, so
                // each stored value becomes "date clock".
                String date = mDateFormat.format(timeBean.getDate());
                String[] strings = date.split(" ");
                if (isOutDate) {
                    mOutDate = strings[0] + " " + clockTime;
                    try {
                        // beginDate is re-parsed from the new out date; if parsing fails, the
                        // error is logged and the old beginDate is kept.
                        beginDate = MyDateFormat.getDateTimeFormatNoSecond().parse(mOutDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        LogUtils.e("选择时间-------------开始时间转换出错:" + e.getMessage());
                    }
                } else {
                    mReturnDate = strings[0] + " " + clockTime;
                }
                dateTv.setText(strings[0] + " " + week + " " + clockTime);
                // The hour count is recomputed from both stored dates after either one changes.
                mHourTv.setText(SignUtil.getHour(mOutDate, mReturnDate));
            }
        });
    }

}
