/*
 * Base screen that shows one plan's detail. It reads the plan id and overdue days from the
 * launching intent's "extra" bundle, has the subclass create the presenter, asks that presenter
 * for the plan and fills the shared views when getResponse is called back. Subclasses implement
 * initView, setPresenter and setResponseData to choose which bars and buttons appear. Buttons
 * either open other screens (PushPlanActivity, schedule conversion, reminder picker, read/finish
 * lists) or call presenter actions whose results return through addRemind, isSucceed and
 * isRecallSucceed. Views must be found before initData, and the presenter must exist before
 * initEvent sends the first request; the receiver registered in initData is released in onDestroy.
 */
package com.jaltelor.imc.plan.activity.detail;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.FinishPlanDialogFragment;
import com.jaltelor.imc.plan.activity.NewPlanActivity;
import com.jaltelor.imc.plan.activity.PushPlanActivity;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.plan.presenter.PlanDetailNewPresenter;
import com.jaltelor.imc.plan.presenter.adapter.MyPlanListAdapter;
import com.jaltelor.imc.plan.view.PlanDetailNewView;
import com.jaltelor.imc.schedule.ScheduleFragment;
import com.jaltelor.imc.schedule.activity.PlanToScheduleActivity;
import com.jaltelor.imc.schedule.activity.SelectRemindTimeActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.PlanDetailDialogFragment;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.RefreshLayout.QQRefreshHeader;
import com.jaltelor.imc.util.views.RefreshLayout.RefreshLayout;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Concrete screens extend this and implement the three abstract hooks; mBean stays null until the
 * first non-null bean reaches getResponse, so handlers that read it rely on that callback having
 * run.
 */
public abstract class BasePlanDetailNewActivity extends BaseActivity implements PlanDetailNewView {
    /**
     * Request code passed with the storage permission request made when an attachment is tapped
     * while WRITE_EXTERNAL_STORAGE is not granted.
     */
    public final static int REQUEST_CODE_READ_FILE = 1;

    /**
     * Values sent as "kind" to PushPlanActivity by toPushActivity, one per action: publish,
     * forward, resend and edit.
     */
    public final static int PLAN_TYPE_SEND = 1;//发布计划
    public final static int PLAN_TYPE_FORWARD = 2;//转发计划
    public final static int PLAN_TYPE_RESEND = 3;//重发计划
    public final static int PLAN_TYPE_EDIT = 4;//编辑计划

    protected PlanDetailNewPresenter mPresenter;
    /**
     * Parsed from the bean's timestamp string in getResponse and sent with confirmPlan; stays 0
     * when the bean carries no timestamp.
     */
    protected int TimeStamp = 0;
    /**
     * Remark typed in the pass/reject dialog, kept here and sent with confirmPlan.
     */
    protected String mRemark = "";
    /**
     * Comma-joined reminder offsets built in onActivityResult; cleared whenever a dated entry (one
     * containing "-") is met.
     */
    protected String timeSpans = "";
    /**
     * Sum of every audit status, rebuilt by getConfirmView and compared there to choose the
     * overall status image.
     */
    protected int statusCount;

    private PlanDetailDialogFragment dialogFragmentReject;

    private LinearLayout mReturnLl;
    protected int mPlanID;
    protected MyPlanDetailBean mBean;

    protected ImageView mStatusIv;

    protected TextView mTitleTv;
    private RefreshLayout mSwipeRefresh;

    protected LinearLayout mDateLl;
    protected TextView mOutDateTv;//逾期天数
    protected LinearLayout mProjectLl;
    protected TextView mProjectTv;
    protected TextView mThemeTv;
    protected TextView mFromTv;
    protected TextView mSendDateTv;
    protected LinearLayout mConfirmListLl;
    protected LinearLayout mThemeLl;
    protected LinearLayout mContentLl;
    protected TextView mContentTv;
    protected LinearLayout mSelAttachLl;
    protected LinearLayout mAttachLl;

    protected LinearLayout mPartakeLl;  //参与人员
    protected RelativeLayout mPartakeRl;
    protected TextView mPartakeTv;
    protected LinearLayout mAddressLl;
    protected LinearLayout mCutOffTimeLl;
    protected LinearLayout mFinishLl;

    protected TextView mDateTv;
    protected TextView mAddressTv;
    protected TextView mCutOffTimeTv;
    protected TextView mFinishTv;

    protected LinearLayout mRemindLl;
    protected TextView mRemindTv;
    protected List<String> mSelRemindList;
    /**
     * Read from the "TimeStamp" extra in initData only when that key exists; a separate field from
     * TimeStamp above.
     */
    protected int timeStamp;

    protected TextView mConfirmStatusTv;
    protected TextView mSendAgainTv;
    protected TextView mForwardTv;
    protected TextView mSendTv;   //发布
    protected LinearLayout mSendLl;

    protected RelativeLayout mCheckRl;
    protected TextView mPartakeReadStatusTv;
    protected TextView mCheckStatusTv;
    protected LinearLayout mConfirmLl;
    private RelativeLayout mLoadingRl;  //加载页
    private GifView mGifView;

    /**
     * Set when a reminder change needs two presenter calls; addRemind clears it and sends the
     * second call.
     */
    protected boolean isReset;
    protected LinearLayout mSubmitLl;
    protected TextView mUpdateTv;   //编辑
    protected TextView mToConfirmedTv;
    protected TextView mRecallTv;
    protected TextView mRejectTv;
    protected TextView mPassTv;
    protected LinearLayout mAddRemindLl;
    private TextView mAddRemindTv;
    private ProgressBarDialogFragment mProgressBarDialogFragment;
    /**
     * Registered for the "myAction" broadcast in initData and unregistered in onDestroy.
     */
    private ScheduleFragment.PlanBroadcastReceiver bcr;

    /**
     * Parsing pattern for plan dates, with toFormat giving the month-day output; both are used
     * only by formate.
     */
    private SimpleDateFormat fromFormat;
    private SimpleDateFormat toFormat;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_plan_detail_new);
    }

    @Override
    public void initData() {
        // Created before any result can arrive, so the reminder picker always receives a non-null
        // list.
        mSelRemindList=new ArrayList<>();
        fromFormat = MyDateFormat.getDateTimeFormatNoSecond();
        toFormat=MyDateFormat.getDateFormatMD4();

        Intent intent = getIntent();
        // getBundleExtra returns null when no "extra" bundle was put, and b.getInt would then
        // throw, so every launching intent must carry it.
        Bundle b = intent.getBundleExtra("extra");
        mPlanID = b.getInt("plan_Id");
        // A missing "status" key reads as 0 and leaves the overdue label untouched; for example 3
        // shows "已逾期3天". mOutDateTv must already be found, so initFindView has to run before
        // initData.
        int outDate=b.getInt("status");   //0 代表在期,否则为逾期天数
        if(outDate>0){
            mOutDateTv.setVisibility(View.VISIBLE);
            mOutDateTv.setText("已逾期"+outDate+"天");
        }

        if(b.containsKey("TimeStamp")){
            timeStamp=b.getInt("TimeStamp");
        }

        // The subclass must assign mPresenter here, because initEvent calls it immediately.
        setPresenter();

        bcr = new ScheduleFragment.PlanBroadcastReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("myAction");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(bcr, itf);

    }

    @Override
    protected void initFindView() {
        mReturnLl=(LinearLayout)findViewById(R.id.ll_return);
        mLoadingRl = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        mGifView = (GifView) findViewById(R.id.gif1);
        mGifView.setMovieResource(R.drawable.img_loading);

        mRemindLl = (LinearLayout) findViewById(R.id.ll_remind);
        mRemindTv = (TextView) findViewById(R.id.tv_remind_text);
        mTitleTv=(TextView)findViewById(R.id.tv_title);

        mSwipeRefresh = (RefreshLayout) findViewById(R.id.swipeRefresh);

        mOutDateTv=(TextView) findViewById(R.id.tv_over_date);
        mConfirmStatusTv = (TextView) findViewById(R.id.tv_confirmed_status);
        mSendAgainTv = (TextView) findViewById(R.id.tv_send_again);   //重新发送
        mForwardTv = (TextView) findViewById(R.id.tv_forward);
        mFromTv = (TextView) findViewById(R.id.tv_from);
        mSendDateTv = (TextView) findViewById(R.id.tv_send_date);
        mToConfirmedTv = (TextView) findViewById(R.id.tv_confirmed);

        mConfirmListLl = (LinearLayout) findViewById(R.id.list_confirm_ll);
        mThemeTv = (TextView) findViewById(R.id.tv_theme);
        mThemeLl = (LinearLayout) findViewById(R.id.ll_theme);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mContentLl = (LinearLayout) findViewById(R.id.ll_content);

        mSelAttachLl = (LinearLayout) findViewById(R.id.ll_sel_attach);
        mAttachLl = (LinearLayout) findViewById(R.id.ll_attach);

        mDateTv = (TextView) findViewById(R.id.tv_date);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mCutOffTimeTv = (TextView) findViewById(R.id.tv_cut_off_time);
        mProjectTv = (TextView) findViewById(R.id.tv_project);
        mPartakeTv = (TextView) findViewById(R.id.tv_partake);
        mPartakeReadStatusTv = (TextView) findViewById(R.id.tv_partake_status);
        mPartakeRl=(RelativeLayout)findViewById(R.id.partake_rl);


        mCheckStatusTv = (TextView) findViewById(R.id.tv_check_status);
        mCheckRl = (RelativeLayout) findViewById(R.id.check_rl);

        mSubmitLl = (LinearLayout) findViewById(R.id.ll_bottom);
        mRecallTv = (TextView) findViewById(R.id.tv_recall);
        mUpdateTv = (TextView) findViewById(R.id.tv_update);

        mConfirmLl=(LinearLayout)findViewById(R.id.ll_bottom_audit);
        mRejectTv=(TextView)findViewById(R.id.tv_reject);
        mPassTv=(TextView)findViewById(R.id.tv_pass);

        mDateLl=(LinearLayout)findViewById(R.id.ll_date);
        mAddressLl=(LinearLayout)findViewById(R.id.ll_address);
        mCutOffTimeLl=(LinearLayout)findViewById(R.id.ll_cut_off_time);
        mProjectLl=(LinearLayout)findViewById(R.id.ll_project);
        mPartakeLl=(LinearLayout)findViewById(R.id.ll_partake);
        mSendLl=(LinearLayout)findViewById(R.id.ll_send);
        mSendTv=(TextView)findViewById(R.id.tv_send);
        mFinishLl=(LinearLayout)findViewById(R.id.ll_finish);
        mFinishTv=(TextView)findViewById(R.id.tv_finish);

        mAddRemindLl=(LinearLayout)findViewById(R.id.add_remind_ll);
        mAddRemindTv=(TextView)findViewById(R.id.add_remind_tv);

        mStatusIv=(ImageView)findViewById(R.id.status_iv);


        // The attachment picker row stays hidden here; only the read-only list in mAttachLl is
        // filled, by getSelAttach.
        mSelAttachLl.setVisibility(View.GONE);
        // Runs after every view above is found, so subclasses can toggle any of them.
        initView();

    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // First load; the loading overlay stays until getResponse hides mLoadingRl.
        mPresenter.sendRequest();

        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mPresenter.sendRequest();
                    // The refresh indicator closes after a fixed 1000 ms whether or not the
                    // response has arrived; the views still update later when getResponse runs.
                    mSwipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefresh.refreshComplete();
                        }
                    }, 1000);
                }
            });
        }
        QQRefreshHeader header = new QQRefreshHeader(this);
        mSwipeRefresh.setRefreshHeader(header);

        //返回
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back the launching intent with RESULT_OK, the same result the back key and
                // the finish dialog produce.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                BasePlanDetailNewActivity.this.finish();
            }
        });

        //发布
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPushActivity(PLAN_TYPE_SEND,"发布");
            }
        });

        //转发
        mForwardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPushActivity(PLAN_TYPE_FORWARD,"转发");
            }
        });

        //重新发送
        mSendAgainTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPushActivity(PLAN_TYPE_RESEND,"重发");
            }
        });

        mFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMakeSureDialogFragment();
            }
        });

        //撤回
        mRecallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recall goes through rejectPlan; the blocking progress dialog opened next is
                // dismissed in isRecallSucceed.
                mPresenter.rejectPlan();
                showProgressDialog("");
            }
        });

        //编辑
        mUpdateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPushActivity(PLAN_TYPE_EDIT,"编辑");
            }
        });


        //驳回
        mRejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false opens the dialog in reject mode and true (below) in pass mode; both end in
                // confirmPlan with TimeStamp and the typed remark.
                showRejectDialogFragment(false);
            }
        });

        //通过
        mPassTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRejectDialogFragment(true);
            }
        });

        //完成和读的详情
        mPartakeReadStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both counters open FinishPlanDetailActivity with the same receiver list; only
                // "type" differs, "finish" here and "read" below. The cast to Serializable throws
                // ClassCastException if the returned list type is not serializable.
                Intent intent=new Intent(BasePlanDetailNewActivity.this,FinishPlanDetailActivity.class);
                List<MyPlanDetailBean.Receiver> receiverList=mBean.getReceiverList();
                Bundle bundle=new Bundle();
                bundle.putSerializable("list", (Serializable) receiverList);
                bundle.putString("type","finish");
                intent.putExtra("extra",bundle);
                startActivity(intent);
            }
        });

        mCheckRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(BasePlanDetailNewActivity.this,FinishPlanDetailActivity.class);
                List<MyPlanDetailBean.Receiver> receiverList=mBean.getReceiverList();
                Bundle bundle=new Bundle();
                bundle.putSerializable("list", (Serializable) receiverList);
                bundle.putString("type","read");
                intent.putExtra("extra",bundle);
                startActivity(intent);
            }
        });


        mConfirmStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the audit list between shown and hidden.
                mConfirmListLl.setVisibility(mConfirmListLl.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        });


        //转日程
        findViewById(R.id.tv_to_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BasePlanDetailNewActivity.this, PlanToScheduleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Work", mBean.getWork());
                bundle.putString("Content", mBean.getContent());
                // Plan_ID is passed as a string, built by appending "" to the id.
                bundle.putString("Plan_ID", mBean.getPlan_ID() + "");
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        });

        //添加提醒时间
        mAddRemindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BasePlanDetailNewActivity.this, SelectRemindTimeActivity.class);
                // Same picker launch as mRemindLl below; request code 3 routes the chosen list
                // back to onActivityResult.
                intent.putExtra("list", (Serializable) mSelRemindList);
                BasePlanDetailNewActivity.this.startActivityForResult(intent, 3);
            }
        });


        mRemindLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BasePlanDetailNewActivity.this, SelectRemindTimeActivity.class);
                intent.putExtra("list", (Serializable) mSelRemindList);
                BasePlanDetailNewActivity.this.startActivityForResult(intent, 3);
            }
        });
    }


    private void showMakeSureDialogFragment() {
        FinishPlanDialogFragment finishPlanDialogFragment=new FinishPlanDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("id",mPlanID);
        String completeUsers=mBean.getReceiveUserNames();
        // True only when the receiver names are non-empty and do not contain MyConfig.USER_NAME;
        // for example names "A,B" with user "C" give true, with user "A" give false.
        // getReceiveUserNames must not return null here.
        boolean isSenderOrReceiver=(!completeUsers.equals("")&&!completeUsers.contains(MyConfig.USER_NAME));
        bundle.putBoolean("isSenderOrReceiver",isSenderOrReceiver);
        finishPlanDialogFragment.setArguments(bundle);
        finishPlanDialogFragment.show(getSupportFragmentManager(),"dialogFragment");
        finishPlanDialogFragment.setCancelable(true);
        // On confirm the whole detail screen closes with RESULT_OK.
        finishPlanDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                Intent intent=getIntent(); //关掉整个页面
                setResult(RESULT_OK, intent);
                BasePlanDetailNewActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with RESULT_OK, and super's default handling still runs
        // afterwards.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes the loaded bean, the action kind, the title and the plan id to PushPlanActivity in an
     * "extra" bundle, then finishes this screen so it is removed from the back stack.
     */
    private void toPushActivity(int type,String title) {
        Intent intent = new Intent(BasePlanDetailNewActivity.this, PushPlanActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("bean",mBean);
        bundle.putInt("kind",type);
        bundle.putString("title",title);
        bundle.putInt("id",mPlanID);
        intent.putExtra("extra",bundle);

        startActivity(intent);
        finish();
    }


    @Override
    public void getResponse(MyPlanDetailBean bean, int finishPersonNum, int unFinishPersonNum, int totalPersonNum, String reason, int haveRead, int unReadPersonNum) {
        // The overlay is hidden on failure too, with only the reason toast shown.
        mLoadingRl.setVisibility(View.GONE);
        if(bean!=null){
            mBean=bean;
            mFromTv.setText("来自: "+bean.getCreateUserName());
            mSendDateTv.setText("发送时间: "+bean.getCreateDate());
            mThemeTv.setText(bean.getWork());
            // getContent must not return null; an empty value is shown as "无".
            mContentTv.setText(bean.getContent().equals("")?"无":bean.getContent());
            getSelAttach(bean.getAttachList());
            // setDate reads mBean, so mBean has to be assigned first, as above.
            setDate();

            mAddressTv.setText(bean.getLocation()==null||bean.getLocation().equals("")?"无":bean.getLocation());

            if(bean.getFinishDate()!=null&&!bean.getFinishDate().equals("")){
                mCutOffTimeTv.setText(formate(bean.getFinishDate()));
            }else{
                mCutOffTimeLl.setVisibility(View.GONE);
            }
            mProjectTv.setText(bean.getCaseName()==null||bean.getCaseName().equals("")?"无":bean.getCaseName());
            if(mBean.getTimestamp()!=null&&!mBean.getTimestamp().equals("")){
                // Integer.parseInt throws NumberFormatException for a non-numeric timestamp
                // string.
                TimeStamp=Integer.parseInt(mBean.getTimestamp());
            }

            List<MyPlanDetailBean.Audit> auditList=bean.getAuditList();
            // With no audits the status image and the audit list are hidden; otherwise
            // getConfirmView rebuilds both.
            if(auditList!=null&&auditList.size()>0){
                getConfirmView(auditList);
            }else{
                mStatusIv.setVisibility(View.GONE);
                mConfirmListLl.setVisibility(View.GONE);
            }

            // Whether mPartakeRl is visible decides between counts and names; for example 2
            // finished and 3 unfinished reach htmlFormat as "2", "3", "完成".
            if(mPartakeRl.getVisibility()==View.VISIBLE){
                String finishHtml= MyPlanListAdapter.htmlFormat(finishPersonNum + "", unFinishPersonNum + "", "完成");
                mPartakeReadStatusTv.setText(Html.fromHtml(finishHtml));
            }else{
                mPartakeTv.setText(bean.getReceiveUserNames());
            }

            if(bean.getReceiverList()!=null){
                String readHtml= MyPlanListAdapter.htmlFormat(haveRead + "", unReadPersonNum + "", "读");
                mCheckStatusTv.setText(Html.fromHtml(readHtml));
            }

            // The subclass hook runs last, after mBean and the shared views are set.
            setResponseData();
        }else{
            MyConfig.makeToast(reason);
        }
    }

    /**
     * Null dates count as empty. Only an end date shows the end, only a start date shows the
     * start, both give "start 至 end", and neither hides the date row.
     */
    private void setDate(){
        String startTime=mBean.getStartTime();
        String endTime= mBean.getEndDate();
        if(startTime==null)
            startTime="";
        if(endTime==null)
            endTime="";

        if(startTime.equals("")&&!endTime.equals("")){
            mDateTv.setText(formate(endTime));
        }else if(startTime.equals("")&&endTime.equals("")){
            mDateLl.setVisibility(View.GONE);
        }else if(!startTime.equals("")&&endTime.equals("")){
            mDateTv.setText(formate(startTime));
        }else{
            mDateTv.setText(formate(startTime)+" 至 "+formate(endTime));
        }
    }

    public abstract void initView();

    public abstract void setResponseData();

    public abstract void setPresenter();

    /**
     * 审核状态 item 视图加载
     */
    protected void getConfirmView(List<MyPlanDetailBean.Audit> voList) {
        // Rows are cleared and inflated again on every response, so repeated refreshes do not
        // stack rows.
        mConfirmListLl.removeAllViews();
        statusCount=0;

        for (int i = 0; i < voList.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_plan_confirm_ll, mConfirmListLl,false);
            ImageView ivConfirm = (ImageView) view.findViewById(R.id.iv_confirm);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
            TextView tvRemark = (TextView) view.findViewById(R.id.tv_remark);

            MyPlanDetailBean.Audit audit = voList.get(i);

            // Codes 0 (unconfirmed), 1 (passed) and 255 (rejected) get an image and text; any
            // other value still adds to the sum but leaves the row as inflated.
            statusCount+=audit.getStatus();

            tvName.setText(audit.getUserName());
            // getRemark must not return null; an empty remark hides its text view.
            tvRemark.setVisibility(audit.getRemark().equals("")?View.GONE:View.VISIBLE);
            tvRemark.setText(audit.getRemark());

            switch (audit.getStatus()){
                case 0:
                    ivConfirm.setImageResource(R.drawable.pic_plan_detail_not_confirm);
                    tvStatus.setText("未确认");
                    break;
                case 1:
                    ivConfirm.setImageResource(R.drawable.pic_plan_detail_pass);
                    tvStatus.setText("已通过");
                    break;
                case 255:
                    ivConfirm.setImageResource(R.drawable.pic_plan_detail_reject);
                    tvStatus.setText("已驳回");
                    break;
            }

            mConfirmListLl.addView(view);
        }

        // For example statuses 1,1,1 sum to 3, which equals the size, giving the passed image;
        // 1,0,1 sum to 2, giving confirming; 1,255 sum to 256, which is at least 225, giving
        // rejected.
        if(statusCount<225){
            // When called from getResponse this is the same list as voList.
            if(statusCount==mBean.getAuditList().size())
                mStatusIv.setImageResource(R.drawable.pic_plan_detal_pass_right);
            else
                mStatusIv.setImageResource(R.drawable.pic_plan_detal_confirming_right);
        }else{
            mStatusIv.setImageResource(R.drawable.pic_plan_detal_reject_right);
        }
    }


    /**
     * 格式化时间,仅月日
     */
    private String formate(String time) {
        // A null argument would throw here; both callers replace null or check it first.
        if (time.equals("")) {
            return "";
        }

        Date date;
        try {
            // Returns "" for empty input or text that does not match fromFormat; otherwise the
            // month-day form.
            date = fromFormat.parse(time);
            return toFormat.format(date);

        } catch (ParseException e) {
        }
        // Parse failures are swallowed and end here.
        return "";
    }


    public void getSelAttach(List<Map<String, String>> attachList) {
        mAttachLl.removeAllViews();

        // attachList must not be null; an empty list leaves mAttachLl empty.
        if (attachList.size() > 0) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.view_attach, null);
            LinearLayout mAttachLl1 = (LinearLayout) view1.findViewById(R.id.ll_attach);
            TextView mAttachNumTv=(TextView) view1.findViewById(R.id.tv_attach_num);
            // For example 2 attachments give "附件：共2条".
            mAttachNumTv.setText("附件：共"+attachList.size()+"条");
            for (int i = 0; i < attachList.size(); i++) {
                // Declared final so the click listener below reads this row's own entry.
                final Map<String, String> map = attachList.get(i);
                //显示附件
                View view = LayoutInflater.from(this).inflate(R.layout.view_attach_item, null);
                mAttachLl1.addView(view);

                ImageView iv_attach = (ImageView) view.findViewById(R.id.iv_attach);
                TextView tv_filename = (TextView) view.findViewById(R.id.tv_filename);

                // The icon resource is chosen from the file name.
                int mPictype= new GetFilePicture(map.get("AttachName")).getFilePictureByName();
                iv_attach.setImageResource(mPictype);

                tv_filename.setText(attachList.get(i).get("AttachName"));
                RelativeLayout rlAttachItem = (RelativeLayout) view.findViewById(R.id.rl_attach_item);
                final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);

                rlAttachItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // From API 23 the permission is checked at tap time; if it is not granted,
                        // only the request is made and this tap opens nothing.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                            int permission= ContextCompat.checkSelfPermission(BasePlanDetailNewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if(permission== PackageManager.PERMISSION_GRANTED) {
                                // Attach_ID must parse as an int; the row's own progress bar is
                                // passed so the presenter can drive it.
                                mPresenter.checkAttach(Integer.parseInt(map.get("Attach_ID")), map.get("AttachName"), progressbar);
                            }else{
                                ActivityCompat.requestPermissions(BasePlanDetailNewActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_READ_FILE);
                            }
                        }else{
                            mPresenter.checkAttach(Integer.parseInt(map.get("Attach_ID")), map.get("AttachName"), progressbar);
                        }
                    }
                });
            }

            mAttachLl.addView(view1);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            if(requestCode==3){
                // The old list is emptied and then replaced by the returned one; data and its
                // "list" extra must not be null.
                mSelRemindList.clear();
                mSelRemindList = (List<String>) data.getSerializableExtra("list");
                timeSpans="";
                String oldRemindText=mRemindTv.getText().toString();
                if(mSelRemindList.size()>0){
                    for(int i=0;i<mSelRemindList.size();i++){
                        String content=mSelRemindList.get(i);
                        // "开始时" is renamed to "正点提醒" before it is sent.
                        if(content.equals("开始时"))
                            content="正点提醒";
                        // Entries without "-" are collected as offsets; for example ["开始时","X"]
                        // gives timeSpans "正点提醒,X".
                        if(!content.contains("-")){
                            timeSpans=timeSpans.equals("")?content:timeSpans+","+content;
                        }else{
                            // The first entry with "-" is handled alone. timeSpans is cleared, the
                            // entry goes as the third addRemind argument unless it equals the
                            // current remind text, and the loop stops, so offsets collected before
                            // it are dropped.
                            timeSpans="";
                            if(!content.equals(oldRemindText)){
                                mPresenter.addRemind(mBean.getPlan_ID(),timeSpans,content);
                            }
                            break;
                        }
                    }
                    if(!timeSpans.equals("")){
                        // Moving from a dated reminder (old text containing "-") to offsets takes
                        // two calls: this one clears with empty values, and the addRemind callback
                        // then sends timeSpans because isReset is set.
                        if(oldRemindText.contains("-")){
                            mPresenter.addRemind(mBean.getPlan_ID(),"","");
                            isReset=true;
                        }else{
                            mPresenter.addRemind(mBean.getPlan_ID(),timeSpans,"");
                        }
                    }
                }else{
                    // An empty selection sends empty timeSpans.
                    mPresenter.addRemind(mBean.getPlan_ID(),timeSpans,"");
                }
            }
        }
    }

    @Override
    public void addRemind(boolean isSucceed, String reason) {
        // On success, either the pending second call of a reset is sent, or the detail is reloaded
        // and the reason shown.
        if(isSucceed){
            if(isReset){
                isReset=false;
                mPresenter.addRemind(mBean.getPlan_ID(),timeSpans,"");
            }else{
                mPresenter.sendRequest();
                MyConfig.makeToast(reason);
            }
        }else{
            MyConfig.makeToast(reason);
        }
    }


    @Override
    public void isSucceed(boolean isSucceed, String reason) {
        // mProgressBarDialogFragment must already exist; showProgressDialog creates it when the
        // confirm request is sent.
        mProgressBarDialogFragment.dismiss();
        if(isSucceed){
            Intent intent=new Intent();
            intent.setAction("myAction");
            // Broadcasts "myAction", the action bcr is registered for.
            sendBroadcast(intent);

            // When the audit bar is shown, NewPlanActivity is opened instead of returning a
            // result.
            if(mConfirmLl.getVisibility()==View.VISIBLE){
                startActivity(new Intent(this,NewPlanActivity.class));
            }else{
                setResult(RESULT_OK, getIntent());
            }
            finish();
        }else{
            MyConfig.makeToast(reason);
        }
    }

    @Override
    public void isRecallSucceed(boolean isSucceed, String reason) {
        mProgressBarDialogFragment.dismiss();
        if(isSucceed){
            finish();
        }
        // The reason is toasted on both success and failure.
        MyConfig.makeToast(reason);
    }

    private void showProgressDialog(String title){
        // A new dialog is made on each call; the field keeps only the latest one, for dismiss.
        mProgressBarDialogFragment=new ProgressBarDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putString("title",title);
        mProgressBarDialogFragment.setArguments(bundle);
        mProgressBarDialogFragment.show(getSupportFragmentManager(),"progressbar");
        getFragmentManager().executePendingTransactions();
        // Not cancelable, so it stays until isSucceed or isRecallSucceed dismisses it.
        mProgressBarDialogFragment.setCancelable(false);
    }

    private void showRejectDialogFragment(final boolean isPass) {
        dialogFragmentReject = new PlanDetailDialogFragment();
        dialogFragmentReject.show(getSupportFragmentManager(),"dialogFragment");
        Bundle bundle = new Bundle();
        bundle.putString("from","plan");
        bundle.putBoolean("isPass",isPass);
        dialogFragmentReject.setArguments(bundle);
        getFragmentManager().executePendingTransactions();
        dialogFragmentReject.setCancelable(true);
        dialogFragmentReject.setOnSureClickListener(new PlanDetailDialogFragment.OnSureClickListener() {
            @Override
            public void clickSure(String remark) {
                // The remark is stored, then sent with the pass flag and TimeStamp.
                mRemark=remark;
                mPresenter.confirmPlan(isPass,TimeStamp,mRemark);
                showProgressDialog("");
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData registered the receiver.
        if(bcr!=null)
            unregisterReceiver(bcr);
    }
}
