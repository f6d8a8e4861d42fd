package com.jaltelor.imc.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.ContactActivity;
import com.jaltelor.imc.cultural.CulturalActivity;
import com.jaltelor.imc.daily.DailySignActivity;
import com.jaltelor.imc.daily.model.DailyBean;
import com.jaltelor.imc.email.EmailFragment;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.main.presenter.MainPresenter;
import com.jaltelor.imc.main.presenter.MainPresenterImpl;
import com.jaltelor.imc.main.view.MainView;
import com.jaltelor.imc.message.MessageFragment;
import com.jaltelor.imc.message.activity.DiscussMessageDetailActivity;
import com.jaltelor.imc.message.activity.MessageDetailActivity;
import com.jaltelor.imc.message.activity.NewSystemListActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.network.MessageService;
import com.jaltelor.imc.notice.NoticeFragment;
import com.jaltelor.imc.plan.activity.NewPlanActivity;
import com.jaltelor.imc.publicfile.PublicFileActivity;
import com.jaltelor.imc.schedule.ScheduleFragment;
import com.jaltelor.imc.sign.SignActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.LoadApkDialogFragment;
import com.jaltelor.imc.util.dialog.NewApkRemindDialogFragment;
import com.jaltelor.imc.util.dialog.popwindow.MorePopUpWindow;
import com.jaltelor.imc.util.dialog.popwindow.SelectPicDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.DownloadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主界面: the screen the app opens after login. It hosts the tab fragments (chat list, mail,
 * schedule, notices) in a bottom bar, opens the "more" popup and the side bar, starts the message
 * polling, and opens the screen that an incoming intent names.
 */
public class MainActivity extends BaseActivity implements MainView {

    /**
     * Unread mails shown on the mail tab.
     */
    public int emailNun;

    private MainPresenter mPresenter;
    private LinearLayout mTabLl;
    private ProgressBar mLoadingPb;
    private PopupWindow mSideBarPopupWindow;
    private ImageView mSideHeadIv;

    /**
     * The tabs in bar order. Each tab's fragment is added on its first selection, then shown and
     * hidden.
     */
    private final List<Tab> mTabs = new ArrayList<>();
    private Tab mCurrentTab;
    private MessageFragment mMessageFragment;
    private Tab mMessageTab, mEmailTab, mScheduleTab, mNoticeTab;
    /**
     * The sign-in slot of an auto sign alarm ("timeIndex"); -1 when none is pending.
     */
    private int mTimeIndex = -1;
    private VersionBean mVersionBean;

    private static class Tab {
        final String name;
        final Fragment fragment;
        View view;
        TextView unreadTv;

        Tab(String name, Fragment fragment) {
            this.name = name;
            this.fragment = fragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The update dialog asks for the install permission on this activity; install once it is given.
        if (resultCode == RESULT_OK && requestCode == LoadApkDialogFragment.GET_UNKNOWN_APP_SOURCES && mVersionBean != null) {
            DownloadUtils.installApk(mVersionBean);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initFindView() {
        mTabLl = (LinearLayout) findViewById(R.id.ll_main_tab);
        mLoadingPb = (ProgressBar) findViewById(R.id.pb_message_loading);
    }

    @Override
    protected void initEvent() {
        // The "+" of the tab bar opens the "more" popup (contacts, projects, groups, reminders,
        // apps, files, new plan).
        findViewById(R.id.tv_main_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMorePopUpWindow();
            }
        });
    }

    @Override
    public void initData() {
        mPresenter = new MainPresenterImpl(this);

        // The tab bar: one line a tab.
        mMessageFragment = (MessageFragment) restoredOr("消息", new MessageFragment());
        mMessageTab = addTab("消息", mMessageFragment);
        mEmailTab = addTab("邮件", restoredOr("邮件", new EmailFragment()));
        mScheduleTab = addTab("日程", restoredOr("日程", new ScheduleFragment()));
        mNoticeTab = addTab("公告", restoredOr("公告", new NoticeFragment()));
        selectTab(mMessageTab);

        // The message polling runs while logged in.
        startService(new Intent(this, MessageService.class));

        mPresenter.sendInformationRequest();
        mPresenter.sendGetUserHeadRequest();
        mPresenter.sendCheckHasGroupSendAuthorityRequest();
        mPresenter.sendCheckVersionRequest();
        mPresenter.setLogin(MyConfig.CLIENT_CODE);
        // Uploads the track points recorded since the last upload.
        mPresenter.addTrack();

        handleIntent(getIntent());
    }

    /**
     * The "more" popup asks for the contacts (12) and storage (2) permissions with this screen as
     * the host; once granted, the screen that the button names opens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (MyConfig.isAllPermit(permissions, grantResults) != 0) {
            return;
        }
        if (requestCode == 12) {
            startActivity(new Intent(this, ContactActivity.class));
        } else if (requestCode == 2) {
            startActivity(new Intent(this, PublicFileActivity.class));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** The tab fragment kept by the fragment manager under this tag, else the given new one. */
    private Fragment restoredOr(String tag, Fragment fresh) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
        return restored != null ? restored : fresh;
    }

    private Tab addTab(String name, Fragment fragment) {
        final Tab tab = new Tab(name, fragment);
        tab.view = LayoutInflater.from(this).inflate(R.layout.layout_main_tab, mTabLl, false);
        ((TextView) tab.view.findViewById(R.id.tv_tab_name)).setText(name);
        tab.unreadTv = (TextView) tab.view.findViewById(R.id.tv_tab_unread);
        tab.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
            }
        });
        // Tabs go before the "+" at the end of the bar.
        mTabLl.addView(tab.view, mTabLl.getChildCount() - 1);
        mTabs.add(tab);
        return tab;
    }

    private void selectTab(Tab tab) {
        if (tab == null || tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Tab other : mTabs) {
            if (other != tab && (other == mCurrentTab || other.fragment.isAdded())) {
                transaction.hide(other.fragment);
            }
        }
        if (mCurrentTab != null) {
            mCurrentTab.view.setSelected(false);
        }
        if (tab.fragment.isAdded()) {
            transaction.show(tab.fragment);
        } else {
            transaction.add(R.id.fl_main_content, tab.fragment, tab.name);
        }
        transaction.commitAllowingStateLoss();
        tab.view.setSelected(true);
        mCurrentTab = tab;
    }

    /**
     * The fragment of the selected tab.
     */
    public Fragment getCurrentFragment() {
        return mCurrentTab == null ? null : mCurrentTab.fragment;
    }

    private void showMorePopUpWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_more, null);
        MorePopUpWindow popUpWindow = new MorePopUpWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true, this);
        popUpWindow.init((ViewGroup) findViewById(R.id.ll_main));
    }

    /**
     * The side bar (opened from the head picture of a tab's title): the user, the unit, changing
     * the head picture and the settings.
     */
    public void getSideBarPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_side_bar, null);
        int width = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        mSideBarPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mSideHeadIv = (ImageView) view.findViewById(R.id.iv_head);
        ((TextView) view.findViewById(R.id.tv_user_name)).setText(MyConfig.USER_NAME);
        ((TextView) view.findViewById(R.id.tv_unit_name)).setText(MyConfig.UNIT_NAME);
        showHead(MyConfig.HEAD_URL);
        view.findViewById(R.id.ll_user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("userId", Integer.parseInt(MyConfig.USER_ID));
                intent.putExtra("extra", bundle);
                startActivity(intent);
                mSideBarPopupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_change_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPicDialogFragment dialogFragment = new SelectPicDialogFragment();
                dialogFragment.setOnSelectPictureComplete(new SelectPicDialogFragment.OnSelectPictureComplete() {
                    @Override
                    public void onSelectPictureComplete(String path) {
                        mPresenter.sendSetHeadRequest(path);
                    }
                });
                dialogFragment.show(getSupportFragmentManager(), "selectHead");
            }
        });
        view.findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SetingActivity.class));
                mSideBarPopupWindow.dismiss();
            }
        });
        openFromSideBar(view, R.id.tv_daily_sign, DailySignActivity.class);
        openFromSideBar(view, R.id.tv_out_sign, SignActivity.class);
        openFromSideBar(view, R.id.tv_cultural, CulturalActivity.class);
        openFromSideBar(view, R.id.tv_my_notice, com.jaltelor.imc.notice.MyNoticeListActivity.class);
        openFromSideBar(view, R.id.tv_send_notice, com.jaltelor.imc.notice.SendNoticeListActivity.class);
        openFromSideBar(view, R.id.tv_person_file, com.jaltelor.imc.publicfile.PersonFileActivity.class);
        openFromSideBar(view, R.id.tv_search_file, com.jaltelor.imc.publicfile.SearchFileActivity.class);
        openFromSideBar(view, R.id.tv_schedule_statistics, com.jaltelor.imc.schedule.activity.ScheduleStatisticsActivity.class);
        // 日程统计 is for auditors: the schedule audit rights that SchedulePresenterImpl stores.
        view.findViewById(R.id.tv_schedule_statistics).setVisibility(MyConfig.getIsAudit(this) ? View.VISIBLE : View.GONE);
        mSideBarPopupWindow.showAtLocation((View) findViewById(R.id.ll_main), Gravity.START | Gravity.TOP, 0, 0);
    }

    /** A side bar entry that opens a screen: attendance, field sign-in, the culture circle. */
    private void openFromSideBar(View sideBar, int id, final Class<?> screen) {
        sideBar.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
                mSideBarPopupWindow.dismiss();
            }
        });
    }

    /**
     * Opens the screen that the intent names.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("selectMap")) {
            // A chat: "id" > 0 a person, < 0 the negated id of a discussion group, 0 the system.
            Map<?, ?> map = (Map<?, ?>) intent.getSerializableExtra("selectMap");
            selectTab(mMessageTab);
            int id = (Integer) map.get("id");
            if (id == 0) {
                startActivity(new Intent(this, NewSystemListActivity.class));
            } else {
                MessageBean bean = new MessageBean();
                bean.setOtherId(id);
                bean.setOtherName((String) map.get("name"));
                openChat(bean);
            }
        } else if (intent.hasExtra("Email")) {
            selectTab(mEmailTab);
        } else if (intent.hasExtra("Plan")) {
            startActivity(new Intent(this, NewPlanActivity.class));
        } else if (intent.hasExtra("Notification")) {
            selectTab(mMessageTab);
            openChat((MessageBean) intent.getSerializableExtra("Notification"));
        } else if (intent.hasExtra("Notice")) {
            selectTab(mNoticeTab);
        } else if (intent.hasExtra("timeIndex")) {
            // An auto sign alarm: sign in for that slot.
            mTimeIndex = intent.getIntExtra("timeIndex", 0);
            mPresenter.dailyAutoSave(mTimeIndex);
        }
    }

    private void openChat(MessageBean bean) {
        Intent intent = new Intent(this, bean.getOtherId() > 0 ? MessageDetailActivity.class : DiscussMessageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", bean);
        intent.putExtra("extra", bundle);
        startActivity(intent);
    }

    private void showUnread(final Tab tab, final int number) {
        if (tab == null) {
            return;
        }
        // The message polling reports counts from its own thread: the tab changes on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tab.unreadTv.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
                tab.unreadTv.setText(number > 99 ? "99+" : String.valueOf(number));
            }
        });
    }

    private void showHead(String headUrl) {
        if (mSideHeadIv != null && headUrl != null && !headUrl.equals("")) {
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + headUrl, mSideHeadIv);
        }
    }

    /**
     * Shows or hides the schedule tab's "本周工作重点" row (the unit's "IsSchOpen": above 0 shown).
     */
    public void setInvisibleScheduleTsw(int IsSchOpen) {
        ((ScheduleFragment) mScheduleTab.fragment).getTswSchedule(IsSchOpen);
    }

    /**
     * A schedule reminder (9415) arrived: the schedule tab shows the unread reminders, and the
     * "本周工作重点" row its badge once the tab has been shown.
     */
    public void updateScheduleTsw() {
        showUnread(mScheduleTab, MessageSqlLiteDao.getInstance().getNoticeUnreadCount(9415));
        if (mScheduleTab.fragment.getView() != null) {
            ((ScheduleFragment) mScheduleTab.fragment).initTswIv();
        }
    }

    /**
     * A mail reminder arrived: the mail tab shows the unread reminders of that kind.
     */
    public void setEmailUnread(int remindId) {
        emailNun = MessageSqlLiteDao.getInstance().getNoticeUnreadCount(remindId);
        showUnread(mEmailTab, emailNun);
    }

    /**
     * Shows an unread mail number on the mail tab, added to the shown one or in its place.
     */
    public void getEmailUnreadNumber(int number, boolean isAdd) {
        emailNun = isAdd ? emailNun + number : number;
        showUnread(mEmailTab, emailNun);
    }

    /**
     * The first poll found no message: the loading bar goes.
     */
    public void setMessageLoadingGone() {
        mLoadingPb.setVisibility(View.GONE);
    }

    /**
     * The stored chat list changed.
     */
    public void refreshMessageList() {
        mMessageFragment.refreshMessageList();
    }

    @Override
    public void autoDaily() {
        // The day's sign-in times are stored now; sign in once for the pending slot.
        if (mTimeIndex >= 0 && MessageService.mLocation != null) {
            int timeIndex = mTimeIndex;
            mTimeIndex = -1;
            mPresenter.dailyAutoSave(timeIndex);
        }
    }

    @Override
    public void autoDailySuccess(boolean error, DailyBean response) {
        mTimeIndex = -1;
    }

    @Override
    public void findNewVersion(VersionBean versionBean) {
        mVersionBean = versionBean;
        NewApkRemindDialogFragment dialogFragment = new NewApkRemindDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("versionBean", versionBean);
        dialogFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(dialogFragment, "dialogFragment").commitAllowingStateLoss();
        dialogFragment.setCancelable(false);
    }

    @Override
    public void getUserHead(String head) {
        showHead(head);
    }

    @Override
    public void setHead(boolean isSuccess) {
    }

    @Override
    public void setHeadSucceed(String succeedMsg) {
        showHead(MyConfig.HEAD_URL);
    }

    @Override
    public void getGroupSendAuthority(boolean isSuccess) {
        mMessageFragment.setMasSendVisible(isSuccess);
    }
}
