/*
 * Turns a tapped push notification into navigation: it clears the system notification, reads the
 * MessageBean passed in the "extra" bundle, and picks a target screen from a reminder code.
 * initData drives the flow by asking initIntent for an Intent and starting it, but several
 * branches instead start screens themselves, ask for permissions, or call the presenter and wait.
 * Presenter answers come back through getPlanDetailResponse, getTaskInfo and batchReadSuccess, and
 * permission answers come back through onRequestPermissionsResult. Each of these starts the next
 * screen or closes this one, and the loading animation shows while an answer is pending.
 */
package com.jaltelor.imc.message.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.email.EmailFragment;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.stuff.SendStuffActivity;
import com.jaltelor.imc.email.stuff.StuffSubmitListActivity;
import com.jaltelor.imc.homepage.activity.ModuleListDetailActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.presenter.NotificationHandlePresenter;
import com.jaltelor.imc.message.presenter.NotificationHandlePresenterImp;
import com.jaltelor.imc.message.view.NotificationHandleView;
import com.jaltelor.imc.more.WebViewActivity;
import com.jaltelor.imc.notice.AuditNoticeListActivity;
import com.jaltelor.imc.notice.MyNoticeDetailActivity;
import com.jaltelor.imc.notice.SendNoticeDetailActivity;
import com.jaltelor.imc.plan.activity.NewPlanActivity;
import com.jaltelor.imc.plan.activity.detail.BaseMeetingDetailActivity;
import com.jaltelor.imc.plan.activity.detail.CompletedPlanDetailActivity;
import com.jaltelor.imc.plan.activity.detail.MyPlanDetailNewActivity;
import com.jaltelor.imc.plan.activity.detail.PlanConfirmedActivity;
import com.jaltelor.imc.plan.activity.detail.ReceivePlanDetailActivity;
import com.jaltelor.imc.plan.model.MyPlanDetailBean;
import com.jaltelor.imc.sign.audit.AuditedOutApplyDetailActivity;
import com.jaltelor.imc.sign.audit.WaitFotMeToAuditApplyDetailActivity;
import com.jaltelor.imc.sign.footprint.FootprintNewMsgActivity;
import com.jaltelor.imc.sign.record.SignNewMsgActivity;
import com.jaltelor.imc.sign.record.StaffSignDetailActivity;
import com.jaltelor.imc.sign.sign.SignFragment;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.GifView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

public class NotificationHandleActivity extends BaseActivity implements NotificationHandleView {
    /**
     * The message from the notification; set once in initData and read by isNotice and every
     * routing branch.
     */
    private MessageBean messageBean;
    /**
     * Local message store, used only for the unread counts attached to some web-page routes; it is
     * never created on the notice path.
     */
    private MessageSqlLiteDao mDao;
    /**
     * Presenter whose answers arrive through the NotificationHandleView callbacks in this class;
     * it is created after the notice check, so isNotice must not use it.
     */
    private NotificationHandlePresenter mPresenter;
    /**
     * Loading animation that stays visible while the screen waits for a presenter answer or a
     * permission prompt.
     */
    private GifView gifView;//自定义视图

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_notification_handle);
    }

    @Override
    protected void initFindView() {
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops here and leaves the screen open unless MyConfig.isAllPermit returns 0 for this
        // result.
        if (MyConfig.isAllPermit(permissions, grantResults) != 0)
            return;
        // Code 3 is the storage request from remind_id 9426. Code 4 is the calendar request from
        // 9427 or toSubmitTask. Code 4 always leads to toStuff(this, 0), so a grant asked for by
        // toSubmitTask also ends here rather than in a task lookup.
        switch (requestCode) {
            case 3:
                EmailFragment.toStuff(this, 1);
                break;
            case 4:
                EmailFragment.toStuff(this, 0);
                break;
        }
        // Reached for any result that passed the check, including request codes other than 3 and
        // 4.
        finish();
    }

    @Override
    public void initData() {
        // The launching intent must carry a Bundle under "extra" that holds the MessageBean under
        // "message". The notification id in that bundle is optional.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Bundle extra = getIntent().getBundleExtra("extra");
        /*清除该条通知*/
        if (extra.containsKey("notification_id")){
            // Cancels the tapped notification. The 0 default is never used, because the key was
            // checked first.
            nm.cancel(extra.getInt("notification_id", 0));
        }
        LogUtils.e("0010-----------华为推送----NotificationHandleActivity页");
        messageBean = (MessageBean) extra.getSerializable("message");

        /*-----------通知----------*/
        if (messageBean.getOtherId2() == 2303 || messageBean.getOtherId2() == 2304) {
            // OtherId2 2303 and 2304 are handled before the DAO and presenter exist, and the
            // method returns so that no Intent is built.
            isNotice();
            return;
        }

        // Created here, after the notice check, because initIntent reads mDao for unread counts
        // and calls the presenter.
        mDao = MessageSqlLiteDao.getInstance();
        mPresenter = new NotificationHandlePresenterImp(this);
        LogUtils.e("0011-----------华为推送----NotificationHandleActivity页------url=" + messageBean.getUrl());
        Intent intent = new Intent();
        // initIntent may already have started a screen, asked for a permission or called the
        // presenter; in those cases the returned Intent has no target class.
        intent = initIntent(intent);
        // An Intent with no target class fails to start and lands in the catch, which also skips
        // finish, so the screen stays open for a callback. Branches that already called finish
        // have closed it anyway.
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen whatever flag reports; errmsg is not shown.
     */
    @Override
    public void batchReadSuccess(boolean flag, String errmsg) {
        finish();
    }

    /**
     * 初始化要跳转的对应Activity
     */
    private Intent initIntent(Intent intent) {
        // A zero OtherId2 falls back to IsRead as the code. For example, OtherId2 0 with IsRead
        // 9402 routes as 9402, while any non-zero OtherId2 takes precedence.
        int remind_id = messageBean.getOtherId2() == 0 ? messageBean.getIsRead() : messageBean.getOtherId2();
        LogUtils.e("华为推送---------remind_id=" + remind_id);
        Bundle bundle;
        // A null url becomes empty, so the splits below never see null.
        String url = messageBean.getUrl() == null ? "" : messageBean.getUrl();
        // These are filled by the url parse below, and at most one of them changes from its
        // default.
        int noticeId = 0;
        String id="";

        // The codes from here through 7613 need nothing from the url and return before it is
        // parsed.
        if (remind_id == 9408) {
            /*--------足迹----------*/
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            intent.setClass(this, FootprintNewMsgActivity.class);
            return intent;
        }

        if (remind_id == 9402) {
            /*--------签到统计----------*/
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            intent.setClass(this, SignNewMsgActivity.class);
            return intent;
        }

        if (remind_id == 9412 || remind_id == 9414) {
            /*-----------事务----------*/
            intent.setClass(this, NewPlanActivity.class);
            LogUtils.e("0013---------华为推送----进入我的事务列表");
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            return intent;
        }

        // Web routes pass the page address under "url". Only 9701, 2201 and 9425 also pass the
        // local unread count for the code under "num".
        if (remind_id == 9701) {
            /*-----------会议室管理----------*/
            intent.putExtra("num", mDao.getNoticeUnreadCount(remind_id));
            intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/MeetingRoomApply/App/html/meeting.html");
            LogUtils.e("0014---------华为推送----会议室管理页面");
            intent.setClass(this, WebViewActivity.class);
            LogUtils.e("华为推送---------remind_id=" + remind_id);

            return intent;
        }

        if (remind_id == 2201) {
            /*-----------物件报修----------*/
            intent.putExtra("num", mDao.getNoticeUnreadCount(remind_id));
            intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/Repair/#/approval");
            LogUtils.e("物件报修列表" + MyConfig.BASE_URL + "/EduPlate/Repair/#/approval");
            intent.setClass(this, WebViewActivity.class);
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            LogUtils.e("0015---------华为推送----物件报修页面");
            return intent;
        }

        if (remind_id == 9425) {
            // 物品请购 审批列表
            intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/yxtWPQG/dist/index.html#/Appapproval");
            intent.putExtra("num", mDao.getNoticeUnreadCount(remind_id));
            LogUtils.e("物品请购 审批列表" + MyConfig.BASE_URL + "/EduPlate/yxtWPQG/dist/index.html#/Appapproval");
            intent.setClass(this, WebViewActivity.class);
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            LogUtils.e("0016---------华为推送----物品请购 审批列表");
            return intent;
        }

        if (remind_id == 7613) {
            /*-----------请假调休 审批列表----------*/
            intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/OALeave/APP/html/auditing.html");
            LogUtils.e("请假调休 审批列表" + MyConfig.BASE_URL + "/EduPlate/OALeave/APP/html/auditing.html");
            intent.setClass(this, WebViewActivity.class);
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            LogUtils.e("0017---------华为推送----请假调休待审批");
            return intent;
        }

        // 取url中第一个"="后的值：数字作为noticeId，否则作为id
        try {
            // The url is split on "=" and its second piece is used. For example, "x?id=15" gives
            // "15" and noticeId 15. "x?id=15&s=1" gives "15&s", which fails to parse and becomes
            // id. A url with no "=", including the empty one, has no second piece and is kept
            // whole as id.
            noticeId = Integer.parseInt(url.split("=")[1]);
        } catch (NumberFormatException e) {
            id = url.split("=")[1];
        } catch (ArrayIndexOutOfBoundsException e) {
            id = url;
        }

        // Only the 2302/2306, 2305 and 3000 branches put values in this bundle under "extra"; the
        // other branches use plain extras.
        bundle = new Bundle();

        if (remind_id == 2306 || remind_id == 2302) {
            /*--------------通知----------*/
            bundle.putInt("noticeId", noticeId);
            intent.putExtra("extra", bundle);
            intent.setClass(this, MyNoticeDetailActivity.class);
            // Reports the message as read with its code, before initData starts the detail screen.
            mPresenter.sendNoticeReadRequest("" + messageBean.getMessageId(), remind_id);
            LogUtils.e("0017---------华为推送----通知");
            LogUtils.e("华为推送---------remind_id=" + remind_id);
        } else if (remind_id == 2305) {
            /*-----------通知审核进度提醒----------*/
            bundle.putInt("noticeId", noticeId);
            intent.putExtra("extra", bundle);
            intent.setClass(this, SendNoticeDetailActivity.class);
            LogUtils.e("0019---------华为推送----通知审核进度提醒");
            mPresenter.sendNoticeReadRequest("" + messageBean.getMessageId(), remind_id);
            LogUtils.e("华为推送---------remind_id=" + remind_id);
        } else if (remind_id == 9409) {
            /*----------待审批----------*/
            intent.putExtra("id", noticeId);
            // Passes the parsed noticeId as an int "id", so a url whose value is not a number
            // gives 0.
            intent.setClass(this, WaitFotMeToAuditApplyDetailActivity.class);
            LogUtils.e("0020---------华为推送----待审批");
            LogUtils.e("华为推送---------remind_id=" + remind_id);
        } else if (remind_id == 9410) {
            /*-----------点评详情----------*/
            intent.putExtra("id", noticeId);
            intent.setClass(this, StaffSignDetailActivity.class);
            LogUtils.e("0021---------华为推送----点评详情");
            LogUtils.e("华为推送---------remind_id=" + remind_id);
        } else if (remind_id == 2202) {
            /*-----------物件报修状态----------*/
            try {
                // Needs a url with at least two "&" parts, the second holding an "=". For example,
                // "id=7&state=1" gives state "1" and the AppmyDetaile page; any other state gives
                // AppapprovalDetaile. The full url is appended as the query.
                String statue = url.split("&")[1].split("=")[1];
                String alluUrl = MyConfig.BASE_URL + "EduPlate/Repair/#/";
                intent.putExtra("url", alluUrl + (statue.equals("1") ? "AppmyDetaile" : "AppapprovalDetaile") + "?" + url);
                intent.setClass(this, WebViewActivity.class);
                LogUtils.e("华为推送---------remind_id=" + remind_id);
                LogUtils.e("0022---------华为推送----物件报修状态");
            } catch (IndexOutOfBoundsException e) {
                // A url too short for that split shows a toast and finishes. The returned Intent
                // has no class, so the start attempt in initData is caught.
                e.printStackTrace();
                MyConfig.makeToast("地址解析出错！");
                LogUtils.e("0023---------华为推送----物件报修状态--地址解析出错");
                finish();
                return intent;
            }
        } else if (remind_id == 3000) {
            /*---------院内公告----------*/
            bundle.putString("Contents_ID", id);
            intent.putExtra("extra", bundle);
            intent.setClass(this, ModuleListDetailActivity.class);
            // Marks the message read through sendReadRequest with only its id, unlike the notice
            // branches, which use sendNoticeReadRequest with the code.
            mPresenter.sendReadRequest(messageBean.getMessageId());
            LogUtils.e("0024---------华为推送---------------院内公告");
            LogUtils.e("华为推送-------------remind_id=" + remind_id);
        } else if (remind_id == 9411 | remind_id == 9406 | remind_id == 9407) {
            /*-----------外出申请通过，撤销,拒绝----------*/
            intent.putExtra("id", noticeId);
            intent.setClass(this, AuditedOutApplyDetailActivity.class);
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            LogUtils.e("0025---------华为推送---------------外出申请通过，撤销,拒绝noticeId=" + noticeId);
        } else if (remind_id == 9413) {
            /*----------会议预约----------*/
            if (id.contains("&")) {
            /*----------事务已驳回&已通过----------*/
                String contents_ID = id.toString();
                // Keeps only the part before "&", so id "15&s" becomes "15". Navigation then waits
                // for getPlanDetailResponse, and the returned Intent has no class.
                contents_ID = contents_ID.substring(0, contents_ID.indexOf("&"));
                mPresenter.sendPlanDetail(contents_ID);
                LogUtils.e("0026---------华为推送---------------已驳回已通过contents_ID=" + contents_ID);
                LogUtils.e("华为推送-------------remind_id=" + remind_id);
                return intent;
            } else if (url.equals("")) {
                // Reached only when the url is empty, which also left id empty.
                intent = new Intent(this, NewPlanActivity.class);
                intent.putExtra("", 0);
                LogUtils.e("华为推送---------remind_id=" + remind_id);
                LogUtils.e("0027---------华为推送---------------事务撤回");
                return intent;
            } else {
                intent = new Intent(this, BaseMeetingDetailActivity.class);
                // Uses the string id when the url value was not a number, and otherwise the parsed
                // noticeId as text.
                intent.putExtra("id", id.equals("") ? noticeId + "" : id);
                LogUtils.e("0028---------华为推送---------------会议预约 进入确认页面");
                LogUtils.e("华为推送---------remind_id=" + remind_id);
                return intent;
            }
        } else if (remind_id == 9702) {
            /*-----------会议室状态变更提醒----------*/
            intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/MeetingRoomApply/App/html/meeting.html");
            intent.setClass(this, WebViewActivity.class);
            LogUtils.e("0029---------华为推送---------------会议室状态变更提醒");
            LogUtils.e("华为推送---------remind_id=" + remind_id);

        } else if (remind_id == 9424) {
            /*-----------物品请购状态----------*/
            intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/yxtWPQG/dist/index.html#/AppmyDetaile");
            // Passes the whole url as Apply_ID, not the parsed value.
            intent.putExtra("Apply_ID", url);
            intent.setClass(this, WebViewActivity.class);
            LogUtils.e("0030---------华为推送---------------物品请购状态url=" + url);
            LogUtils.e("华为推送---------remind_id=" + remind_id);

        } else if (remind_id == 9419) {
            /*----------签到率统计----------*/
            Intent intent_next = new Intent(this, DailySignActivity.class);
            intent_next.putExtra("user_id", messageBean.getUserId() + "");
            // The date extra is the part of SendDate before its first space.
            String[] time = messageBean.getSendDate().split(" ");
            intent_next.putExtra("date", time[0]);
            Calendar calendar = Calendar.getInstance();
            try {
                // SendDate must match the no-seconds date-time format; otherwise the catch below
                // closes the screen.
                calendar.setTime(MyDateFormat.getDateTimeFormatNoSecond().parse(messageBean.getSendDate()));
                // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Subtracting 2 and wrapping
                // negatives maps Monday to 0 and Sunday to 6 (Sunday: 1-2=-1, +7=6), giving the
                // index into SignFragment.mWeeks.
                int week = calendar.get(Calendar.DAY_OF_WEEK) - 2;
                week = week < 0 ? week + 7 : week;
                intent_next.putExtra("week", SignFragment.mWeeks[week]);
                LogUtils.e("华为推送---------remind_id=" + remind_id);
                return intent_next;
            } catch (ParseException e) {
                e.printStackTrace();
                LogUtils.e("华为推送---------remind_id=" + remind_id);
                finish();
                return intent;
            }

        } else if (remind_id == 9416 || remind_id == 9417) {
            /*----------材料提交提醒，分类修改列表----------*/
            String[] tempURL = url.split("=");
            // Takes the sixth "="-separated piece of the url as the task key and passes an empty
            // user part. Navigation continues in getTaskInfo.
            toSubmitTask(tempURL[5], "");
            LogUtils.e("0031---------华为推送---------------材料提交提醒    分类修改列表url=" + url);
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            return intent;

        } else if (remind_id == 9418) {    //删除提醒
            intent.setClass(this, StuffSubmitListActivity.class);
            mPresenter.sendNoticeReadRequest("" + messageBean.getMessageId(), remind_id);
            LogUtils.e("0032---------华为推送---------------材料提交删除提醒remind_id=" + remind_id);
            LogUtils.e("华为推送---------remind_id=" + remind_id);

        } else if (remind_id == 9426) {
            /*----------材料收取----------*/
            /*-----先检查是否有写存储卡权限-----*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 3 is answered in onRequestPermissionsResult, which then calls
                // toStuff(this, 1).
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else {
                EmailFragment.toStuff(this, 1);
                LogUtils.e("华为推送---------remind_id=" + remind_id);
                LogUtils.e("0033---------华为推送---------------材料收取remind_id=" + remind_id);
                finish();
            }
            // Every 9426 outcome returns an Intent with no class: the screen has either closed
            // already or waits for the permission answer.
            return intent;
        } else if (remind_id == 9427) {
            /*----------材料收取----------*/
            /*-----先检查是否有日历权限-----*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                // Asked only when both calendar permissions are denied; if either one is granted,
                // the else branch runs. Code 4 is answered with toStuff(this, 0).
                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 4);
                LogUtils.e("华为推送---------remind_id=" + remind_id);
                LogUtils.e("0034---------华为推送---------------材料收取remind_id=" + remind_id);
            } else {
                EmailFragment.toStuff(this, 0);
                LogUtils.e("华为推送---------remind_id=" + remind_id);
                LogUtils.e("0035---------华为推送---------------材料收取remind_id=" + remind_id);
                finish();
            }
            return intent;
        } else if (remind_id == 9428) {
            /*----------进待提交详情页面----------*/
            String[] tempURL = url.split("=");
            // Passes the sixth piece as the task key and the fourth as the user part, of which
            // toSubmitTask keeps only the text before "&".
            toSubmitTask(tempURL[5], tempURL[3]);
            LogUtils.e("0036---------华为推送---------------进待提交详情页面url=" + url);
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            return intent;

        } else if (remind_id == 7614) {
            intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/OALeave/APP/html/notes_details.html");
            // Apply_ID is the parsed noticeId as text, so it is "0" when the url value was not a
            // number.
            intent.putExtra("Apply_ID", "" + noticeId);
            intent.setClass(this, WebViewActivity.class);

            LogUtils.e("0037---------华为推送---------------您的调休申请/请假申请/加班申请/补申请已通过/未通过noticeId=" + noticeId);
            LogUtils.e("华为推送---------remind_id=" + remind_id);
        } else if (remind_id == 9430) {
            /*----------订餐管理----------*/
            intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/MSGSchedule/web/dining/#/statistics?day=");
            LogUtils.e("订餐管理----------订餐汇总url：" + (MyConfig.BASE_URL + "/EduPlate/MSGSchedule/web/dining/#/statistics?day="));
            intent.setClass(this, WebViewActivity.class);
        } else if (remind_id == 9429) {
            /*----------订餐管理----------*/
            intent.putExtra("url", MyConfig.BASE_URL + "/EduPlate/MSGSchedule/web/dining/#/");
            LogUtils.e("订餐管理----------订餐提醒url：" + (MyConfig.BASE_URL + "/EduPlate/MSGSchedule/web/dining/#/"));
            intent.setClass(this, WebViewActivity.class);
        } else {
            // Any code not matched above opens the main screen.
            intent.setClass(this, MainActivity.class);
            LogUtils.e("0038---------华为推送---------------remind_id=" + remind_id);
            LogUtils.e("华为推送---------remind_id=" + remind_id);
            return intent;
        }
        // Branches that fall through to here return their configured Intent for initData to start.
        return intent;
    }

    /**
     * Asks the presenter for the task named by temp and for the part of Duser_ID before its first
     * "&"; for example, "42&x" gives "42", and an empty Duser_ID gives an empty user id. The
     * answer arrives in getTaskInfo. Without either calendar permission, it requests code 4
     * instead.
     */
    private void toSubmitTask(String temp, String Duser_ID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, 4);
        } else {
            String[] tempSplit = Duser_ID.split("&");
            mPresenter.getTaskInfo(temp, tempSplit[0]);
        }
    }

    /**
     * Handles OtherId2 2303 by opening the main screen with the whole message under "Notice", and
     * 2304 by opening the audit notice list. The screen closes in every case.
     */
    private void isNotice() {
        if (messageBean.getOtherId2() == 2303) {
            Intent intent = new Intent(NotificationHandleActivity.this, MainActivity.class);
            intent.putExtra("Notice", messageBean);
            startActivity(intent);
        } else if (messageBean.getOtherId2() == 2304) {
            startActivity(new Intent(NotificationHandleActivity.this, AuditNoticeListActivity.class));
        }
        finish();
    }

    /**
     * Chooses the plan screen in a fixed order. num 0 opens PlanConfirmedActivity. Otherwise, a
     * finished plan created by the current user, or a finished receiver entry for the current
     * user, opens CompletedPlanDetailActivity. Failing both, publishStatus decides. Each chosen
     * path starts through setClass, which closes this screen.
     */
    @Override
    public void getPlanDetailResponse(MyPlanDetailBean myPlanDetailBean, int num, String hString) {
        Intent intent = new Intent();
        if (num == 0) {
            intent.setClass(this, PlanConfirmedActivity.class);
            setClass(intent, myPlanDetailBean.getPlan_ID());
            return;
        }


        //我发起的
        int createUser_ID = myPlanDetailBean.getCreateUser_ID();
        // Compares against MyConfig.USER_ID parsed as an int, so USER_ID must hold a number.
        boolean isMyFaPlan = createUser_ID == Integer.parseInt(MyConfig.USER_ID);
        //如果是我发起的，若是发起了就是已完成标志位，那么跳转时间轴
        if (isMyFaPlan) {
            //整体事务是否完成标志位 1,完成，0,未完成
            int isFinish = myPlanDetailBean.getIsFinish();
            if (isFinish == 1) {
                intent.setClass(this, CompletedPlanDetailActivity.class);
                setClass(intent, myPlanDetailBean.getPlan_ID());
                return;
            }
        }


        //我收到的
        List<MyPlanDetailBean.Receiver> receiverList = myPlanDetailBean.getReceiverList();
        // A null receiver list skips straight to the status check.
        if (null != receiverList) {
            for (int i = 0; i < receiverList.size(); i++) {
                MyPlanDetailBean.Receiver receiver = receiverList.get(i);
                int isFinish = receiver.getIsFinish();
                boolean isMyRePlan = receiver.getUser_ID() == Integer.parseInt(MyConfig.USER_ID);
                if (isMyRePlan && isFinish == 1) {
                    intent.setClass(this, CompletedPlanDetailActivity.class);
                    setClass(intent, myPlanDetailBean.getPlan_ID());
                    return;
                }
            }
        }


        //发布状态：-1草稿，2待执行，1待提交，0待审核，3已结束
        int publishStatus = myPlanDetailBean.getPublishStatus();
        // For statuses -1, 0 and 1, the creator gets MyPlanDetailNewActivity; for 2, the creator
        // gets ReceivePlanDetailActivity; everyone else gets CompletedPlanDetailActivity, as does
        // status 3 for all users. Any other status starts nothing and leaves the screen open.
        switch (publishStatus) {
            case -1://草稿状态
                if (isMyFaPlan) { //我发起的
                    intent.setClass(this, MyPlanDetailNewActivity.class);
                } else {
                    intent.setClass(this, CompletedPlanDetailActivity.class);
                }
                setClass(intent, myPlanDetailBean.getPlan_ID());
                break;
            case 0:
                //待审核进入我的事务
                if (isMyFaPlan) {//我发起的
                    intent.setClass(this, MyPlanDetailNewActivity.class);
                } else {
                    intent.setClass(this, CompletedPlanDetailActivity.class);
                }
                setClass(intent, myPlanDetailBean.getPlan_ID());
                break;
            case 1://待提交
                if (isMyFaPlan) {//我发起的
                    intent.setClass(this, MyPlanDetailNewActivity.class);
                } else {
                    intent.setClass(this, CompletedPlanDetailActivity.class);
                }
                setClass(intent, myPlanDetailBean.getPlan_ID());
                break;
            case 2://待执行
                if (isMyFaPlan) {//我发起的
                    intent.setClass(this, ReceivePlanDetailActivity.class);
                } else {
                    intent.setClass(this, CompletedPlanDetailActivity.class);
                }
                setClass(intent, myPlanDetailBean.getPlan_ID());
                break;
            //进入时间轴
            case 3://已结束
                intent.setClass(this, CompletedPlanDetailActivity.class);
                setClass(intent, myPlanDetailBean.getPlan_ID());
                break;
        }
    }

    /**
     * Finds the current user's position in the comma-separated UserIDs and takes the DocUserIDs
     * entry at the same position. For example, UserIDs "5,9" and DocUserIDs "a,b" with user 9 give
     * "b". The last match wins, and no match sends null. A null task shows hString as a toast, and
     * either way the screen closes.
     */
    @Override
    public void getTaskInfo(TaskListBean taskInfo, String hString) {
        if (taskInfo != null) {
            String[] docUserIDs = taskInfo.getDocUserIDs().split(",");
            String[] userIDs = taskInfo.getUserIDs().split(",");

            String id = null;
            for (int i = 0; i < userIDs.length; i++) {
                if (userIDs[i].equals(MyConfig.USER_ID)) {
                    id = docUserIDs[i];
                }
            }
            Intent intent = new Intent(this, SendStuffActivity.class);
            intent.putExtra("DocUser_ID", id);
            intent.putExtra("DocTaskName", taskInfo.getDocTaskName());
            intent.putExtra("TUserName", taskInfo.getUserName());
            startActivity(intent);
        } else {
            MyConfig.makeToast(hString);
        }
        finish();
    }

    /**
     * Puts the plan id into a new bundle under "plan_Id", attaches it as "extra", starts the
     * screen and closes this one. The caller must set the target class first.
     */
    private void setClass(Intent intent, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("plan_Id", id);
        intent.putExtra("extra", bundle);
        startActivity(intent);
        finish();
    }
}
