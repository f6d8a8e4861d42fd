/*
 * Shows the user's footprint feed as a pull-to-refresh list, with a header holding the user's
 * avatar, this month's date range, the days left in the month, a top-three ranking and an
 * unread-message badge. FootPrintPresenterImpl does the loading, and the results come back through
 * the FootPrintView callbacks, which refill the shared list behind the adapter. Adapter listeners
 * send likes, unlikes and comments through the same presenter, then reload the feed. Refresh and
 * load-more never move to another page: they reset or grow pageSize, and after a one-second timer
 * a Handler reloads page 1 with that size. Other screens started for a result with codes 7 and 10
 * trigger a reload, and code 4 sets a new header background.
 */
package com.jaltelor.imc.sign.footprint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.DiligenceActivity;
import com.jaltelor.imc.picture.CheckSignPicNoAddressActivity;
import com.jaltelor.imc.sign.BaseSignFragment;
import com.jaltelor.imc.sign.audit.SignOutOverViewActivity;
import com.jaltelor.imc.sign.footprint.model.FootPrintBean;
import com.jaltelor.imc.sign.footprint.model.FootTopBean;
import com.jaltelor.imc.sign.footprint.model.PicBean;
import com.jaltelor.imc.sign.footprint.presenter.FootPrintAdapter;
import com.jaltelor.imc.sign.footprint.presenter.FootPrintPresenter;
import com.jaltelor.imc.sign.footprint.presenter.FootPrintPresenterImpl;
import com.jaltelor.imc.sign.footprint.view.FootPrintView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.dialog.SwitchFootPrintBacDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.CircleImageWhite;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FootPrintFragment extends BaseSignFragment implements FootPrintView, RefreshSwipeMenuListView.OnRefreshListener {
    private RefreshSwipeMenuListView mListView;
    private View mHeaderView;
    private CircleImageWhite mUserIv;
    private CircleImageView mUnReadUserImg;
    private TextView mTopDateTv;
    private TextView mTopDateFromTv;
    private TextView mUserNameTv;
    private TextView mTopTv;
    private LinearLayout mMyTopLl;
    private LinearLayout mReturnLl;
    private CircleImageView mTopOneIv;
    private TextView mTopOneNameTv;
    private TextView mTopOneCountTv;
    private CircleImageView mTopSecondIv;
    private TextView mTopSecondNameTv;
    private TextView mTopSecondCountTv;
    private CircleImageView mTopThirdIv;
    private TextView mTopThirdNameTv;
    private TextView mTopThirdCountTv;
    private RelativeLayout mBottomRl;
    private EditText mCommentEdt;
    private TextView mSubmitTv;
    private TextView mUnReadTv;
    private RelativeLayout mUnReadRl;
    private ImageView imageView;

    /**
     * page never changes in this class; pageSize is the number of items requested, so loading more
     * re-fetches everything from page 1 with a larger size.
     */
    private int page = 1;
    private int pageSize = 10;

    private FootPrintAdapter mAdapter;
    private List<FootPrintBean> mFootPrintBeanList;
    /**
     * Set together only when the comment bar opens, and read when the comment is submitted.
     */
    private FootPrintBean mCommentBean;    //评论bean
    private int mObjectId;                //评论对象id
    private String mObjectName;           //评论对象名字
    private int mOutUserId;                  //被评论用户id

    private FootPrintPresenter mPresenter;
    private HeadPicUtil headPicUtil;
    /**
     * At most one pending reload timer is kept; refresh and load-more cancel the previous one
     * before scheduling another.
     */
    private Timer timer;
    private static final int STATE_CODE = 1;
    private InputMethodManager mImm;          //软键盘控制对象

    private ImageView mBacIv;
    private SwitchFootPrintBacDialogFragment mSwitchFootPrintBacDialogFragment;
    private String mPicUrl;
    private Calendar calendar;
    private AppContext mAppContext;

    /**
     * Only RESULT_OK is handled: code 7 returns from the new-message screen, 10 from a person
     * footprint screen (both reload the list), 4 from the picture chooser, whose data must carry a
     * PicBean under "bean".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 7) {
                mPresenter.getFootPrintList(page, pageSize);
            } else if (requestCode == 4) {
                PicBean picBean = data.getParcelableExtra("bean");
                loadBacPic(picBean.getSignPicUrl());
            } else if (requestCode == 10){
                mPresenter.getFootPrintList(page, pageSize);
            }
        }
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_footprint, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mListView = (RefreshSwipeMenuListView) view.findViewById(R.id.listView);
        // Inflated without attaching, because initData adds it as the list header; the header
        // views below are found here, before that happens.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.heard_footprint_top, mListView, false);
        mUnReadTv = (TextView) mHeaderView.findViewById(R.id.tv_un_read);
        mUnReadRl = (RelativeLayout) mHeaderView.findViewById(R.id.un_read_rl);
        mUserIv = (CircleImageWhite) mHeaderView.findViewById(R.id.iv_user);
        mUnReadUserImg = (CircleImageView) mHeaderView.findViewById(R.id.un_read_img);
        mTopDateTv = (TextView) mHeaderView.findViewById(R.id.tv_top_date);
        mTopDateFromTv = (TextView) mHeaderView.findViewById(R.id.tv_date_from);
        mUserNameTv = (TextView) mHeaderView.findViewById(R.id.tv_username);
        mTopTv = (TextView) mHeaderView.findViewById(R.id.tv_top);
        mMyTopLl = (LinearLayout) mHeaderView.findViewById(R.id.my_top_ll);
        mTopOneIv = (CircleImageView) mHeaderView.findViewById(R.id.iv_top_one);
        mTopSecondIv = (CircleImageView) mHeaderView.findViewById(R.id.iv_top_second);
        mTopThirdIv = (CircleImageView) mHeaderView.findViewById(R.id.iv_top_third);
        mTopOneNameTv = (TextView) mHeaderView.findViewById(R.id.top_one_name_tv);
        mTopOneCountTv = (TextView) mHeaderView.findViewById(R.id.top_one_count_tv);
        mTopSecondNameTv = (TextView) mHeaderView.findViewById(R.id.top_second_name_tv);
        mTopSecondCountTv = (TextView) mHeaderView.findViewById(R.id.top_second_count_tv);
        mTopThirdNameTv = (TextView) mHeaderView.findViewById(R.id.top_third_name_tv);
        mTopThirdCountTv = (TextView) mHeaderView.findViewById(R.id.top_third_count_tv);

        mBottomRl = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        mCommentEdt = (EditText) view.findViewById(R.id.edt_comment);
        mSubmitTv = (TextView) view.findViewById(R.id.tv_submit);

        mBacIv = (ImageView) mHeaderView.findViewById(R.id.iv_bac);
        // Kept for the window height used in dispatchTouchEvent.
        mAppContext = AppContext.getInstance();
    }

    /**
     * 获得状态栏的高度
     *
     * @param context 上下文
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status bar dimension by name; if none is found the id is 0 and
        // the height stays 0.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void initData() {
        // The order below matters: the adapter wraps the same list instance that getFootPrintList
        // clears and refills, so that list must never be replaced.
        MyConfig.IS_SAVE = false;
        headPicUtil = HeadPicUtil.getInstance();
        headPicUtil.getHead(MyConfig.HEAD_URL, mUserIv);
        mUserNameTv.setText(MyConfig.USER_NAME);
        mFootPrintBeanList = new ArrayList<>();
        mListView.addHeaderView(mHeaderView);
        mAdapter = new FootPrintAdapter(mFootPrintBeanList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setListViewMode(RefreshSwipeMenuListView.BOTH);
        mListView.setOnRefreshListener(this);

        // The presenter has to exist before getDate, which asks it for the ranking; mImm is needed
        // once a comment is opened.
        mPresenter = new FootPrintPresenterImpl(this);
        mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        getDate();
    }

    private void getDate() {

        calendar = Calendar.getInstance(Locale.CHINA);
        // The calendar still holds the current time here, so this is the day count of the current
        // month.
        int maxDate = calendar.getActualMaximum(Calendar.DATE);
        Date nowDate = new Date(System.currentTimeMillis());
        calendar.setTime(nowDate);
        // Moves to the first of the month for the start of the displayed range; the year and month
        // stay current for the ranking request.
        calendar.set(Calendar.DATE, 1);
        Date startDate = calendar.getTime();
        SimpleDateFormat dateFormat = MyDateFormat.getDateFormatMD2();
        String currentTime = dateFormat.format(nowDate);
        String firstDayTime = dateFormat.format(startDate);
        mTopDateTv.setText(firstDayTime + " - " + currentTime);
        // Takes the day as the text after the first '.' of the formatted date, so it relies on
        // that format putting the day there. For day 18 of a 31-day month, 31 - 18 = 13 days
        // remain.
        int currentDay = Integer.parseInt(currentTime.substring(currentTime.indexOf(".") + 1, currentTime.length()));
        maxDate = maxDate - currentDay;
        mTopDateFromTv.setText("距离本月结束还有" + maxDate + "天");
        // Calendar months are zero-based, hence the + 1; onRefresh sends the same request from
        // this calendar.
        mPresenter.getFootTop(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, pageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints the status bar and reloads the feed whenever the fragment resumes; if no
        // presenter exists yet, one is created without loading.
        setStateColor(false, getActivity(), R.color.gradient_end);
        if (mPresenter != null) {
            mPresenter.getFootPrintList(page, pageSize);
        } else {
            mPresenter = new FootPrintPresenterImpl(this);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment paints the strip blue_white, a visible one gradient_end.
        setStateColor(hidden, getActivity(), R.color.gradient_end);
    }

    /**
     * 设置沉浸色
     *
     * @param res      用res决定颜色
     * @param activity 当前的Activity
     * @param color    res为false时使用的颜色
     */
    public static void setStateColor(boolean res, Activity activity, int color) {
        // The translucent flag lets content draw under the status bar, and a coloured view of the
        // status bar's height is laid over it.
        Window window = activity.getWindow();
        //设置透明状态栏,这样才能让 ContentView 向上
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup contentView = (ViewGroup) window.getDecorView();
        //设置状态栏颜色
        View view = new View(window.getContext());
        int statusBarHeight = FootPrintFragment.getStatusBarHeight(window.getContext());
        //获得状态栏高度
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        //自适应状态栏高度
        layoutParams.gravity = Gravity.TOP;
        view.setLayoutParams(layoutParams);
        //设置状态栏颜色
        view.setBackgroundColor(activity.getResources().getColor(res ? R.color.blue_white : color));

        //然后将这个View添加到 根布局中
        contentView.addView(view);
    }

    @Override
    protected void initEvent() {
        // First feed load; onResume also asks for the list.
        mPresenter.getFootPrintList(page, pageSize);
        mBacIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchBacDialogFragment();
            }
        });
        mMyTopLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SignOutOverViewActivity.class);
                intent.putExtra("id", MyConfig.USER_ID);
                intent.putExtra("userName", MyConfig.USER_NAME);
                startActivity(intent);
            }
        });

        // Keeps the last non-null image so jaltelorOrComment or deleteSignReplyView can set it
        // enabled again once the request answers.
        mAdapter.setApproveClickListener(new FootPrintAdapter.OnApproveClickListener() {
            @Override
            public void onApproveClick(boolean isGood, int position, int id, ImageView img) {
                if (img != null) {
                    imageView = img;
                }
                FootPrintBean bean = mFootPrintBeanList.get(position);
                if (isGood) {    //点赞
                    // A like is sent as type 1 with an empty message, aimed at the item's author;
                    // an unlike deletes the reply by its id.
                    mPresenter.jaltelorOrComment("", bean.getUser_ID(), bean.getUserName(), 1, bean.getOutUser_ID(), bean);
                } else {   //取消赞
                    mPresenter.deleteSignReply(id, bean.getOutUser_ID());
                }

            }
        });

        mAdapter.setOnCommentClickListener(new FootPrintAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(int id, String userName, int outId, FootPrintBean bean) {
                // Opens only when the bar is hidden, so a second comment target is ignored until
                // the bar closes; a null userName would throw at the equals check.
                if (mBottomRl.getVisibility() == View.GONE) {
                    mBottomRl.setVisibility(View.VISIBLE);
                    mCommentEdt.setFocusable(true);
                    mCommentEdt.setFocusableInTouchMode(true);
                    mCommentEdt.requestFocus();
                    mImm.showSoftInput(mCommentEdt, 0);
                    mCommentBean = bean;
                    mObjectId = id;
                    mObjectName = userName;
                    mOutUserId = outId;
                    if (!mObjectName.equals("")) {
                        mCommentEdt.setHint("  " + "回复" + mObjectName + ":");
                    }
                }
            }
        });

        // The position indexes mFootPrintBeanList directly; mPicUrl is the background URL from the
        // last list response and is null before one arrives.
        mAdapter.setOnPersonUserHeadClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), PersonFootPrintActivity.class);
                intent.putExtra("id", mFootPrintBeanList.get(position).getUser_ID());
                intent.putExtra("url", mPicUrl);
                startActivityForResult(intent,10);
            }
        });


        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text or no chosen target sends nothing, but the field is cleared either
                // way; type 0 marks a comment, where likes use 1.
                String msg = mCommentEdt.getText().toString();
                if (!msg.equals("") && mCommentBean != null) {
                    mPresenter.jaltelorOrComment(msg, mObjectId, mObjectName, 0, mOutUserId, mCommentBean);
                }
                mCommentEdt.setText("");
            }
        });

        mUnReadRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), FootprintNewMsgActivity.class);
                startActivityForResult(intent, 7);
                // The badge is hidden at once; the feed reloads only if that screen returns
                // RESULT_OK with code 7.
                mUnReadRl.setVisibility(View.GONE);
            }
        });

        mUserIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PersonFootPrintActivity.class);
                // MyConfig.USER_ID is parsed as an int here, so non-numeric text would throw
                // NumberFormatException.
                intent.putExtra("id", Integer.parseInt(MyConfig.USER_ID));
                intent.putExtra("url", mPicUrl);
                startActivityForResult(intent,10);
            }
        });

        mAdapter.setOnItemPicClickListener(new FootPrintAdapter.OnItemPicClickListener() {
            @Override
            public void onItemPicClick(int position, List<String> datas) {
                Intent intent = new Intent(getContext(), CheckSignPicNoAddressActivity.class);
                intent.putExtra("position", position);
                // The cast only succeeds if the adapter passes a Serializable list implementation.
                intent.putExtra("list", (Serializable) datas);
                startActivity(intent);
            }
        });
    }

    /**
     * Each response replaces the whole list, since every request is for page 1 with the current
     * pageSize; complete() ends the list's refresh or load-more state.
     */
    @Override
    public void getFootPrintList(List<FootPrintBean> list, String url, int unreadPhoto, int header) {
        mListView.complete();
        mFootPrintBeanList.clear();
        mFootPrintBeanList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // A header value above 1 loads that user's avatar beside the unread badge; 0 and 1 skip
        // it.
        if (header > 1) {
            HeadPicUtil.getInstance().sendRequest(header, mUnReadUserImg);
        }
        // Gives the list view the size asked for and the count received.
        mListView.setSize(pageSize);
        mListView.setDataCount(list.size());
        if (unreadPhoto > 0) {
            mUnReadTv.setText(unreadPhoto + getString(R.string.unread_msg));
            mUnReadRl.setVisibility(View.VISIBLE);
        } else {
            mUnReadRl.setVisibility(View.GONE);
        }
        // Stored for the person screens started from this fragment.
        mPicUrl = url;
    }

    @Override
    public void jaltelorOrComment(int i, FootPrintBean bean) {
        // The int result is not read; any answer re-enables the image, reloads the feed and closes
        // the comment bar and keyboard.
        if (imageView != null) {
            imageView.setEnabled(true);
        }
        mPresenter.getFootPrintList(page, pageSize);
        hideSoftInput();
    }

    @Override
    public void deleteSignReplyView(boolean isSuccess) {
        if (imageView != null) {
            imageView.setEnabled(true);
        }
        // On failure the list is kept and a toast is shown.
        if (isSuccess) {
            mPresenter.getFootPrintList(page, pageSize);
        } else {
            MyConfig.makeToast(getString(R.string.delete_fail));
        }
    }

    @Override
    public void getFootTop(int top, List<FootTopBean> list) {
        // A null or empty list changes nothing, not even the rank text; a rank of 0 shows blank.
        if (list != null && list.size() > 0) {
            mTopTv.setText(top == 0 ? "" : "第" + top + "名");
            // Slots are filled in order, and the first missing index clears that slot and returns.
            // With two entries, slots one and two are filled, get(2) throws, slot three is
            // cleared.
            try {
                FootTopBean bean = list.get(0);
                mTopOneCountTv.setText(bean.getOutUserCount() + "次");
                mTopOneNameTv.setText(bean.getUserName());
                headPicUtil.sendRequest(bean.getUser_ID(), mTopOneIv);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                DiligenceActivity.setNullData(mTopOneCountTv, mTopOneNameTv, mTopOneIv);
                return;
            }
            try {
                FootTopBean bean = list.get(1);
                mTopSecondCountTv.setText(bean.getOutUserCount() + "次");
                mTopSecondNameTv.setText(bean.getUserName());
                headPicUtil.sendRequest(bean.getUser_ID(), mTopSecondIv);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                DiligenceActivity.setNullData(mTopSecondCountTv, mTopSecondNameTv, mTopSecondIv);
                return;
            }
            try {
                FootTopBean bean = list.get(2);
                mTopThirdCountTv.setText(bean.getOutUserCount() + "次");
                mTopThirdNameTv.setText(bean.getUserName());
                headPicUtil.sendRequest(bean.getUser_ID(), mTopThirdIv);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                DiligenceActivity.setNullData(mTopThirdCountTv, mTopThirdNameTv, mTopThirdIv);
                return;
            }
        }
    }

    /**
     * A bottom edge larger than before means the layout grew, which is read as the keyboard having
     * closed, so the draft is cleared and the bar hidden.
     */
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom < bottom) {    //虚拟键盘隐藏完成
            mCommentEdt.setText("");
            if (mBottomRl.getVisibility() == View.VISIBLE) {
                mBottomRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the touch is used to close the comment input. With the keyboard up, a
     * press counts as outside when window height minus keyboard minus 50dp minus y exceeds the bar
     * height. Example: 1920 - 800 - 150 - 500 = 470, above a 120 px bar, so it closes; at y = 900
     * it is 70, so it passes through.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int softInputHeight = MyConfig.getSupportSoftInputHeight(getActivity());
        if (softInputHeight > 0) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                float y = ev.getY();
                int measuredHeight = mBottomRl.getMeasuredHeight();
                int diff = (int) getResources().getDimension(R.dimen.dp_50);
                if ((mAppContext.getWindowHeight() - softInputHeight - diff - y) > measuredHeight) {
                    mImm.hideSoftInputFromWindow(mCommentEdt.getWindowToken(), 0);
                    if (mBottomRl.getVisibility() == View.VISIBLE) {
                        mBottomRl.setVisibility(View.GONE);
                    }
                    return true;
                }
            }
        } else {
            // With no keyboard showing, any touch only hides a visible bar and is consumed.
            if (mBottomRl.getVisibility() == View.VISIBLE) {
                mBottomRl.setVisibility(View.GONE);
                return true;
            }
        }

        return false;
    }

    /**
     * 隐藏
     */
    private void hideSoftInput() {
        // Called after a like or comment request answers; the keyboard is asked to hide only when
        // one is measured as showing.
        if (mBottomRl.getVisibility() == View.VISIBLE) {
            mBottomRl.setVisibility(View.GONE);
        }
        int softInputHeight = MyConfig.getSupportSoftInputHeight(getActivity());
        if (softInputHeight > 0) {
            mImm.hideSoftInputFromWindow(mCommentEdt.getWindowToken(), 0);
        }
    }

    /**
     * 切换背景图片的弹出框
     */
    private void showSwitchBacDialogFragment() {
        // A new dialog is built on each click; confirming opens the picture chooser, whose result
        // comes back with code 4.
        mSwitchFootPrintBacDialogFragment = new SwitchFootPrintBacDialogFragment();
        mSwitchFootPrintBacDialogFragment.show(getFragmentManager(), "dialogFragment");
        /**点击返回键是否可取消对话框*/
        mSwitchFootPrintBacDialogFragment.setCancelable(true);
        mSwitchFootPrintBacDialogFragment.setClickSure(new ClickSure() {
            @Override
            public void clickSure() {
                Intent intent = new Intent(getContext(), SwitchPicActivity.class);
                startActivityForResult(intent, 4);
            }
        });
    }

    /**
     * 加载背景图片
     */
    private void loadBacPic(String bacPic) {
        // A copy already saved under FOLDER_PATH/picture is preferred; otherwise the image is
        // fetched from the server upload folder.
        File file = new File(MyConfig.FOLDER_PATH + "/picture/" + bacPic);
        if (file.exists()) {
            ImageLoader.getInstance().displayImage("file://" + MyConfig.FOLDER_PATH + "/picture/" + bacPic, mBacIv);
        } else {
            ImageLoader.getInstance().displayImage(MyConfig.BASE_URL + "Upload/MSGSignOut/" + bacPic, mBacIv);
        }

    }

    /**
     * Lets callers outside this fragment reload the feed with the current page and size.
     */
    public void sendRequest() {
        mPresenter.getFootPrintList(page, pageSize);
    }

    @Override
    public void onRefresh() {
        // The ranking is reloaded at once; the feed waits for the timer, with pageSize reset to
        // 10.
        mPresenter.getFootTop(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, pageSize);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        pageSize = 10;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = STATE_CODE;
                handler.sendMessage(message);
            }
        };
        // The task would repeat every second, but the handler cancels the timer on its first
        // message, so one reload runs.
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void onLoadMore() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Grows the request by 10 each time (10, 20, 30...), and the delayed reload fetches page 1
        // with that size.
        pageSize += 10;
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = STATE_CODE;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Built with no Looper argument, so it runs on the looper of the thread that creates the
     * fragment; TimerTask messages from the timer thread are handled there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_CODE:
                    mPresenter.getFootPrintList(page, pageSize);
                    // Cancels whichever timer is current when the message arrives, which ends the
                    // repeating schedule.
                    timer.cancel();
                    break;

            }
        }
    };
}
