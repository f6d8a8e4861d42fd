/*
 * Shows the signed-in user's schedule in one of three modes (week, month or day), with a header, a
 * strip of up to two plans at the bottom and an unread-update badge. initData builds the shared
 * state: the mode arrays, the static mPresenter and a one-minute timer that asks the presenter for
 * the last update time. initEvent uses that state, so initData has to run first; it wires the
 * buttons and shows the week mode. The presenter answers through the ScheduleView callbacks, and
 * the message network answers through the MessageObserver callbacks, which reload the plan strip.
 * Screens opened with REQUEST_CODE make every view built so far reload when they return RESULT_OK.
 */
package com.jaltelor.imc.schedule;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.BaseMainFragment;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.presenter.MessageObserver;
import com.jaltelor.imc.plan.activity.AddMeetingActivity;
import com.jaltelor.imc.plan.activity.AddMyPlanActivity;
import com.jaltelor.imc.plan.activity.NewPlanActivity;
import com.jaltelor.imc.plan.activity.PushPlanActivity;
import com.jaltelor.imc.plan.activity.detail.BaseMeetingDetailActivity;
import com.jaltelor.imc.plan.model.PlanBean;
import com.jaltelor.imc.schedule.activity.AddScheduleActivity;
import com.jaltelor.imc.schedule.activity.AddScheduleWithOutDateActivity;
import com.jaltelor.imc.schedule.activity.ScheduleDetailActivity;
import com.jaltelor.imc.schedule.activity.TswkProjectActivity;
import com.jaltelor.imc.schedule.model.GetWeekStr;
import com.jaltelor.imc.schedule.model.ScheduleBean;
import com.jaltelor.imc.schedule.model.TermBean;
import com.jaltelor.imc.schedule.presenter.SchedulePresenter;
import com.jaltelor.imc.schedule.presenter.SchedulePresenterImpl;
import com.jaltelor.imc.schedule.view.ScheduleView;
import com.jaltelor.imc.sign.out.ApplyRecordActivity;
import com.jaltelor.imc.util.dialog.SchdeuleToCalendarDialogFragment;
import com.jaltelor.imc.util.dialog.ScheduleAddDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.HeaderZoomLayout;
import com.jaltelor.imc.util.views.MyScrollView;
import com.jaltelor.imc.util.views.VerticalSwipeRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 日程
 */
public class ScheduleFragment extends BaseMainFragment implements ScheduleView,MessageObserver{
    /**
     * Week grid, created on the first showByWeekView. The fragment drives it together with
     * mByWeekViewLeft, so both must be sent the same reloads and page turns to stay on the same
     * week.
     */
    public ByWeekView mByWeekView;
    public LinearLayout mTitleLl;
    private LinearLayout mCenterLl;
    private TextView mByWeekDateTv;
    private TextView mByMonthDateTv;
    private TextView mByDayDateTv;
    public LinearLayout mLeftTextLl;
    public ByWeekViewLeft mByWeekViewLeft;
    private ImageView mPreIv;
    private ImageView mNextIv;
    /**
     * Request code for every detail and add screen started from this fragment; an OK result with
     * it reloads every view that has been built.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * On an OK result with this code, onActivityResult opens NewPlanActivity.
     */
    private static final int ADD_PLAN_CODE = 2;
    private SimpleDateFormat mFormat;

    private LinearLayout mAllLi;
    /**
     * One container per mode, indexed by mode: 0 week, 1 month, 2 day. It is parallel to mDateTvs.
     * Slots 1 and 2 stay null until that mode is first shown.
     */
    private LinearLayout[] mLinearLayouts;
    private TextView[] mDateTvs;
    /**
     * mOldPosition is the mode on screen and mPosition is the mode asked for; setSelectedView
     * makes them equal again.
     */
    private int mOldPosition = 0;
    private int mPosition = 0;
    private RelativeLayout.LayoutParams mTopRlLp;
    private CalendarView mCalendarView;
    private ByDayView mByDayView;
    private HeaderZoomLayout mZommScroll;
    private ImageView mTypeIv;
    private TextView mTypeTv;
    private String mWeekStr;
    private LinearLayout mBottomLl;
    /**
     * Lists filled when a day is tapped: index 0 belongs to the month view and index 1 to the day
     * view.
     */
    private LinearLayout[] mClickContentLl;
    private ImageView mTswIv;
    private VerticalSwipeRefreshLayout mSwipeRefresh;
    private MyScrollView mMyScrollView;
    /**
     * Static so that the static PlanBroadcastReceiver can reach it. Each initData replaces it with
     * a presenter bound to the newest fragment.
     */
    private static SchedulePresenter mPresenter;
    private MessageNetWork mMessageNetWork;
    private ImageView mAddScheduleIv;
    /**
     * Id passed to getNoticeUnreadCount to count the unread notices behind the mTswIv badge.
     */
    private static final int SCHEDULE_UPDATE_REMIND_ID = 9415;
    private static final int REQUEST_CODE_UPDATE_NUM = 1101;
    private LinearLayout mBottomPlanLl;
    private TextView mNoPlanTv;
    /**
     * Static; it points at the view from the most recent initFindViewById.
     */
    public static FrameLayout mRightTimeLl;
    private LinearLayout mProjectLl;
    private ImageView mUserIv;
    /**
     * Set at the end of initData, so it is null until the first fragment has finished initData.
     */
    public static ScheduleFragment instance;
    private TextView mTitleDateTv;
    private ScheduleAddDialogFragment mNoticeHandleDialogFragment;

    /**
     * mTime goes up by one on each timer tick. mTimerFlag is the Message.what that the tick
     * handler accepts.
     */
    private int mTime = 1;
    private int mTimerFlag = 1;
    private Timer mTimer;
    private Handler mHandler;
    private PopupWindow mPopupWindow;
    /**
     * Request code of the calendar permission request; onRequestPermissionsResult matches on it.
     */
    private static final int PERMISSION_CODE_READ_CALENDAR = 101;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    // The week grid and its left column always exist by now, since initEvent shows
                    // the week mode. The month and day views are reloaded only if they have been
                    // built.
                    mByWeekView.sendRequest();
                    mByWeekViewLeft.sendRequest();
                    if (mCalendarView != null) {
                        // The tapped-day list was built from the old data, so it is cleared before
                        // the calendar reloads; the user taps a day again to refill it.
                        if (mClickContentLl[0]!=null) {
                            mClickContentLl[0].removeAllViews();
                        }
                        mCalendarView.sendRequest();
                    }
                    if (mByDayView != null) {
                        if (mClickContentLl[1]!=null) {
                            mClickContentLl[1].removeAllViews();
                        }
                        mByDayView.sendRequest();
                    }
                    break;
                case ADD_PLAN_CODE:
                    startActivity(new Intent(getActivity(), NewPlanActivity.class));
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only when MyConfig.isAllPermit returns 0 for these results, and only for the
        // calendar request code. When it does, the week grid reloads.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
            if (requestCode==PERMISSION_CODE_READ_CALENDAR) {
                mByWeekView.sendRequest();
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Passing a null root means no parent layout params are generated for the inflated root.
        return inflater.inflate(R.layout.fragment_schedule, null);
    }


    @Override
    protected void initFindViewById(View view) {
        mByWeekDateTv = (TextView) view.findViewById(R.id.tv_date);
        mByMonthDateTv = (TextView) view.findViewById(R.id.tv_date_month);
        mByDayDateTv = (TextView) view.findViewById(R.id.tv_date_day);
        mProjectLl = (LinearLayout) view.findViewById(R.id.ll_project);
        mTitleDateTv = (TextView) view.findViewById(R.id.title_date);
        mZommScroll = (HeaderZoomLayout) view.findViewById(R.id.zommLayout);
        mTypeIv = (ImageView) view.findViewById(R.id.type_iv);
        mTypeTv = (TextView) view.findViewById(R.id.tv_type);
        mTitleLl = (LinearLayout) view.findViewById(R.id.ll_schedule_title);
        mLeftTextLl = (LinearLayout) view.findViewById(R.id.left_text_ll);
        mBottomLl = (LinearLayout) view.findViewById(R.id.bottom_ll);
        mBottomPlanLl = (LinearLayout) view.findViewById(R.id.bottom_plan_ll);
        mNoPlanTv = (TextView) view.findViewById(R.id.tv_no_plan);
        mRightTimeLl = (FrameLayout) view.findViewById(R.id.right_time_ll);
        // On devices whose name contains "SM", the XML params of the left time column are replaced
        // outright: a fixed width, match_parent height and a new top margin.
        if (MyConfig.DEVICE_NAME.contains("SM")) {//部分设备上调整左侧时间栏的宽度与边距
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)
                    getResources().getDimension(R.dimen.dp_40), FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0,(int)getResources().getDimension(R.dimen.dp_31_5),0,0);
            mLeftTextLl.setLayoutParams(params);
        }
        mTswIv = (ImageView) view.findViewById(R.id.iv_read);
        mUserIv = (ImageView) view.findViewById(R.id.iv_user);
        mCenterLl = (LinearLayout) view.findViewById(R.id.ll_center);
        mAllLi = (LinearLayout) view.findViewById(R.id.ll_scroll);
        mSwipeRefresh = (VerticalSwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        mPreIv = (ImageView) view.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) view.findViewById(R.id.iv_next);
        mOnlineRl = view.findViewById(R.id.rl_online);
        mMyScrollView = (MyScrollView) view.findViewById(R.id.scrollView);
        mAddScheduleIv = (ImageView) view.findViewById(R.id.iv_add);
    }

    @Override
    public void initData() {
        //每分钟检查日程更新
        mTimer = new Timer();
        // Created on the thread that calls initData, so handleMessage runs on that thread's
        // looper. The Timer thread therefore never calls the presenter directly.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only tick messages are handled. A NullPointerException thrown by the call is
                // swallowed, and the check simply runs again on the next tick.
                if (msg.what==mTimerFlag){
                    try {
                        mPresenter.getLastUpdateDate();
                    } catch (NullPointerException e) {
                    }
                }
            }
        };

        // 60 × 1000 ms is one minute. With an initial delay of 0, the first check is posted at
        // once.
        Integer counter = 60 * 1000;
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTime = mTime + 1;
                // A new Message is built for each tick, because a Message cannot be queued twice.
                Message message = new Message();
                message.what = mTimerFlag;
                message.obj = "";
                mHandler.sendMessage(message);
            }
        }, 0, counter);

        //提示信息
        mMessageNetWork = MessageNetWork.getInstance();
        // Registers for the network callbacks below; onDestroy removes the registration.
        mMessageNetWork.getMessageHandlePresenter().registerObserver(this);

        // The badge shows only while at least one notice with this id is unread; initTswIv later
        // re-counts it.
        int count = MessageSqlLiteDao.getInstance().getNoticeUnreadCount(SCHEDULE_UPDATE_REMIND_ID);
        mTswIv.setVisibility(count>0?View.VISIBLE:View.GONE);

        //获取自己的头像
        HeadPicUtil headPicUtil = HeadPicUtil.getInstance();
        headPicUtil.addMyHeadList(mUserIv);
        // An empty user id skips the avatar request, so the id is parsed only when one is set. A
        // non-numeric id would throw NumberFormatException here.
        if (!MyConfig.USER_ID.equals("")) {
            headPicUtil.sendRequest(Integer.parseInt(MyConfig.USER_ID), mUserIv);
        }
        mFormat = MyDateFormat.getDateFormat();

        // Three slots, one per mode, in the order used by mPosition.
        mLinearLayouts = new LinearLayout[3];
        mClickContentLl = new LinearLayout[3];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  // 输出格式
        String date = sdf.format(new Date(System.currentTimeMillis()));
        mTitleDateTv.setText(date);

        // Order must match mLinearLayouts: week, month, day.
        mDateTvs = new TextView[]{mByWeekDateTv, mByMonthDateTv, mByDayDateTv};
        // One params object, match_parent wide and wrap_content high, is passed for both the month
        // and the day containers.
        mTopRlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Must come before initEvent, which calls the presenter at once.
        mPresenter = new SchedulePresenterImpl(this);
        //每周首次进入时 弹出同步到系统日历的提示框
        showScheduleToCalendarDialog();
        instance = this;
    }

    @Override
    protected void initEvent() {
        // Loads the plan strip (answered in getBottomPlan) and the audit flag (answered in
        // isAudit).
        mPresenter.sendPlanBottom();
        mPresenter.isAuditSendQuestion();
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新本周时间
                mPresenter.sendTermRequest(mTypeTv, mTypeIv);
                mByWeekViewLeft.sendRequest();
                mByWeekView.sendRequest();
                //延时消失
                mSwipeRefresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefresh.setRefreshing(false);
                    }
                }, 2000);

            }
        });

        //底部事项
        mBottomLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), NewPlanActivity.class));
            }
        });

        //选择按钮
        mCenterLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSelectPopUpWindow();
            }
        });


        //添加日程按钮
        mAddScheduleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoticeDialog();
            }
        });

        //头像
        mUserIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).getSideBarPopupWindow();
            }
        });

        //项目
        mProjectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), TswkProjectActivity.class));
            }
        });

        //滑动实现底部按钮隐藏与显示
        mZommScroll.setOnScrollListener(new HeaderZoomLayout.OnScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                //底部按钮动画   显示或隐藏
                if (t-oldt>0) {
                    mBottomLl.setVisibility(View.GONE);
                    Animation animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_jump_to_down);
                    mBottomLl.startAnimation(animHide);
                }else if ((oldt-t)>0) {
                    mBottomLl.setVisibility(View.VISIBLE);
                    Animation animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.fab_jump_from_down);
                    mBottomLl.startAnimation(animShow);
                }
            }
        });

        //默认按周显示
        showByWeekView();
        mPresenter.sendTermRequest(mTypeTv, mTypeIv);

        mMyScrollView.setRefreshListener(new MyScrollView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Reloads every view built so far. Then, after 500 ms, it posts the end of the pull-to-refresh
     * on a Handler for the current thread's looper.
     */
    private void refresh() {
        mByWeekView.sendRequest();
        mByWeekViewLeft.sendRequest();
        if (mCalendarView != null) {
            mCalendarView.sendRequest();
        }
        if (mByDayView != null) {
            mByDayView.sendRequest();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMyScrollView.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Builds a new dropdown each time it is opened, for choosing among week, month and day.
     */
    private void  getSelectPopUpWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_schedule_select, null);
        // 获取屏幕宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The popup is 2/5 of the screen wide. The x offset centres it under mCenterLl, then moves
        // it right by a third of its width. Example: a 1080 px screen gives 432; with mCenterLl
        // 300 px wide, the offset is (300 − 432) / 2 + 144 = 78.
        int measuredWidth = screenWidth * 2 / 5;
        mPopupWindow = new PopupWindow(view, measuredWidth , WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        mPopupWindow.showAsDropDown(mCenterLl,(mCenterLl.getWidth()-measuredWidth)/2+measuredWidth/3,0);

        TextView weekTv = (TextView) view.findViewById(R.id.tv_week);
        TextView monthTv = (TextView) view.findViewById(R.id.tv_month);
        TextView dayTv = (TextView) view.findViewById(R.id.tv_day);
        weekTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPosition is set before the show call because setSelectedView reads it. Week
                // mode puts the swipe layout and the zoom header back; month and day mode hide
                // them.
                mPosition = 0;
                mSwipeRefresh.setVisibility(View.VISIBLE);
                mZommScroll.setVisibility(View.VISIBLE);
                showByWeekView();
                popupWindowDismiss();
            }
        });
        monthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPosition = 1;
                mSwipeRefresh.setVisibility(View.GONE);
                mZommScroll.setVisibility(View.GONE);
                showByMonthView();
                popupWindowDismiss();
            }
        });
        dayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPosition = 2;
                mZommScroll.setVisibility(View.GONE);
                mSwipeRefresh.setVisibility(View.GONE);
                showByDayView();
                popupWindowDismiss();
            }
        });
    }

    private void popupWindowDismiss() {
        // The reference is cleared so that a second call does nothing. The next opening builds a
        // fresh window.
        if (mPopupWindow!=null&&mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Swaps the visible container and title text from mOldPosition to mPosition. Example: going
     * from week to month hides mByWeekDateTv and mAllLi, then shows mLinearLayouts[1] and
     * mByMonthDateTv. At start both indexes are 0, so the week mode keeps its XML visibility. The
     * target slot must already be built, which each show method ensures.
     */
    private void setSelectedView() {
        if (mPosition!=mOldPosition) {
            hideView(mDateTvs[mOldPosition]);
            hideView(mLinearLayouts[mOldPosition]);
            mLinearLayouts[mPosition].setVisibility(View.VISIBLE);
            mDateTvs[mPosition].setVisibility(View.VISIBLE);
        }
        mOldPosition = mPosition;
    }

    private void initByWeekView() {
        // The week mode reuses the container from the XML layout instead of inflating one.
        mLinearLayouts[0] = mAllLi;
        mByWeekView = new ByWeekView(getContext());
        mByWeekViewLeft = new ByWeekViewLeft(getContext());

        mAllLi.addView(mByWeekView);
        mLeftTextLl.addView(mByWeekViewLeft);



        //日程 单击事件
        final ByWeekView.OnScheduleClickListener scheduleClickListener = new ByWeekView.OnScheduleClickListener() {
            @Override
            public void onScheduleClick(ScheduleBean scheduleBean) {
                Intent intent = new Intent();
                // Type 6 opens the apply record without a result, so nothing reloads when it
                // returns. Type 5 opens the meeting detail by id. Every other type opens the
                // schedule detail for a result, with mWeekStr, which stays null until a week
                // string has been reported.
                if (scheduleBean.getType() == 6) {
                    intent.setClass(getActivity(), ApplyRecordActivity.class);
                    startActivity(intent);
                }else if (scheduleBean.getType() == 5){
                    intent.setClass(getActivity(), BaseMeetingDetailActivity.class);
                    intent.putExtra("id",""+scheduleBean.getID());
                    startActivity(intent);
                }else {
                    intent.setClass(getActivity(), ScheduleDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ScheduleID", scheduleBean.getID() + "");
                    bundle.putString("Type", scheduleBean.getType() + "");
                    bundle.putString("SomeUser_ID", MyConfig.USER_ID);
                    bundle.putString("week", mWeekStr);
                    bundle.putString("class", "");
                    intent.putExtra("extra", bundle);
                    startActivityForResult(intent, REQUEST_CODE);
                }

            }
        };
        mByWeekView.setOnScheduleClickListener(scheduleClickListener);

        //设置日程长按
        final ByWeekView.OnScheduleLongClickListener scheduleLongClickListener = new ByWeekView.OnScheduleLongClickListener() {
            @Override
            public void onScheduleLongClick(ScheduleBean scheduleBean) {
                // A long press starts an add ("添加") prefilled with the pressed entry's date, its
                // all-day flag and its begin and end times.
                Bundle bundle = new Bundle();
                bundle.putString("content", scheduleBean.getDate());
                bundle.putString("Kind", "添加");
                bundle.putBoolean("IsAllDay", scheduleBean.getIsAllDay() == ScheduleFlag.IS_ALL_DAY ? true : false);
                bundle.putString("begin", scheduleBean.getBeginTime());
                bundle.putString("end", scheduleBean.getEndTime());
                Intent intent = new Intent(getContext(), AddScheduleActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, REQUEST_CODE);
            }
        };
        mByWeekView.setOnScheduleLongClickListener(scheduleLongClickListener);

        // The left grid reports taps and long presses like the week grid.
        mByWeekViewLeft.setOnScheduleClickListener(new ByWeekViewLeft.OnScheduleClickListener() {
            @Override
            public void onScheduleClick(ScheduleBean bean) {
                scheduleClickListener.onScheduleClick(bean);
            }
        });
        mByWeekViewLeft.setOnScheduleLongClickListener(new ByWeekViewLeft.OnScheduleLongClickListener() {
            @Override
            public void onScheduleLongClick(ScheduleBean bean) {
                scheduleLongClickListener.onScheduleLongClick(bean);
            }
        });
    }

    /**
     * Builds the week mode the first time, then makes it visible. The shared prev and next buttons
     * are rebound on every mode switch, so they always drive the mode on screen.
     */
    private void showByWeekView() {
        if (mByWeekView == null) {
            initByWeekView();
        }
        setSelectedView();

        //初始化按钮监听
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both week views are paged together so the grid and its left column stay on the
                // same week.
                mByWeekView.clickLeft();
                mByWeekViewLeft.clickLeft();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mByWeekView.clickRight();
                mByWeekViewLeft.clickRight();
            }
        });
    }


    private void initByMonthView() {
        // The container gets layout params from mMyScrollView but is not attached here;
        // addContentView adds it at the end. It holds the calendar, the tapped-day list and a
        // divider, in that order.
        final LinearLayout li = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.schedule_linearlayout,mMyScrollView,false);
        mLinearLayouts[1] = li;

        mCalendarView = new CalendarView(getActivity());
        li.addView(mCalendarView);

        final LinearLayout ll = new LinearLayout(getActivity());
        mClickContentLl[0] = ll;
        ll.setOrientation(LinearLayout.VERTICAL);
        li.addView(ll,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_line_eight, li, false);
        li.addView(view);

        mCalendarView.setMyOnItemClickListener(new CalendarView.MyOnItemClickListener() {
            @Override
            public void OnItemClick(Date clickItemDate, List<ScheduleBean> scheduleBeanList) {
                // A tap on a day rebuilds the list below the calendar from that day's entries.
                click(scheduleBeanList,ll);
            }
        });

        //设置日程长按
        mCalendarView.setOnLongItemClickListener(new CalendarView.MyOnLongItemClickListener() {
            @Override
            public void OnItemClick(Date clickItemDate, Date beginDate, Date endDate) {
                // A long press starts an add with only the end date of the pressed item, in
                // MyDateFormat's date format.
                String date = mFormat.format(endDate);
                addSchedule( date);
            }
        });

        mMyScrollView.addContentView(li,mTopRlLp);
    }

    /**
     * Builds the month mode the first time. After each page turn it refreshes the month title,
     * because the calendar does not report it.
     */
    private void showByMonthView() {
        if (mCalendarView==null) {
            initByMonthView();
        }
        setSelectedView();
        setByMonthDateTvText();
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.clickLeftMonth();
                setByMonthDateTvText();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarView.clickRightMonth();
                setByMonthDateTvText();
            }
        });
    }

    private void setByMonthDateTvText() {
        String yearAndMonth = mCalendarView.getYearAndMonth();
        // The calendar's value is split on '-'. The first part is shown as the year and the second
        // as the month, in the form Y年M月. A value without a '-' would throw
        // ArrayIndexOutOfBoundsException.
        String[] split = yearAndMonth.split("-");
        mByMonthDateTv.setText(split[0]+"年"+split[1]+"月");
    }

    /**
     * Same structure as the month mode: the container goes in slot 2 and the tapped-day list in
     * mClickContentLl[1].
     */
    private void initByDayView() {
        final LinearLayout li = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.schedule_linearlayout,mMyScrollView,false);
        mLinearLayouts[2] = li;

        mByDayView = new ByDayView(getActivity());
        li.addView(mByDayView);

        final LinearLayout ll = new LinearLayout(getActivity());
        mClickContentLl[1] = ll;
        ll.setOrientation(LinearLayout.VERTICAL);
        li.addView(ll,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_line_eight, li, false);
        li.addView(view);

        mByDayView.setMyByDayOnItemClickListener(new ByDayView.MyByDayOnItemClickListener() {
            @Override
            public void OnItemClick(Date clickItemDate, List<ScheduleBean> scheduleBeanList) {
                click(scheduleBeanList,ll);
            }
        });
        mByDayView.setMyByDayOnLongItemClickListener(new ByDayView.MyByDayOnLongItemClickListener() {
            @Override
            public void OnLongItemClick(String date) {
                addSchedule(date);
            }
        });

        mMyScrollView.addContentView(li,mTopRlLp);
    }

    /**
     * Builds the day mode the first time. The shared buttons page the day view, and the title is
     * updated after each page turn.
     */
    private void showByDayView() {
        if (mByDayView==null) {
            initByDayView();
        }
        setSelectedView();
        setByDayDateTvText();
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mByDayView.clickLeftMonth();
                setByDayDateTvText();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mByDayView.clickRightMonth();
                setByDayDateTvText();
            }
        });
    }

    private void setByDayDateTvText() {
        String yearAndMonth = mByDayView.getYearAndMonth();
        String[] split = yearAndMonth.split("-");
        // Only the part before the first '-' is shown.
        mByDayDateTv.setText(split[0]);
    }

    private void hideView(View view) {
        // Only a VISIBLE view is changed, so a view that is INVISIBLE stays INVISIBLE.
        if (view.getVisibility()==View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the list, then sorts the entries into all-day, morning and afternoon, and renders
     * them in that order. Repeated taps therefore replace the list instead of adding to it.
     */
    private void click(List<ScheduleBean> scheduleBeanList,LinearLayout ll) {
        ll.removeAllViews();
        List<ScheduleBean> quantian = new ArrayList<>();
        List<ScheduleBean> ShangWu = new ArrayList<>();
        List<ScheduleBean> XiaWu = new ArrayList<>();

        for (int i = 0; i < scheduleBeanList.size(); i++) {
            String beginTime = scheduleBeanList.get(i).getBeginTime();
            if (scheduleBeanList.get(i).getIsAllDay() == ScheduleFlag.IS_ALL_DAY) {
                quantian.add(scheduleBeanList.get(i));
            }else {
                //12:00之前为上午
                if (beginTime.compareTo("12:00")<0) {
                    ShangWu.add(scheduleBeanList.get(i));
                }else if(beginTime.compareTo("23:59")<0){//23:59之前为下午
                    XiaWu.add(scheduleBeanList.get(i));
                }
            }
        }

        getClickViewContent(quantian,ll,"全天");
        getClickViewContent(ShangWu,ll,"上午");
        getClickViewContent(XiaWu,ll,"下午");

    }

    /**
     * Adds nothing for an empty list. Otherwise it adds a header labelled s and one row per entry,
     * with a divider between rows but not after the last one. The all-day layouts are chosen by
     * comparing s with "全天", so callers must pass that exact label.
     */
    private void getClickViewContent(List<ScheduleBean> scheduleBeanList,LinearLayout ll,String s) {
        if (scheduleBeanList.size()>0){
            View view;
            if (s.equals("全天")) {
                view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.schedule_click_view, ll, false);
            }else {
                view = LayoutInflater.from(getActivity())
                        .inflate(R.layout.schedule_click_view_other, ll, false);
            }
            TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
            timeTv.setText(s);
            ll.addView(view);

            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_right);
            for (int i = 0; i < scheduleBeanList.size(); i++) {
                final ScheduleBean scheduleBean= scheduleBeanList.get(i);
                View view1;
                if (s.equals("全天")) {
                    view1  = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_click_view_content, layout, false);
                }else{
                    view1  = LayoutInflater.from(getActivity()).inflate(R.layout.schedule_click_view_other_content, layout, false);
                    TextView tvStart = (TextView) view1.findViewById(R.id.tv_start);
                    TextView tvEnd = (TextView) view1.findViewById(R.id.tv_end);
                    tvStart.setText(scheduleBean.getBeginTime());
                    tvEnd.setText(scheduleBean.getEndTime());
                }

                TextView workTv = (TextView) view1.findViewById(R.id.tv_work);
                TextView locationTv = (TextView) view1.findViewById(R.id.tv_location);
                RelativeLayout rl = (RelativeLayout) view1.findViewById(R.id.rl);

                // Timetable entries are shown but disabled. Other entries open the schedule detail
                // for a result.
                if (scheduleBean.getType()!=ScheduleFlag.TIMETABLE) {
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //跳转
                            Intent intent = new Intent(getActivity(), ScheduleDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("ScheduleID", scheduleBean.getID() + "");
                            bundle.putString("Type", scheduleBean.getType() + "");
                            bundle.putString("SomeUser_ID", MyConfig.USER_ID);
                            try {
                                // The week string is worked out from the entry's own date and the
                                // term list that getTermWeek stored. If the date cannot be parsed,
                                // a toast is shown and the detail does not open.
                                Date date = MyDateFormat.getDateFormat().parse(DataTransform.transform(scheduleBean.getDate()));
                                GetWeekStr getWeekStr = new GetWeekStr(MyConfig.TERM_BEAN_LIST, date);
                                String weekStr = getWeekStr.getWeekStr();
                                bundle.putString("week", weekStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                MyConfig.makeToast("日期出错！");
                                return;
                            }
                            intent.putExtra("extra", bundle);
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    });
                }else {
                    rl.setEnabled(false);
                }
                workTv.setText(scheduleBeanList.get(i).getWork());
                locationTv.setText(scheduleBeanList.get(i).getAddress());
                layout.addView(view1);
                if (i!=scheduleBeanList.size()-1) {
                    View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.view_line_row , layout, false);
                    layout.addView(view2);
                }
            }

        }
    }

    private void showNoticeDialog() {
        // The dialog is shown with a transaction that show only commits. The arguments are set
        // while that add is still pending, then executePendingTransactions runs it, so
        // setCancelable and the listener act on an attached dialog.
        mNoticeHandleDialogFragment = new ScheduleAddDialogFragment();
        mNoticeHandleDialogFragment.show(getFragmentManager(), "makeSure");
        Bundle bundle = new Bundle();
        bundle.putInt("id", 1);
        mNoticeHandleDialogFragment.setArguments(bundle);
        getFragmentManager().executePendingTransactions();
        mNoticeHandleDialogFragment.setCancelable(true);

        //转发按钮监听事件
        mNoticeHandleDialogFragment.setOnTransmitClickListener(new ScheduleAddDialogFragment.OnTransmitClickListener() {
            @Override
            public void toAdd(int id) {
                mNoticeHandleDialogFragment.dismiss();
                // Choices 0 to 3 are: add schedule (with an empty date), add my plan, start a
                // collaboration, start a meeting. Any other id only closes the dialog.
                switch (id) {
                    case 0:
                        //日程
                        addSchedule("");
                        break;
                    case 1:
                        //事项
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), AddMyPlanActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        //发起协作
                        startActivity(new Intent(getActivity(), PushPlanActivity.class));
                        break;
                    case 3:
                        //发起会议
                        startActivity(new Intent(getActivity(), AddMeetingActivity.class));
                        break;
                }
            }
        });

    }

    private void showScheduleToCalendarDialog() {
        // The preference file is per unit and the keys are per unit and user, so each account
        // keeps its own weekly record.
        SharedPreferences sp = getActivity().getSharedPreferences("track" + MyConfig.UNIT_ID, Activity.MODE_PRIVATE);
        String  lastShowData= sp.getString("lastShowDialog"+MyConfig.UNIT_ID+MyConfig.USER_ID, "");

        //判断是否是同一周,同一周只显示一次
        if(!lastShowData.equals(""))
        if(isSameWeek(lastShowData)){
            return;
        }
        boolean isAutoToSystem = sp.getBoolean("isAutoToSystem" + MyConfig.UNIT_ID + MyConfig.USER_ID, false);
        //自动同步设置为false  显示提示框
        if(isAutoToSystem){
            return ;
        }else{
            // Today's date is stored before the dialog shows, so it appears at most once per week
            // even if it is never answered.
            SharedPreferences.Editor edit = sp.edit();
            SimpleDateFormat format = MyDateFormat.getDateFormat();
            String date = format.format(Calendar.getInstance().getTime());
            //记录显示日期 每周只显示一次
            edit.putString("lastShowDialog"+MyConfig.UNIT_ID+MyConfig.USER_ID,date);
            edit.commit();
        }
        //同步日程到系统日历dialogFragment
        final SchdeuleToCalendarDialogFragment mSchdeuleToCalendarDialogFragment = new SchdeuleToCalendarDialogFragment();
        mSchdeuleToCalendarDialogFragment.show(getFragmentManager(), "showToCalendar");
        // The dialog cannot be cancelled; its sure button asks for the calendar permission and
        // closes it.
        mSchdeuleToCalendarDialogFragment.setCancelable(false);
        mSchdeuleToCalendarDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                getCalendarPermission();
                mSchdeuleToCalendarDialogFragment.dismiss();
            }
        });
    }

    /**
     * Parses apptime with MyDateFormat's date format and compares its WEEK_OF_YEAR with today's,
     * which follows the default locale's week rules. A parse failure returns false, so the caller
     * shows the dialog again.
     */
    public boolean isSameWeek(String  apptime){
        SimpleDateFormat format = MyDateFormat.getDateFormat();
        boolean isSameWeek=false;
        try {
            Calendar appCal = Calendar.getInstance();
            Calendar nowCal = Calendar.getInstance();
            appCal.setTime(format.parse(apptime));
            int appWeek = appCal.get(Calendar.WEEK_OF_YEAR);
            nowCal.setTime(nowCal.getTime());
            int nowDayWeek=nowCal.get(Calendar.WEEK_OF_YEAR);
            if (appWeek==nowDayWeek)isSameWeek=true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isSameWeek;
    }

    /**
     * From Android 6.0 (M) it requests both calendar permissions, but only when neither is
     * granted; if either one is held, the week grid reloads at once. Before M, permissions are
     * granted at install, so it always reloads. The request's answer arrives in
     * onRequestPermissionsResult.
     */
    public void getCalendarPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //读、写日历权限均未获得时申请权限
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PERMISSION_CODE_READ_CALENDAR);
            }else {
                mByWeekView.sendRequest();
            }
        }else {
            mByWeekView.sendRequest();
        }

    }

    /**
     * Opens the add screen for a result with the given date; the add dialog passes an empty one.
     * An OK return reloads every built view.
     */
    private void addSchedule(String date) {
        Bundle bundle = new Bundle();
        bundle.putString("content", date);
        bundle.putString("Kind", "添加");
        Intent intent = new Intent(getActivity(), AddScheduleWithOutDateActivity.class);
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void getTermWeek(List<TermBean> mTermBeanList) {
        // The global term list is replaced, not merged. getClickViewContent reads it to compute
        // week strings.
        MyConfig.TERM_BEAN_LIST.clear();
        MyConfig.TERM_BEAN_LIST.addAll(mTermBeanList);
        //获取日期显示
        mByWeekView.setOnGetWeekStrListener(new ByWeekView.OnGetWeekStrListener() {
            @Override
            public void onGetWeekStr(String weekStr) {
                mByWeekDateTv.setText(weekStr);
                mWeekStr = weekStr;
            }
        });
        //获取日期显示
        mByWeekViewLeft.setOnGetWeekStrListener(new ByWeekViewLeft.OnGetWeekStrListener() {
            @Override
            public void onGetWeekStr(String weekStr) {
                mByWeekDateTv.setText(weekStr);
                mWeekStr = weekStr;
            }
        });
    }

    @Override
    public void hasNewData(boolean flag) {
        // Only the week grid and its left column reload; the month and day views keep their data
        // until the next refresh.
        if (flag) {
            mByWeekView.sendRequest();
            mByWeekViewLeft.sendRequest();
        }
    }

    @Override
    public void getBottomPlan(List<PlanBean> planBeanList) {
        // A null list leaves the strip as it was, while an empty list hides the strip and shows
        // the no-plan text.
        if (planBeanList ==null) {
            return;
        }
        mBottomPlanLl.setVisibility(planBeanList.size()>0? View.VISIBLE: View.GONE);
        mNoPlanTv.setVisibility(planBeanList.size()>0? View.GONE: View.VISIBLE);
        mBottomPlanLl.removeAllViews();

        if (planBeanList.size()>0) {
            //最多显示两个
            int size = planBeanList.size()>2?2:planBeanList.size();
            for (int i = 0; i < size; i++) {
                View view ;
                try {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.item_schedule_bottom_ll, mBottomPlanLl, false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                }
                mBottomPlanLl.addView(view);
                ImageView readIv = (ImageView) view.findViewById(R.id.iv_read);
                TextView confirmTv = (TextView) view.findViewById(R.id.to_confirm_tv);
                TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
                TextView dateTv = (TextView) view.findViewById(R.id.date_tv);

                PlanBean planBean = planBeanList.get(i);

                // The unread dot uses a different field per type. Type 1 shows it while readTime
                // is empty, type 3 while isRead is 0, and other types keep the layout's default.
                switch (planBean.getType()) {
                    case 1:
                        readIv.setVisibility(planBean.getReadTime().equals("")? View.VISIBLE:View.GONE);
                        break;
                    case 2:
                        break;
                    case 3:
                        readIv.setVisibility(planBean.getIsRead()==0?View.VISIBLE:View.GONE);
                        break;
                    default:
                        break;
                }
                confirmTv.setVisibility(planBean.getType()==1? View.VISIBLE:View.GONE);

                int publishStatus = planBean.getPublishStatus();
                // Type 1 gets the tag 有修改 (changed) when publishStatus is 1, and 去确认 (to confirm)
                // otherwise. Type 2 gets 未确认 (unconfirmed) for 0, 待发送 (to send) for 1 and 已驳回
                // (rejected) for any other value. Type 3 shows the bare title, and other types
                // leave the title unset.
                switch (planBean.getType()) {
                    case 1:
                        String str1 = publishStatus==1?"有修改":"去确认";
                        titleTv.setText(Html.fromHtml(htmlFormat(planBean.getWork(), str1)));
                        break;
                    case 2:
                        String str2 = "";
                        if (publishStatus==0) {
                            str2 = "未确认";
                        }else if (publishStatus==1) {
                            str2 = "待发送";
                        }else{
                            str2 = "已驳回";
                        }
                        titleTv.setText(Html.fromHtml(htmlFormat(planBean.getWork(), str2)));
                        break;
                    case 3:
                        titleTv.setText(planBean.getWork());
                        break;
                    default:
                        break;
                }

                String endDate = planBean.getEndDate();
                SimpleDateFormat dateTimeFormat2 = MyDateFormat.getDateTimeFormat2();
                // Shows the plan's end date as a deadline text built by formate.
                dateTv.setText(formate(endDate));
            }
        }

    }

    /**
     * Builds markup for Html.fromHtml: the bracketed tag s in one colour, then work in black.
     * Example: ("Report", "待发送") renders as "[待发送] Report".
     */
    public static String htmlFormat(String work, String s) {
        return "<font color =\"#f83229\">[" + s + "] </font><font color =\"#000\">"+work+"</font>";
    }

    /**
     * Parses dateTime with getDateTimeFormat2 and returns it in month-day form followed by "  截止"
     * (deadline). When the parsed day equals today under getDateFormat, it uses "今天  " (today) and
     * getDateFormatMD5 instead. A parse failure returns an empty string, so the date text goes
     * blank.
     */
    private String formate(String dateTime) {
        SimpleDateFormat dateTimeFormat2 = MyDateFormat.getDateTimeFormat2();
        SimpleDateFormat dateFormatMD4 = MyDateFormat.getDateFormatMD4();
        SimpleDateFormat format = MyDateFormat.getDateFormat();
        Date todayDate = new Date(System.currentTimeMillis());
        String format1 = format.format(todayDate);
        String result = "";
        try {
            Date parse = dateTimeFormat2.parse(dateTime);
            result = dateFormatMD4.format(parse)+"  截止";
            String format2 = format.format(parse);
            if (format1.equals(format2)) {
                result = "今天  " + MyDateFormat.getDateFormatMD5().format(parse)+"  截止";
            }
        } catch (ParseException e) {

        }
        return result;
    }

    /**
     * The receiver is static and reaches the static mPresenter, which initData assigns. Plan
     * screens register it, so it can fire before the schedule tab has been shown; then there is
     * no strip to refresh yet.
     */
    public  static class PlanBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (mPresenter != null) {
                mPresenter.sendPlanBottom();
            }
        }
    }

    @Override
    public void onReceiveMessage(List<MessageBean> messageBeanList, boolean isByDate) {
        // A single reload is enough for the whole batch, so the loop stops at the first message
        // with otherId2 9413.
        for (MessageBean msg : messageBeanList){
            if (msg.getOtherId2()==9413) {
                mPresenter.sendPlanBottom();
                break;
            }
        }
    }

    @Override
    public void onGetSendMessageReturnInfo(MessageBean messageBean) {

    }

    @Override
    public void onReceiveMessageLog(List<MessageLogBean> messageLogBeanList, boolean isByDate) {
        // Same as onReceiveMessage, for message logs whose sendId2 is 9412 or 9414.
        for (MessageLogBean msg : messageLogBeanList) {
            if (msg.getSendId2()==9412||msg.getSendId2()==9414) {
                mPresenter.sendPlanBottom();
                break;
            }
        }
    }

    @Override
    public void isAudit(boolean isAudit) {

    }

    /**
     * Can be called from any thread. The unread count and the badge update both run on a Handler
     * for the main looper, and a new Handler is made on each call.
     */
    public void initTswIv() {
        Message message = new Message();
        message.what = REQUEST_CODE_UPDATE_NUM;
        Handler mHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == REQUEST_CODE_UPDATE_NUM) {
                    int num = MessageSqlLiteDao.getInstance().getNoticeUnreadCount(SCHEDULE_UPDATE_REMIND_ID);
                    mTswIv.setVisibility(num>0? View.VISIBLE:View.GONE);
                }
            }
        };
        mHandler.sendMessage(message);
    }


    public void getTswSchedule(int isSchOpen) {
        // The null check covers calls made before initFindViewById has bound the views. A positive
        // isSchOpen shows the project entry.
        if (mProjectLl!=null) {
            mProjectLl.setVisibility(isSchOpen>0? View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the observer registered in initData and stops the update check before the base
        // teardown.
        mMessageNetWork.getMessageHandlePresenter().removeObserver(this);
        // Timer.cancel stops further ticks, but it does not remove a tick Message already queued
        // on mHandler.
        mTimer.cancel();
        super.onDestroy();
    }
}
