/*
 * Builds the outing application form: it loads reason groups and the approver check through
 * presenters, lets the user pick a unit and an approver in child activities, two dates in a bottom
 * picker dialog and one reason from a grid, and then sends an AddApplyBean. initEvent relies on
 * initData having run first, because it uses mPresenter and attaches the quick-pick listener only
 * when initData created mApproverAdapter. The chosen reason, unit, dates and approver live in
 * fields that getSendInfo reads and that addOutApplySuccess clears after a successful submit.
 * Recently chosen approvers are kept in MyConfig under the user ID plus "NEWLY_APPROVER" key.
 */
package com.jaltelor.imc.sign.out;

import android.app.Activity;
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

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.BaseSignFragment;
import com.jaltelor.imc.sign.SignUtil;
import com.jaltelor.imc.sign.audit.ApplyAuditActivity;
import com.jaltelor.imc.sign.audit.model.AuditBean;
import com.jaltelor.imc.sign.audit.presenter.CheckIsApproverPresenterImpl;
import com.jaltelor.imc.sign.out.model.AddApplyBean;
import com.jaltelor.imc.sign.out.model.TimeBean;
import com.jaltelor.imc.sign.out.presenter.OutApplyPresenter;
import com.jaltelor.imc.sign.out.presenter.OutApplyPresenterImpl;
import com.jaltelor.imc.sign.out.presenter.OutNewlyApproverRecyclerViewAdapter;
import com.jaltelor.imc.sign.out.view.CheckIsApproverView;
import com.jaltelor.imc.sign.out.view.OutApplyView;
import com.jaltelor.imc.sign.sign.model.AddUnitBean;
import com.jaltelor.imc.sign.sign.model.SignReasonNewBean;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.presenter.SignSelReasonItemAdapter;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.SelectDateDialogFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 出差申请界面
 */
public class OutApplyFragment extends BaseSignFragment implements OutApplyView, CheckIsApproverView {

    /**
     * 事由父布局
     */
    private LinearLayout mReasonLl;

    /**
     * 申请页 新审核人
     */
    private RecyclerView mRecy_newly_approve;

    /**
     * 临时审批人适配器(审批人列表)
     */
    private OutNewlyApproverRecyclerViewAdapter mApproverAdapter;

    /**
     * 申请页新审核人布局
     ***/
    private RelativeLayout mNewlyRel;

    /**
     * 外出单位地址布局
     */
    private RelativeLayout mRelAddressRl;

    /**
     * 选择审批人布局
     */
    private RelativeLayout mSelAuditPersonRl;
    /**
     * 申请记录
     */
    private TextView mApplyRecordTv;
    /**
     * 审核
     */
    private TextView mAuditTv;

    /**
     * 选择外出单位布局
     */
    private RelativeLayout mSelUnitRl;

    /**
     * 选择外出单位
     */
    private TextView mUnitTv;
    /**
     * 外出单位地址
     */
    private TextView mAddressTv;
    /**
     * 外出事由
     */
    private TextView mReasonTv;

    /**
     * 目标
     */
    private EditText mTargetEdt;

    /**
     * 外出日期布局
     */
    private RelativeLayout mSelOutDateRl;
    /**
     * 外出日期
     */
    private TextView mSelOutDateTv;

    /**
     * 返回日期布局
     */
    private RelativeLayout mSelReturnDateRl;
    /**
     * 返回日期
     */
    private TextView mSelReturnDateTv;

    /**
     * 选择外出时长
     */
    private TextView mHourTv;
    /**
     * 选择审批人
     */
    private TextView mAuditPersonTv;

    /**
     * 提交
     */
    private TextView mSubmitTv;

    /**
     * 出差presenter
     */
    private OutApplyPresenter mPresenter;

    /**
     * Reason groups from the presenter; each entry holds a role name and its reasons, and
     * getReasonList refills this same list object in place.
     */
    private List<SignReasonNewBean> mReasonBeanList;
    /**
     * 审核人实体类
     */
    private AuditBean mAuditBean;
    /**
     * 出差单位
     */
    private UnitBean mUnitBean;

    /**
     * 点击外出日期返回的时间
     */
    private String mOutDate;

    /**
     * 点击返回日期返回的时间
     */
    private String mReturnDate;

    /**
     * Date-time format from MyDateFormat used on the picker's date; only the first space-separated
     * token of its output is kept.
     */
    private SimpleDateFormat mDateFormat;

    /**
     * 时间选择器
     */
    private SelectDateDialogFragment mSelectDateDialogFragment;

    /**
     * 点击单位选择的理由位置
     */
    private int mReasonPosition = -1;

    /**
     * 二级理由位置
     */
    private int mBaseReasonPosition = -1;

    /**
     * Quick-pick approvers read from MyConfig; a tap in the horizontal row copies one into
     * mAuditBean.
     */
    private List<AuditBean> mAuditBeanList;

    /**
     * Receives the child activities' results: request 3 comes from OutApplySelUnitActivity,
     * request 0 from ApplySelAuditPersonActivity, and anything other than RESULT_OK leaves the
     * form untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                mUnitBean = new UnitBean();

                // data is read without a null check, so a RESULT_OK reply must carry the "bean"
                // extra.
                AddUnitBean bean = data.getParcelableExtra("bean");
                mUnitBean.setAddress(bean.getUnitAddress());
                mUnitBean.setOutUnit_ID(bean.getOutUnitId());
                mUnitBean.setOutUnitName(bean.getUnitName());
                mUnitBean.setPhoneNew(bean.getPersonPhone());
                mUnitBean.setRemark(bean.getRemark());
                // getSendInfo later parses this value with Integer.parseInt, so it must hold a
                // numeric string or submitting throws.
                mUnitBean.setOutUser_ID(bean.getOutUserID());

                // An empty address leaves the address row as it was; getAddress must not be null
                // here or equals throws.
                if (!mUnitBean.getAddress().equals("")) {
                    mRelAddressRl.setVisibility(View.VISIBLE);
                    mAddressTv.setText(mUnitBean.getAddress());
                }
                mUnitTv.setText(mUnitBean.getOutUnitName());

            } else if (requestCode == 0) {
                mAuditBean = data.getParcelableExtra("bean");
                mAuditPersonTv.setText(mAuditBean.getApproverName() + "(" + mAuditBean.getOrganizationName() + ")");
                // Stores the pick under the same key that initData and addOutApplySuccess read the
                // quick-pick list from.
                MyConfig.saveApproverInfo(mAuditBean, MyConfig.USER_ID + "NEWLY_APPROVER");
            }
        }
    }

    /**
     * 加载布局
     */
    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null root, so layout attributes on the root that need a parent are not
        // applied.
        return inflater.inflate(R.layout.fragment_out_sign, null);
    }

    /*
     * 找控件id
     */
    @Override
    protected void initFindViewById(View view) {
        mReasonLl = (LinearLayout) view.findViewById(R.id.reason_ll);
        mRecy_newly_approve = (RecyclerView) view.findViewById(R.id.newly_approve_person_recl);//申请页 新审核人
        mRelAddressRl = (RelativeLayout) view.findViewById(R.id.relative_address);
        mSelAuditPersonRl = (RelativeLayout) view.findViewById(R.id.rl_sel_audit_person);
        mNewlyRel = (RelativeLayout) view.findViewById(R.id.newly_approve_person);//申请页新审核人布局
        mApplyRecordTv = (TextView) view.findViewById(R.id.tv_apply_record);
        mAuditTv = (TextView) view.findViewById(R.id.tv_audit);

        mSelUnitRl = (RelativeLayout) view.findViewById(R.id.rl_sel_unit);
        mUnitTv = (TextView) view.findViewById(R.id.tv_unit);
        mAddressTv = (TextView) view.findViewById(R.id.tv_address);
        mReasonTv = (TextView) view.findViewById(R.id.tv_reason);
        mTargetEdt = (EditText) view.findViewById(R.id.edt_target);
        mSelOutDateRl = (RelativeLayout) view.findViewById(R.id.rl_sel_out_date);
        mSelOutDateTv = (TextView) view.findViewById(R.id.tv_sel_out_date);
        mSelReturnDateRl = (RelativeLayout) view.findViewById(R.id.rl_sel_return_date);
        mSelReturnDateTv = (TextView) view.findViewById(R.id.tv_sel_return_date);
        mHourTv = (TextView) view.findViewById(R.id.tv_hour);
        mAuditPersonTv = (TextView) view.findViewById(R.id.tv_audit_person);
        mSubmitTv = (TextView) view.findViewById(R.id.tv_submit);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Starts empty so the getReasonView call at the end of this method just clears the reason
        // area; the real groups arrive later through getReasonList.
        mReasonBeanList = new ArrayList<>();
        mPresenter = new OutApplyPresenterImpl(this);
        mDateFormat = MyDateFormat.getDateTimeFormatNoSecond();
        mAuditPersonTv.setText("未选择审批人");

        mAuditBeanList = new ArrayList<>();
        // May return null or a list whose first entry is null; both count as no stored approvers
        // below.
        mAuditBeanList = MyConfig.readApproverInfoList(MyConfig.USER_ID + "NEWLY_APPROVER");
        // Only with at least one stored approver is the adapter created; otherwise the row is
        // hidden and mApproverAdapter stays null.
        if(mAuditBeanList != null && mAuditBeanList.size()>0 && mAuditBeanList.get(0)!=null){
            mApproverAdapter = new OutNewlyApproverRecyclerViewAdapter(mAuditBeanList);
            mRecy_newly_approve.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false));
            mRecy_newly_approve.setAdapter(mApproverAdapter);
        }else{
            mNewlyRel.setVisibility(View.GONE);
        }

        getReasonView();
    }

    /*
    * 获取事由布局
    */
    private void getReasonView(){
        // Rebuilds the whole reason area from mReasonBeanList on every call, so selection flags
        // changed in the list show up after the next call.
        mReasonLl.removeAllViews();
        int listSize = mReasonBeanList.size();
        LogUtils.e("外出申请------------------外出事由size："+listSize);
        // Nothing is drawn when the list is empty or the first group has no reason list.
        if(mReasonBeanList.size()>0 && mReasonBeanList.get(0).getReason()!=null){
            mReasonLl.setVisibility(View.VISIBLE);
            SignSelReasonItemAdapter signSelReasonItemAdapter = null;
            View baseReasonView;
            for(int i=0 ;i<listSize;i++){
                final SignReasonNewBean signReasonNewBean = mReasonBeanList.get(i);
                // Groups whose first reason has no name are skipped.
                if(signReasonNewBean.getReason().get(0).getReasonName()!=null){
                    baseReasonView = LayoutInflater.from(getActivity()).inflate(R.layout.item_base_reason, mReasonLl, false);
                    TextView textView = (TextView) baseReasonView.findViewById(R.id.role_name);
                    ImageView img = (ImageView) baseReasonView.findViewById(R.id.pic_line);
                    // Role heading and divider show only when there is more than one group; a
                    // single group shows its reasons without a label.
                    textView.setVisibility(listSize>1 ? View.VISIBLE : View.GONE);
                    img.setVisibility(listSize>1 ? View.VISIBLE : View.GONE);
                    textView.setText(signReasonNewBean.getRoleName() + ": ");
                    final RecyclerView recyclerView = (RecyclerView) baseReasonView.findViewById(R.id.item_role_recyclerView);
                    // Four reasons per grid row.
                    final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),4);
                    recyclerView.setLayoutManager(layoutManager);
                    if(signReasonNewBean.getReason() != null && signReasonNewBean.getReason().size()>0 && signReasonNewBean.getReason().get(0).getReasonName()!=null){
                        signSelReasonItemAdapter = new SignSelReasonItemAdapter(signReasonNewBean.getReason());
                        recyclerView.setAdapter(signSelReasonItemAdapter);
                    }
                    // Copies the loop index so the click listener records which group was tapped.
                    final int finalI = i;
                    if(signSelReasonItemAdapter !=null){
                        signSelReasonItemAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // A value of -1 means no reason is selected yet; otherwise the old
                                // flag is cleared so only one reason across all groups is marked.
                                // Example: with group 1 reason 2 selected, tapping group 0 reason
                                // 0 clears group 1 reason 2, stores 0 and 0, and marks that
                                // reason.
                                if (mBaseReasonPosition != -1) {
                                    mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(false);
                                }
                                mBaseReasonPosition = finalI;
                                mReasonPosition = position;
                                mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(true);
                                // Redraws the area so the changed flags show; this also builds new
                                // adapters and listeners.
                                getReasonView();
                            }
                        });
                    }
                    mReasonLl.addView(baseReasonView);
                }
            }
        }
    }

    /**
     * 事件
     */
    @Override
    protected void initEvent() {
        //获取外出事由
        mPresenter.getOutReasonList();
        // Asks whether the user approves outings: getIsApprover shows the audit entry only then.
        new CheckIsApproverPresenterImpl(this).checkIsApprover();
        //选择审批人
        mSelAuditPersonRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ApplySelAuditPersonActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        //申请记录
        mApplyRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ApplyRecordActivity.class);
                startActivity(intent);
            }
        });

        //审批
        mAuditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ApplyAuditActivity.class));
            }
        });

        //选择单位
        mSelUnitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), OutApplySelUnitActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        //选择外出时间
        mSelOutDateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment(mSelOutDateTv, true);
            }
        });

        //选择返回时间
        mSelReturnDateRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogFragment(mSelReturnDateTv, false);
            }
        });

        // mApproverAdapter exists only when initData found stored approvers, so without them no
        // quick-pick listener is set.
        if(mApproverAdapter!=null){
            mApproverAdapter.setOnApproverClickListener(new OutNewlyApproverRecyclerViewAdapter.OnApproverClickListener() {
                @Override
                public void approverClick(int position) {
                    mAuditBean = null;
                    // Takes the tapped approver from mAuditBeanList; unlike a pick from
                    // ApplySelAuditPersonActivity, it is not saved to MyConfig.
                    mAuditBean = mAuditBeanList.get(position);
                    mAuditPersonTv.setText(mAuditBean.getApproverName() + "(" + mAuditBean.getOrganizationName() + ")");
                }
            });
        }

        //提交
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSendInfo();
            }
        });
    }

    /**
     * 得到返回的出差事由list
     *
     * @param list 返回的出差事由list
     */
    @Override
    public void getReasonList(List<SignReasonNewBean> list) {
        // Refills the existing list rather than replacing it, then redraws the reason area.
        mReasonBeanList.clear();
        mReasonBeanList.addAll(list);
        getReasonView();
    }

    /**
     * 添加外出申请结果
     *
     * @param isSuccess 结果
     */
    @Override
    public void addOutApplySuccess(boolean isSuccess, int applyId, int eid) {
        // On success every form field and both reason indexes are reset so the next application
        // starts blank, then the record list opens.
        if (isSuccess) {
            mUnitBean = null;
            mUnitTv.setText("选择外出单位");
            mAddressTv.setText("");
            // The flag is cleared before the redraw so the old reason no longer appears selected;
            // the index is reset afterwards because it is needed to find that reason.
            if (mReasonPosition != -1) {
                mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).setSelected(false);
                getReasonView();
                mReasonPosition = -1;
            }
            mTargetEdt.setText("");
            mOutDate = null;
            mSelOutDateTv.setText("");
            mReturnDate = null;
            mSelReturnDateTv.setText("");
            mHourTv.setText("");
            mAuditBean = null;
            mAuditPersonTv.setText("未选择审批人");
            mBaseReasonPosition = -1;
            mReasonPosition = -1;
            startActivity(new Intent(getContext(), ApplyRecordActivity.class));
        } else {
            // When the EID is 6, the currently chosen approver is removed from the stored
            // quick-pick list.
            if (eid == 6 && mAuditBeanList != null) {
                //删除某一个审核人
                mAuditBeanList.remove(mAuditBean);
                // An empty list removes the key from the "login" preferences (mode 0) instead of
                // saving an empty list, so initData later finds no stored approvers and hides the
                // row.
                if (mAuditBeanList.size() == 0) {
                    SharedPreferences prefer1 = getActivity().getSharedPreferences("login", 0);
                    SharedPreferences.Editor editor1 = prefer1.edit();
                    editor1.remove(MyConfig.USER_ID + "NEWLY_APPROVER");
                    editor1.commit();
                } else {
                    MyConfig.saveApproverInfoList(mAuditBeanList, MyConfig.USER_ID + "NEWLY_APPROVER");
                }
                // Reloads the list from storage so the field matches what was saved.
                mAuditBeanList = MyConfig.readApproverInfoList(MyConfig.USER_ID + "NEWLY_APPROVER");
                if (mApproverAdapter != null) {
                    mApproverAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /*
     * 提交外出申请
     */
    private void getSendInfo() {
        // Checks the fields in form order; the first missing one shows its toast and returns
        // without sending, so the user sees one message per tap.
        AddApplyBean bean = new AddApplyBean();
        if (mUnitBean != null) {
            bean.setOutUnitId(Integer.parseInt(mUnitBean.getOutUser_ID()));
        } else {
            MyConfig.makeToast("请选择单位");
            return;
        }
        if (mReasonPosition != -1) {
            // The reason click listener sets both indexes together, so checking mReasonPosition
            // alone is enough.
            bean.setReasonId(mReasonBeanList.get(mBaseReasonPosition).getReason().get(mReasonPosition).getReason_ID());
        } else {
            MyConfig.makeToast("请选择事由");
            return;
        }

        String content = mTargetEdt.getText().toString();
        // Only the exact empty string is rejected; whitespace-only text is sent.
        if (!content.equals("")) {
            bean.setContent(content);
        } else {
            MyConfig.makeToast("请填写计划与目标");
            return;
        }

        // The date strings are set only by the picker's confirm callback and cleared after a
        // successful submit.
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

        if (mAuditBean != null) {
            bean.setApproverId(mAuditBean.getApprover_ID());
        } else {
            MyConfig.makeToast("请选择审核人");
            return;
        }

        // Reached only when every check passed; the presenter reports back through
        // addOutApplySuccess.
        mPresenter.addOutApply(bean);
    }

    /**
     * 是审核标签是否展示
     *
     * @param isApprover 是否显示标签(0:不显示,其他:显示)
     */
    @Override
    public void getIsApprover(int isApprover) {
        // Any value other than 0 shows the audit entry.
        if (isApprover == 0) {
            mAuditTv.setVisibility(View.GONE);
        } else {
            mAuditTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Start date parsed from mOutDate when the out date is confirmed and handed to the return-date
     * picker as "beginDate"; it stays null until then or if parsing fails, and a submit does not
     * clear it.
     */
    private Date beginDate;

    /**
     * 显示时间选择器
     */
    private void showDialogFragment(final TextView dateTv, final boolean isOut) {

        // A new dialog is made each time; the "time" argument carries the current string for that
        // date, null when none was picked.
        mSelectDateDialogFragment = new SelectDateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time", isOut ? mOutDate : mReturnDate);
        // Only the return-date picker gets the start date.
        if (!isOut) {
            bundle.putSerializable("beginDate", beginDate);
        }
        mSelectDateDialogFragment.setArguments(bundle);
        mSelectDateDialogFragment.show(getFragmentManager(), "loginDialog");
        // Runs the show transaction at once so the fragment is attached before the following calls
        // configure it.
        getFragmentManager().executePendingTransactions();
        mSelectDateDialogFragment.setDialogGrivaty(Gravity.BOTTOM);
        mSelectDateDialogFragment.setCancelable(true);
        mSelectDateDialogFragment.setOnSureListener(new SelectDateDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(TimeBean date, String time) {
                mSelectDateDialogFragment.dismiss();
                String week = date.getWeek();
                // The date token before the first space is joined with the picker's time string:
                // with token D and time T, the stored value is "D T" and the label reads "D week
                // T".
                String formatDate = mDateFormat.format(date.getDate());
                String[] split = formatDate.split(" ");
                if (isOut) {
                    mOutDate = split[0] + " " + time;
                    try {
                        // A failed parse is only logged, leaving beginDate at its earlier value.
                        beginDate = MyDateFormat.getDateTimeFormatNoSecond().parse(mOutDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        LogUtils.e("选择时间-------------开始时间转换出错:" + e.getMessage());
                    }
                } else {
                    mReturnDate = split[0] + " " + time;
                }
                dateTv.setText(split[0] + " " + week + " " + time);
                // The duration refreshes whenever both strings are set, so re-picking either date
                // updates it.
                if (mOutDate != null && mReturnDate != null) {
                    mHourTv.setText(SignUtil.getHour(mOutDate, mReturnDate));
                }
            }
        });
    }
}
