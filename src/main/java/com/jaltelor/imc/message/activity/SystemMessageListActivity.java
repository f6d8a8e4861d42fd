/*
 * Shows the system messages of one reminder category in a pull-to-refresh list and opens the
 * matching screen when a message is tapped. The category id and title come from the launching
 * Intent. Rows are read from the local MessageSqlLiteDao, and unread rows are reported as read
 * through the presenter. Pushed messages arrive through the MessageObserver callbacks while the
 * activity is registered, from initData until onDestroy. A tap parses an id out of the message url
 * and, depending on remind_id, either starts a detail activity or web page directly, or asks the
 * presenter for data and navigates later in getPlanDetailResponse, getTaskInfo or
 * loginByCheckStrSuccess.
 */
package com.jaltelor.imc.message.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.email.EmailFragment;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.stuff.SendStuffActivity;
import com.jaltelor.imc.homepage.activity.ModuleListDetailActivity;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.presenter.MessageObserver;
import com.jaltelor.imc.message.presenter.SystemMessageAdapter;
import com.jaltelor.imc.message.presenter.SystemMessageListPresenter;
import com.jaltelor.imc.message.presenter.SystemMessageListPresenterImp;
import com.jaltelor.imc.message.view.NoticeMessageListView;
import com.jaltelor.imc.more.WebViewActivity;
import com.jaltelor.imc.notice.MyNoticeDetailActivity;
import com.jaltelor.imc.notice.SendNoticeDetailActivity;
import com.jaltelor.imc.plan.activity.detail.BaseMeetingDetailActivity;
import com.jaltelor.imc.plan.activity.detail.CompletedPlanDetailActivity;
import com.jaltelor.imc.plan.activity.detail.MyPlanDetailNewActivity;
import com.jaltelor.imc.plan.activity.detail.PlanConfirmedActivity;
import com.jaltelor.imc.plan.activity.detail.ReceivePlanDetailActivity;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.sign.audit.AuditedOutApplyDetailActivity;
import com.jaltelor.imc.sign.audit.WaitFotMeToAuditApplyDetailActivity;
import com.jaltelor.imc.sign.record.StaffSignDetailActivity;
import com.jaltelor.imc.sign.sign.SignFragment;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统消息列表界面
 *
 */
public class SystemMessageListActivity extends BaseActivity implements MessageObserver,NoticeMessageListView, RefreshSwipeMenuListView.OnRefreshListener {

    private RefreshSwipeMenuListView mListView;
    private MessageSqlLiteDao mDao;
    private List<MessageBean> mMessageBeanList;
    private SystemMessageAdapter mAdapter;
    private MessageNetWork mMessageNetWork;
    /**
     * Category id read from the Intent extra "remind_id" (0 when absent). It filters the DAO query
     * and selects the branch in handleItemClick.
     */
    private int remind_id;
    /**
     * Page index passed to the DAO. No method here changes it, so every reload clears the list and
     * fetches from the start. Paging is done by growing mSize instead.
     */
    private int mPage = 0;
    /**
     * Number of rows requested from the DAO. Refresh resets it to 15 and each load-more adds 15,
     * so successive loads fetch 15, 30, 45 rows.
     */
    private int mSize = 15;

    private LinearLayout mReturnLl;
    private TextView tv_title;
    private String title;
    private SystemMessageListPresenter mPresenter;
    /**
     * Comma-separated ids of the unread url-less messages, built in initData. batchReadSuccess
     * reads it again to mark exactly those rows read.
     */
    private String ids;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When MyConfig.isAllPermit returns anything other than 0, the result is ignored. Request
        // code 3 comes from the mail branch (9426) of handleItemClick and resumes that navigation
        // once permission is granted.
        if (MyConfig.isAllPermit(permissions,grantResults)!=0){
            return;
        }else {
            if (requestCode == 3){
                EmailFragment.toStuff(this,1);
            }


        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_notice_msg_list);
    }

    @Override
    protected void initFindView() {
        mListView = (RefreshSwipeMenuListView) findViewById(R.id.listView);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        mMessageBeanList = new ArrayList<>();
        mMessageNetWork = MessageNetWork.getInstance();
        // The observer registration is undone in onDestroy. Without that pairing, pushed messages
        // would keep reaching a finished activity.
        mMessageNetWork.getMessageHandlePresenter().registerObserver(this);
        mDao = MessageSqlLiteDao.getInstance();
        remind_id = getIntent().getIntExtra("remind_id", 0);
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        // Replaces the empty list created above with the DAO result for the first mSize rows of
        // this remind_id.
        mMessageBeanList = mDao.getSystemMessageList(mSize, mPage, 0, remind_id);
        mAdapter = new SystemMessageAdapter(mMessageBeanList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setOnRefreshListener(this);
        mListView.setListViewMode(0);
        mPresenter = new SystemMessageListPresenterImp(this);
        ids = "";
        // Collects ids for one batch read request. For example, unread url-less beans 12 and 15
        // give "12,15". Beans with a non-empty url, or already read, are left out.
        for (MessageBean bean : mMessageBeanList) {
            if (bean.getUrl().equals("") && bean.getIsRead()!=MessageFlag.IS_READ) {
                ids=ids.equals("")?bean.getMessageId() + "":ids + "," + bean.getMessageId();
            }
            // For category 9418, each unread bean also sends its own notice read request, using
            // the "tag" value parsed from its url. getTag may return null when the url has no tag
            // key.
            if (remind_id==9418 && bean.getIsRead()!=MessageFlag.IS_READ){
                mPresenter.sendNoticeReadRequest(getTag(bean.getUrl()),remind_id);
            }
        }

        // The batch request is skipped when nothing qualified, so batchReadSuccess is only
        // expected after a non-empty ids.
        if (!ids.equals("")){mPresenter.batchReadMessage(ids);}


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because mPage is 0 here, each return to the foreground clears the list and reloads the
        // first mSize rows, so rows are not appended twice.
        if (mPage == 0) {
            mMessageBeanList.clear();
        }
        mMessageBeanList.addAll(mDao.getSystemMessageList(mSize, mPage, 0, remind_id));
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The reload runs one second after the pull gesture. The window is reset to 15 rows before
        // getList re-queries.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSize = 15;
                getList();
            }
        }, 1000);

    }

    @Override
    public void onLoadMore() {
        // Widens the query window by 15 rows and re-reads from the start. Rows are not fetched
        // page by page.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSize += 15;
                getList();
            }
        }, 1000);

    }

    @Override
    protected void initEvent() {

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list-view position to index mMessageBeanList, so position
                // 1 maps to bean 0.
                handleItemClick(position - 1);
            }
        });
    }

    private void getList() {
        if (mPage == 0) {
            mMessageBeanList.clear();
        }
        mMessageBeanList.addAll(mDao.getSystemMessageList(mSize, mPage, 0, remind_id));
        // Ends the list view's refresh or load-more state before the adapter redraws.
        mListView.complete();
        mAdapter.notifyDataSetChanged();
    }

    /*
     * 根据 remind_id 打开对应的详情界面
     */
    private void handleItemClick(int position) {
        Intent intent = new Intent();
        MessageBean bean = mMessageBeanList.get(position);
        String url = bean.getUrl();
        LogUtils.e("系统消息-----------------------------url=" + url);

        // Only messages with a url, or categories 9419, 9430 and 9429, go on. Those three build
        // their target from the bean's user id and send date instead of the url. Any other
        // url-less message does nothing on tap.
        if (!url.equals("") || remind_id == 9419 || remind_id == 9430 || remind_id == 9429) {
            Bundle bundle = new Bundle();
            int id = 0;
            String idString = "";
            // Takes the text after the first '='. For example, "id=42" gives id 42. "id=5&s=1"
            // yields "5&s=1", which fails to parse and goes to idString. A url with no '=',
            // including an empty one, raises the index exception, and idString becomes the whole
            // url.
            try {
                id = Integer.parseInt(url.split("=")[1]);
            } catch (NumberFormatException e) {
                idString = url.split("=")[1];
            } catch (ArrayIndexOutOfBoundsException e) {
                idString = url;

            }

            if (remind_id == 2306 || remind_id == 2302) {
                //我的公告详情
                bundle.putInt("noticeId", id);
                intent.putExtra("extra", bundle);
                intent.setClass(this, MyNoticeDetailActivity.class);
                // Reports the message id, not the parsed notice id, as read for this category.
                mPresenter.sendNoticeReadRequest(bean.getMessageId()+"",remind_id);


            } else if (remind_id == 2305) {

                //已发送公告详情
                bundle.putInt("noticeId", id);
                intent.putExtra("extra", bundle);
                intent.setClass(this, SendNoticeDetailActivity.class);
                mPresenter.sendNoticeReadRequest(bean.getMessageId()+"",remind_id);


            } else if (remind_id == 9409) {

                //审核外出申请
                intent.putExtra("id", id);
                intent.setClass(this, WaitFotMeToAuditApplyDetailActivity.class);


            } else if (remind_id == 9410) {

                //员工签到
                intent.putExtra("id", id);
                intent.setClass(this, StaffSignDetailActivity.class);


            } else if (remind_id == 2202) {
                //物件报修   2202
                try {
                    // Reads the value of the second '&' pair. For example, "id=3&s=1" gives "1"
                    // and picks the "AppmyDetaile" page, while any other value picks
                    // "AppapprovalDetaile". The original url is appended as the query string.
                    String statu=url.split("&")[1].split("=")[1];
                    String temp = statu.equals("1")?"AppmyDetaile":"AppapprovalDetaile";
                    url=MyConfig.BASE_URL+"EduPlate/Repair/#/"+temp+"?"+url;
                    LogUtils.e("物件报修状态  2202=" + url);
                    intent.putExtra("url", url);
                    intent.setClass(this, WebViewActivity.class);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    MyConfig.makeToast("地址解析出错！");
                    return;
                }


            } else if (remind_id == 3000) {
                //模块内容详情   3000
                bundle.putString("Contents_ID", idString);
                intent.putExtra("extra", bundle);
                intent.setClass(this, ModuleListDetailActivity.class);
                mPresenter.sendReadRequest(bean.getMessageId());

            } else if (remind_id == 9411 | remind_id == 9406 | remind_id == 9407) {
                intent.putExtra("id", id);
                intent.setClass(this, AuditedOutApplyDetailActivity.class);

            } else if (remind_id == 9413) {
                LogUtils.e("消息----点击----" + remind_id);
                //会议 9413
                if (idString.contains("&")) {
                    idString = idString.substring(0, idString.indexOf("&"));
                    LogUtils.e("消息----点击----sendPlanDetail");

                    mPresenter.sendPlanDetail(idString);
                } else {
                    LogUtils.e("消息----点击----startActivity--BaseMeetingDetailActivity");
                    intent = new Intent(this, BaseMeetingDetailActivity.class);
                    intent.putExtra("id", idString.equals("") ? id + "" : idString);
                    startActivity(intent);
                }
                return;


            } else if (remind_id == 9702) {

                //会议室申请
                intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/MeetingRoomApply/App/html/meeting.html");
                intent.setClass(this, WebViewActivity.class);

            } else if (remind_id == 9424) {

                intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/yxtWPQG/dist/index.html#/AppmyDetaile");
                // Passes the raw url as Apply_ID rather than the parsed id.
                intent.putExtra("Apply_ID", bean.getUrl());
                intent.setClass(this, WebViewActivity.class);

            } else if (remind_id == 9419) {

                //每日签到 9419
                Intent i = new Intent(this, DailySignActivity.class);
                i.putExtra("user_id", bean.getUserId() + "");
                // The date extra is the part of the send date before the first space.
                i.putExtra("date", bean.getSendDate().split(" ")[0]);
                Calendar cal = Calendar.getInstance();
                try {
                    cal.setTime(MyDateFormat.getDateTimeFormatNoSecond().parse(bean.getSendDate()));
                    // Calendar numbers Sunday as 1 and Monday as 2, so Monday maps to index 0 and
                    // Sunday (-1) wraps to 6 in SignFragment.mWeeks. If the send date fails to
                    // parse, the error is logged and no screen opens.
                    int index = cal.get(Calendar.DAY_OF_WEEK) - 2;
                    i.putExtra("week", SignFragment.mWeeks[index < 0 ? index + 7 : index]);
                    startActivity(i);
                } catch (ParseException e) {
                    e.printStackTrace();
                    LogUtils.e("消息----点击----" + e.getMessage());

                }
                return;

            } else if (remind_id == 7601) {

                //假期
                intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/OALeave/APP/html/notes_details.html");
                intent.putExtra("Apply_ID", id + "");
                intent.setClass(this, WebViewActivity.class);

            } else if (remind_id == 9426) {

                //内部邮件 9426
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only a missing write permission triggers the request. The grant is handled
                    // under request code 3 in onRequestPermissionsResult, which then calls
                    // EmailFragment.toStuff. Below Android 6.0, no runtime request is needed.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    else EmailFragment.toStuff(this,1);
                }else EmailFragment.toStuff(this,1);

                return;

            } else if (remind_id == 9428) {

                //提交任务 9428
                toSubmitTask(url.split("=")[5], url.split("=")[3]);
                return;

            } else if (remind_id == 9416) {
                //提交任务 9416
                toSubmitTask(url.split("=")[5], "");
                return;

            } else if (remind_id == 9417) {
                //提交任务 9417
                toSubmitTask(url.split("=")[5], "");
                return;

            } else if (remind_id == 7614) {

                //销假
                intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/OALeave/APP/html/notes_details.html");
                String applyId;
                try {
                    // Takes the fifth '='-separated piece up to its first '&'. A url with fewer
                    // pieces falls back to Apply_ID "0".
                    applyId = url.split("=")[4].split("&")[0];
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    applyId = "0";
                }
                intent.putExtra("Apply_ID", applyId);
                intent.setClass(this, WebViewActivity.class);

            } else if (remind_id == 9430) {
                //订餐管理 9430   汇总
                intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/MSGSchedule/web/dining/#/statistics?day=" + bean.getSendDate().split(" ")[0]);
                LogUtils.e("订餐管理----------订餐汇总url：" + MyConfig.BASE_URL + "/EduPlate/MSGSchedule/web/dining/#/statistics?day=");
                intent.setClass(this, WebViewActivity.class);


            } else if (remind_id == 9429) {
                //订餐管理   9429   提醒
                intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/MSGSchedule/web/dining/#/");
                LogUtils.e("订餐管理----------订餐提醒url：" + MyConfig.BASE_URL + "/EduPlate/MSGSchedule/web/dining/#/");
                intent.setClass(this, WebViewActivity.class);


            }else if (remind_id == 10703){
                // 申购详情
                mPresenter.loginByCheckStr(MyConfig.BASE_URL+"webcore/goodsapplycore/app/#/applydetail?id="+url);
                return;
            }else if (remind_id == 10704){
                // 物品详情
                mPresenter.loginByCheckStr(MyConfig.BASE_URL+"webcore/GoodsApplyCore/app/#/wupingdetail?type=2&id="+url);
                return;
            }else if (remind_id == 10706){
                // 物品详情
                mPresenter.loginByCheckStr(MyConfig.BASE_URL+"webcore/GoodsApplyCore/app/#/wupingdetail?type=1&id="+url);
                return;
            }

            else {

                LogUtils.e("没有指定此系统消息路径 URL="+url);
                return;
            }

        } else {
            return;
        }
        // Only reached by branches that filled intent without returning. Any launch exception is
        // logged instead of crashing the list.
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("消息----点击----" + e.getMessage());
        }
    }

    @Override
    public void loginByCheckStrSuccess(boolean success, String url) {
        // On success the url is the page built in handleItemClick. On failure the same parameter
        // holds the error text shown as a toast.
        if (success){

            Intent intent=new Intent();
            intent.putExtra("url",url);
           LogUtils.e("物品领用-----------url："+url);
            intent.putExtra("Product_ID",33);
            intent.setClass(this, WebViewActivity.class);// 物品领用33
            startActivity(intent);

        }else {
            MyConfig.makeToast(url);
        }
    }

    private void toSubmitTask(String taskId, String userIDs) {
        String[] permissions = new String[]{
                android.Manifest.permission.WRITE_CALENDAR,
                android.Manifest.permission.READ_CALENDAR
        };
        // Request code 4 is used here. Below Android 6.0 the task info is fetched without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permissions[1]) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(permissions, 4);
            else
                mPresenter.getTaskInfo(taskId,userIDs.split("&")[0]);
        } else
            mPresenter.getTaskInfo(taskId,userIDs.split("&")[0]);
    }

    /**
     * This splits "k=v&k=v" pairs into a map and returns the "tag" value, or null when no tag key
     * exists. If a key repeats, the last value wins. A '&' piece without a value after '=' is
     * skipped, and that includes an empty url.
     */
    public static String getTag(String url){
        String[] arr1=url.split("&");
        Map<String,String> map=new HashMap<>();
        for (int i = 0; i <arr1.length ; i++) {
            // A piece like "a=b=c" splits into three parts, and only "b" is stored for key "a".
            String[] pair = arr1[i].split("=");
            if (pair.length > 1) {
                map.put(pair[0], pair[1]);
            }
        }
        String tag = map.get("tag");
        return tag;
    }

    @Override
    public void onReceiveMessage(List<MessageBean> messageBeans, boolean isByDate) {

        // Only pushed beans with otherId 0 and an otherName equal to this screen's title are
        // shown. Each one is inserted at index 0, so the newest arrival ends up on top.
        for (MessageBean bean : messageBeans) {
            if (bean.getOtherId() == 0 && bean.getOtherName().equals(title)) {
                mMessageBeanList.add(0, bean);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void batchReadSuccess(boolean result, String message) {
        if (result) {

            // Relies on ids still holding the list from initData. Every bean whose id matches one
            // of the pieces, for example 12 or 15 from "12,15", is flagged read before the redraw.
            String[] strs = ids.split(",");
            for (int i = 0; i <mMessageBeanList.size() ; i++) {
                MessageBean bean=mMessageBeanList.get(i);
                for (int j = 0; j < strs.length; j++) {

                    if(bean.getMessageId()==Integer.parseInt(strs[j])){
                        bean.setIsRead(MessageFlag.IS_READ);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();

        } else {
            MyConfig.makeToast(message);
        }

    }

    @Override
    public void onReceiveMessageLog(List<MessageLogBean> messageLogBeen, boolean isByDate) {

        for (int i = 0; i < messageLogBeen.size(); i++) {
            MessageLogBean bean = messageLogBeen.get(i);
        }

    }

    @Override
    public void getPlanDetailResponse(MyPlanDetailBean bean, int result, String message) {
        Intent intent = new Intent();
        // A result of 0 always opens the confirmation screen, without checking creator or receiver
        // status.
        if (result == 0) {
            intent.setClass(this, PlanConfirmedActivity.class);
            setClass(intent, bean.getPlan_ID());
            return;
        }


        // The current user counts as creator when the plan's creator id equals MyConfig.USER_ID
        // parsed as an int.
        boolean isCreator = bean.getCreateUser_ID() == Integer.parseInt(MyConfig.USER_ID);

        //作为接收者的情况和作为创建者的情况不同
        if (isCreator && bean.getIsFinish() == 1) {
            intent.setClass(this, CompletedPlanDetailActivity.class);
            setClass(intent, bean.getPlan_ID());
            return;
        }
        //作为接收者
        List<MyPlanDetailBean.Receiver> list = bean.getReceiverList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                MyPlanDetailBean.Receiver recerver = list.get(i);
                int isFinish = recerver.getIsFinish();

                if (recerver.getUser_ID() == Integer.parseInt(MyConfig.USER_ID) && isFinish == 1) {
                    intent.setClass(this, CompletedPlanDetailActivity.class);
                    setClass(intent, bean.getPlan_ID());
                    return;
                }

            }
        }

        // Statuses -1, 0 and 1 send the creator to the editable detail and a receiver to the
        // completed view. Status 2 sends the creator to the receive detail. Status 3 always opens
        // the completed view, 225 opens nothing, and any other value opens the editable detail.
        switch (bean.getPublishStatus()) {
            case -1:
                if (isCreator) {
                    //创建者
                    intent.setClass(this, MyPlanDetailNewActivity.class);
                } else {
                    //接收者
                    intent.setClass(this, CompletedPlanDetailActivity.class);

                }
                setClass(intent, bean.getPlan_ID());
                break;
            case 0:
                if (isCreator) {
                    //创建者
                    intent.setClass(this, MyPlanDetailNewActivity.class);
                } else {
                    //接收者
                    intent.setClass(this, CompletedPlanDetailActivity.class);

                }
                setClass(intent, bean.getPlan_ID());
                break;
            case 1:
                if (isCreator) {
                    //创建者
                    intent.setClass(this, MyPlanDetailNewActivity.class);
                } else {
                    //接收者
                    intent.setClass(this, CompletedPlanDetailActivity.class);

                }
                setClass(intent, bean.getPlan_ID());
                break;
            case 2:
                if (isCreator) {
                    //创建者
                    intent.setClass(this, ReceivePlanDetailActivity.class);
                }else {
                    //接收者
                    intent.setClass(this, CompletedPlanDetailActivity.class);
                }
                setClass(intent,bean.getPlan_ID());
                break;
            case 3:
                intent.setClass(this, CompletedPlanDetailActivity.class);
                setClass(intent, bean.getPlan_ID());
                break;
            case 225:
                break;
            default:
                intent.setClass(this, MyPlanDetailNewActivity.class);
                setClass(intent, bean.getPlan_ID());
                break;

        }
    }

    /**
     * Wraps the plan id as "plan_Id" in a Bundle under the "extra" key, which every plan screen
     * above is given. It then starts whatever class the caller set.
     */
    private void setClass(Intent intent, int plan_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("plan_Id", plan_id);
        intent.putExtra("extra", bundle);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        mMessageNetWork.getMessageHandlePresenter().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onGetSendMessageReturnInfo(MessageBean message) {

    }

    @Override
    public void getTaskInfo(TaskListBean taskListBean, String message) {
        if (taskListBean == null)
            MyConfig.makeToast(message);
        else {
            // The two lists are parallel by position. For example, user ids "7,9" and doc ids
            // "101,102" with USER_ID "9" give "102". With no match docUserId stays null, and with
            // repeated matches the last one wins.
            String docUserIDs[] = taskListBean.getDocUserIDs().split(",");
            String userIDs[] = taskListBean.getUserIDs().split(",");
            String docUserId = null;
            for (int i = 0; i < userIDs.length; i++)
                if (userIDs[i].equals(MyConfig.USER_ID))
                    docUserId = docUserIDs[i];

            Intent intent = new Intent(this, SendStuffActivity.class);
            intent.putExtra("DocUser_ID", docUserId);
            intent.putExtra("DocTaskName", taskListBean.getDocTaskName());
            intent.putExtra("TUserName", taskListBean.getUserName());
            startActivity(intent);
        }
    }

}
