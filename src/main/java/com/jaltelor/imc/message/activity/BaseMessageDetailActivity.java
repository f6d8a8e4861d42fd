/*
 * Runs the chat screen for one conversation and is shared by subclasses, which supply the receiver
 * id, the receiver name and the adapter through getInfoFromArgument. Setup is split into
 * initContentView, initFindView, initData and initEvent, and initEvent relies on the views and
 * objects the earlier steps create. Outgoing text, voice, pictures and files go through
 * MessagePresenter, while MessageNetWork callbacks report upload progress, failures, blocked words
 * and reply results, and mark failed messages in the database. Incoming messages and read states
 * arrive through the MessageView callbacks and are merged into mMessageBeanList, which keeps the
 * newest message at index 0 and appends older history pages at the end.
 */
package com.jaltelor.imc.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.adapter.MessageDetailAdapter;
import com.jaltelor.imc.message.adapter.presenter.OnSendAgainListener;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.model.MessageLogBean;
import com.jaltelor.imc.message.network.MessageNetWork;
import com.jaltelor.imc.message.network.presenter.ReplyMessageListener;
import com.jaltelor.imc.message.network.presenter.SendFileProgressListener;
import com.jaltelor.imc.message.network.presenter.SendMessageFailListener;
import com.jaltelor.imc.message.presenter.Expression;
import com.jaltelor.imc.message.presenter.MessagePresenter;
import com.jaltelor.imc.message.presenter.MessagePresenterImpl;
import com.jaltelor.imc.message.presenter.RecordAudioTouchListener;
import com.jaltelor.imc.message.presenter.SelSendContView;
import com.jaltelor.imc.message.presenter.SendSensitiveListener;
import com.jaltelor.imc.message.view.MessageView;
import com.jaltelor.imc.message.view.RecordRadioView;
import com.jaltelor.imc.message.view.SendExpression;
import com.jaltelor.imc.picture.CheckMessagePictureActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.MessageSendFileDialogFragment;
import com.jaltelor.imc.util.dialog.MsgSendAgainDialogFragment;
import com.jaltelor.imc.util.dialog.SensitiveMsgDialogFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.views.PasteEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseMessageDetailActivity extends BaseActivity implements View.OnLayoutChangeListener, MessageView, RecordRadioView, SendExpression {
    protected LinearLayout mReturnLl;
    protected TextView mNameTv;
    protected TextView mNewMessageTv;
    protected TextView mGroupSize;
    protected BothListView mMyListView;
    private TextView mSendTv;
    private PasteEditText mSendEdt;
    private ImageView mExpressionIv;
    private ImageView mSelSendContIv;
    private ImageView mRecordingIv;
    private ImageView mSelAudioIv;
    private TextView mRecordAudioTv;
    private LinearLayout mRecordAudioLl;
    private LinearLayout mSelSendContLl;
    private RelativeLayout mContentRl;
    protected TextView mDiscussMemberTv;
    private FrameLayout mAllFl;
    /**
     * Message ids of the picture messages in the latest batch passed to receiveMessage; it is
     * rebuilt on every call, so ids from earlier batches are dropped.
     */
    private List<Integer> picMessageList;
    private SensitiveMsgDialogFragment mSensitiveMsgDialogFragment;
    private LinearLayout mEditLl;
    private ImageView mEditLine;

    //Data Field
    protected MessageSqlLiteDao mDao = MessageSqlLiteDao.getInstance();
    protected MessageDetailAdapter mAdapter;
    /**
     * num is the unread count that decides whether the new-message badge shows; messageId above
     * zero makes layout changes jump to position 0 instead of the bottom.
     */
    protected int memberSize, num, messageId;
    protected MessageBean mMsgFromMsgList;
    /**
     * Ordered newest first: receiveMessage and sendMessageUpDateListView insert at index 0, and
     * history pages from pull-to-refresh are appended at the end.
     */
    protected List<MessageBean> mMessageBeanList; //数据源
    /**
     * Paging state for mDao.getHistoryMessage: mPage grows by one on each pull-to-refresh, and
     * mSize is the page size, which the badge click replaces with num (for example 25), so later
     * pages also hold 25 messages.
     */
    protected int mPage = 0;
    protected int mSize = 10;
    protected String mReceiveUserName;
    protected String mReceiveUserHeadUrl;
    protected int mReceiveUserId;

    //Non-ViewField
    protected SelSendContView mSelSendContViewCls;
    private RecordAudioTouchListener mRecordAudioTouchListener;
    protected MessageNetWork mMessageNetWork;
    private MessagePresenter mMessagePresenter;
    /**
     * Created by showSendDialog and set back to null when an upload completes or fails, so every
     * use checks it for null first.
     */
    public MessageSendFileDialogFragment mDialogFragment; //加载特效的Fragment
    /**
     * Runs on the main thread and receives recording levels from RecordAudioTouchListener as
     * Integer objects in msg.obj, which it turns into animation frames.
     */
    private Handler mHandler;
    /**
     * 点击加号显示的View
     */
    private View mSelSendContView;
    /**
     * emoji表情功能
     */
    protected Expression mExpression;
    private View mExpressionView;

    public static final int REQUEST_CODE_SHARE = 13;

    public static final int ADD_SINGLE_CODE = 14;


    /**
     * Delay in milliseconds between hiding the soft keyboard and showing a bottom panel, which
     * gives the keyboard time to close first.
     */
    private static final int ADD_VIEW_TIME = 50;
    private static final int ANIM_TIME = 200;
    /**
     * 复制和粘贴
     */
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;
    /**
     * Five recording-level frames that the handler cycles through by taking the level modulo 5.
     */
    private int[] mPicResIds = new int[]{
            R.drawable.dian1,
            R.drawable.dian2,
            R.drawable.dian3,
            R.drawable.dian4,
            R.drawable.dian5
    };
    public static final String COPY_IMAGE = "EASEMOBIMG";
    private DisplayImageOptions mOptions;
    private String mPhotoViewImgUrl;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Microphone permission results go to the recording listener; every other request code is
        // passed to the plus-panel helper, which must already exist from initData.
        if (requestCode == RecordAudioTouchListener.REQUEST_RADIO) {
            if (mRecordAudioTouchListener != null) {
                mRecordAudioTouchListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            mSelSendContViewCls.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK results (such as picked pictures or files) are handled by the plus-panel
        // helper, which also gets the progress dialog to drive.
        if (resultCode == RESULT_OK) {
            mSelSendContViewCls.onActivityResult(requestCode, resultCode, data, mDialogFragment);
        } else if (resultCode == REQUEST_CODE_COPY_AND_PASTE) {
            // A child that returns REQUEST_CODE_COPY_AND_PASTE as its result code has its
            // DiscussId copied to D_DiscussId (0 when absent), and the intent is passed up to this
            // screen's caller before the screen closes.
            data.putExtra("D_DiscussId", data.getIntExtra("DiscussId", 0));
            setResult(REQUEST_CODE_COPY_AND_PASTE, data);
            finish();
        }
    }

    //- - - - - - - - - - - - - - - - - - - 初始化区 - - - - - - - - - - - - - - - - - - - - - -
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_message_more);

        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mNameTv = (TextView) findViewById(R.id.tv_name);
        mNewMessageTv = (TextView) findViewById(R.id.tv_new_message);
        mGroupSize = (TextView) findViewById(R.id.tv_groupSize);
        mSelSendContIv = (ImageView) findViewById(R.id.iv_add);
        mSendTv = (TextView) findViewById(R.id.tv_send);
        mSendEdt = (PasteEditText) findViewById(R.id.edt_sendmessage);
        mExpressionIv = (ImageView) findViewById(R.id.iv_emoji);
        mSelSendContLl = (LinearLayout) findViewById(R.id.ll_select);
        mEditLl = (LinearLayout) findViewById(R.id.ll_edt_sendmessage);
        mRecordingIv = (ImageView) findViewById(R.id.iv_recording);
        mSelAudioIv = (ImageView) findViewById(R.id.iv_radio);
        mEditLine = (ImageView) findViewById(R.id.edit_line);
        mContentRl = (RelativeLayout) findViewById(R.id.rl_all);
        mDiscussMemberTv = (TextView) findViewById(R.id.tv_discuss_member);
        mMyListView = (BothListView) findViewById(R.id.listView);
        mRecordAudioTv = (TextView) findViewById(R.id.tv_record_radio);
        mRecordAudioLl = (LinearLayout) findViewById(R.id.ll_record_radio);
        mAllFl = (FrameLayout) findViewById(R.id.fl_all);

    }

    @Override
    public void initData() {
        // Each level is mapped onto the five frames: a level of 7 gives index 7 % 5 = 2, so the
        // third drawable is shown.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int level = (Integer) msg.obj;
                //更换录音图片
                int res = mPicResIds[level % 5];
                mRecordingIv.setImageResource(res);
            }
        };
        // The emoji panel is built before getInfoFromArgument, because it only needs the container
        // and this activity.
        mExpressionView = getEmojiView(mSelSendContLl);
        getInfoFromArgument();
        // Created after getInfoFromArgument because it needs the receiver id and name that the
        // subclass fills in; getSelectView below must come after it, since SelSendContView is
        // given this presenter.
        mMessagePresenter = new MessagePresenterImpl(mReceiveUserId, mReceiveUserName, this);

        // Both panels start hidden and share mSelSendContLl, and the click handlers below keep at
        // most one of them visible at a time.
        mExpressionView.setVisibility(View.GONE);
        mSelSendContLl.setVisibility(View.GONE);
        mSelSendContLl.addView(mExpressionView);

        mSelSendContView = getSelectView(mSelSendContLl);
        mSelSendContView.setVisibility(View.GONE);
        //将表情View，加号下面View添加到底部容器
        mSelSendContLl.addView(mSelSendContView);

        // This class never assigns mAdapter, so the subclass must have set it by this point;
        // getInfoFromArgument is the only earlier subclass hook.
        mMyListView.setAdapter(mAdapter);


        // A count below 10 hides the badge; for example num = 25 shows it with the text "25条新消息".
        if (num < 10) {
            mNewMessageTv.setVisibility(View.GONE);
            mNewMessageTv.setText("0");
        } else {
            mNewMessageTv.setVisibility(View.VISIBLE);
            String s = num + "条新消息";
            mNewMessageTv.setText(s);
        }
        // listViewPostDelayed also jumps to the end of the list.
        mMyListView.setSelection(130);

        mMyListView.setOnRefreshListener(new MyOnRefreshListener());

        mOptions = AppContext.getInstance().getImageOptions(getResources().getDisplayMetrics().widthPixels);
        // Created at the end of initData, yet initEvent attaches it to the record button, so
        // initData has to run before initEvent.
        mRecordAudioTouchListener = new RecordAudioTouchListener(mHandler, this, this);

    }

    @Override
    protected void initEvent() {
        //新消息事件
        mNewMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the whole list with one page of num messages from the current page, so
                // every unread message is loaded at once; the badge then hides and the list jumps
                // to position 0.
                mMessageBeanList.clear();
                //将总消息数给 mSize,目的是取全部消息
                mSize = num;
                mMessageBeanList.addAll(mDao.getHistoryMessage(num, mPage, mReceiveUserId));
                mAdapter.notifyDataSetChanged();
                mNewMessageTv.setVisibility(View.GONE);
                mMyListView.setSelection(0);
            }
        });

        mSendEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The input underline turns green while the field has focus and grey when it
                    // loses focus.
                    mEditLine.setBackgroundColor(Color.parseColor("#75b75d"));
                } else {
                    mEditLine.setBackgroundColor(Color.parseColor("#D8D8D8"));
                }
            }
        });


        mSelAudioIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRadioView();
            }
        });
        mRecordAudioTv.setOnTouchListener(mRecordAudioTouchListener);


        // Layout-height changes of the content area, such as the soft keyboard opening or closing,
        // are handled in onLayoutChange.
        mContentRl.addOnLayoutChangeListener(BaseMessageDetailActivity.this);
        //加号的点击事件
        mSelSendContIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the plus panel and hides the emoji panel, so the two never show together
                // in the shared container.
                getView(mSelSendContView);
                hideView(mExpressionView);
            }
        });

        //表情的点击事件
        mExpressionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before the emoji panel opens, so the panel and the
                // keyboard do not both take screen space.
                if (MyConfig.getSupportSoftInputHeight(BaseMessageDetailActivity.this) > 0) {
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSendEdt.getWindowToken(), 0);
                }
                getView(mExpressionView);
                hideView(mSelSendContView);
            }
        });

        sendEdtHandle();

        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMessagePresenter.sendTextMsg(mSendEdt.getText().toString());
                // Clearing the field fires the text watcher, which hides the send button again and
                // brings back the plus button.
                mSendEdt.setText("");
            }
        });

        sendMessageListener();

        //讨论组人数
        mDiscussMemberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseMessageDetailActivity.this, MessageDiscussMemberActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("members", memberSize);
                bundle.putInt("discussId", mReceiveUserId);
                // mMsgFromMsgList must be set by the subclass before this click, or reading the
                // group name fails; the member screen is opened with request code 5 and gets VIP
                // status as 1 or 0.
                bundle.putString("discussName", mMsgFromMsgList.getDiscussGroupName());
                bundle.putInt("isVip", MyConfig.isVIP ? 1 : 0);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, 5);
            }
        });

        //点击图片事件
        mAdapter.setOnImageClickListener(new MessageDetailAdapter.OnImageClickListener() {

            @Override
            public void onClick(String url, int position) {
                // The copy is reversed into oldest-first order, so the viewer pages through
                // pictures chronologically; for pictures a, b, c stored as [c, b, a], picList
                // becomes [a, b, c] and clicking b gives position 1.
                List<MessageBean> list = new ArrayList<>();
                list.addAll(mMessageBeanList);
                Collections.reverse(list);

                int currentPosition = 0;
                ArrayList<String> picList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    MessageBean bean = list.get(i);
                    if (bean.getMsgType() == MessageFlag.MESSAGE_PICTURE) {
                        picList.add(bean.getUrl());
                        // When the same URL appears more than once, the last match wins, because
                        // currentPosition is overwritten on each hit.
                        if (url.equals(bean.getUrl())) {
                            currentPosition = picList.size() - 1;
                        }
                    }
                }

                Intent intent = new Intent(BaseMessageDetailActivity.this, CheckMessagePictureActivity.class);
                intent.putExtra("position", currentPosition);
                intent.putExtra("list", picList);
                startActivity(intent);
            }
        });

        //发送失败点击图标，重新给用户发送
        mAdapter.setOnSendAgainListener(new OnSendAgainListener() {
            @Override
            public void onSendAgain(MessageBean messageBean) {
                showSendAgainDialogFragment(messageBean);
            }
        });

        //删除消息
        mAdapter.setOnMessageAdapterDeleteListener(new MessageDetailAdapter.OnMessageAdapterDeleteListener() {

            @Override
            public void onDelete(MessageBean messageBean) {
                MyConfig.makeToast("删除:" + messageBean.getUrl());
            }
        });

        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any message row closes the bottom panel if it is open.
                if (mSelSendContLl.getVisibility() == View.VISIBLE) {
                    mSelSendContLl.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Adds a single entry with item id 2 and order 1; onContextItemSelected only shows that id
        // in a toast before deferring to the default handling.
        menu.add(0, 2, 1, "发送给朋友");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        MyConfig.makeToast(item.getItemId() + "");
        return super.onContextItemSelected(item);
    }

    /**
     * 启动MainActivity
     */
    private void setFragment(String discussGroupName) {
        // Opens MainActivity with the group name under the extra key "Group_name".
        Intent intent = new Intent();
        Bundle bundle2 = new Bundle();
        bundle2.putString("Group_name", discussGroupName);
        intent.putExtras(bundle2);
        intent.setClass(this, MainActivity.class);
        this.startActivity(intent);
    }

    /**
     * 展示失败重发DiolagFragment
     */
    private void showSendAgainDialogFragment(final MessageBean messageBean) {
        // The dialog is shown first, and its callbacks are attached right afterwards, before the
        // user can act on it.
        MsgSendAgainDialogFragment dialogFragment = new MsgSendAgainDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        dialogFragment.setCancelable(true);

        dialogFragment.setOnHandleMsgListener(new MsgSendAgainDialogFragment.OnHandleMsgListener() {
            @Override
            public void onSendAgain() {
                // The failed copy is removed from the in-memory list only if the presenter reports
                // that it was deleted; the message is then sent again as a new one, with its type
                // choosing the presenter call.
                if (mMessagePresenter.deleteMsg(messageBean) && mMessageBeanList.contains(messageBean)) {
                    mMessageBeanList.remove(messageBean);
                }
                int type = messageBean.getMsgType();
                if (type == MessageFlag.MESSAGE_TEXT) {
                    mMessagePresenter.sendTextMsg(messageBean.getContent());
                } else if (type == MessageFlag.MESSAGE_RADIO) {
                    mMessagePresenter.sendRadioMsg(messageBean.getUrl(), MessageFlag.MESSAGE_RADIO, messageBean.getTime());
                } else if (type == MessageFlag.MESSAGE_PICTURE) {
                    mMessagePresenter.sendCompressPicMsg(messageBean.getUrl(), MessageFlag.MESSAGE_PICTURE);
                } else {
                    // Any type other than text, voice or picture is sent as a file, and the
                    // original type is passed along.
                    mMessagePresenter.sendFileMsg(messageBean.getUrl(), type);
                }
            }

            @Override
            public void onDelete() {
                // Deleting refreshes the list only when the presenter confirms the delete and the
                // list holds the message.
                if (mMessagePresenter.deleteMsg(messageBean) && mMessageBeanList.contains(messageBean)) {
                    mMessageBeanList.remove(messageBean);
                    mAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * 输入框事件处理，1.有文字时 发送按钮显示，加号不显示
     */
    private void sendEdtHandle() {
        mSendEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a change at offset 0 that inserts nothing, such as setText("") after
                // sending, hides the send button and brings back the plus button; every other edit
                // shows send and hides plus.
                if (start <= 0 && count <= 0) {
                    mSendTv.setVisibility(View.INVISIBLE);
                    mSelSendContIv.setVisibility(View.VISIBLE);
                } else {
                    mSendTv.setVisibility(View.VISIBLE);
                    mSelSendContIv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 处理发送消息各种情况的回调
     */
    private void sendMessageListener() {
        mMessageNetWork.setSendFileProgress(new SendFileProgressListener() {
            @Override
            public void sendProgress(int progress) {
                // Progress only reaches a dialog opened by showSendDialog; at 100 the dialog
                // closes one second later, and the null check inside the runnable covers a fail
                // callback that already closed and cleared it.
                if (mDialogFragment != null) {
                    mDialogFragment.setProgress(progress);
                    if(progress == 100) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mDialogFragment != null) {
                                    mDialogFragment.dismiss();
                                    mDialogFragment = null;
                                }
                            }
                        }, 1000);

                    }
                }
            }
        });
        //给服务器发送文件失败监听
        mMessageNetWork.setSendFileFailListener(new SendMessageFailListener() {
            @Override
            public void sendFail(MessageBean messageBean) {
                if (mDialogFragment != null && mDialogFragment.isVisible()) {
                    mDialogFragment.dismiss();
                    mDialogFragment = null;
                }
                // A failed upload is marked SEND_FAILED in memory and in the database, the
                // conversation list data is updated, and RESULT_OK tells the caller that something
                // changed.
                messageBean.setIsSend(MessageFlag.SEND_FAILED);
                mDao.upDateMessageAll(messageBean);
                mDao.handleMessageList(messageBean);
                setResult(RESULT_OK);
                mAdapter.notifyDataSetChanged();
            }
        });

        //发现屏蔽词汇回调监听
        mMessageNetWork.setSendSensitiveListener(new SendSensitiveListener() {
            @Override
            public void sendSensitive(MessageBean bean, String searchSens) {
                // Same handling as a failed upload, plus a dialog that shows the blocked words the
                // server reported.
                showSensitiveDialogFragment(searchSens);
                bean.setIsSend(MessageFlag.SEND_FAILED);
                mDao.upDateMessageAll(bean);
                mDao.handleMessageList(bean);
                setResult(RESULT_OK);
                mAdapter.notifyDataSetChanged();
            }
        });

        //回复消息回调
        mMessageNetWork.setReplyMessageListener(new ReplyMessageListener() {
            @Override
            public void replySuccess(boolean success, String message, MessageBean messageBean) {
                MyConfig.makeToast(message);
                // A failed reply removes the pending message, but only when the presenter confirms
                // it was deleted.
                if (!success) {
                    if (mMessagePresenter.deleteMsg(messageBean) && mMessageBeanList.contains(messageBean)) {
                        mMessageBeanList.remove(messageBean);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only height changes matter; a smaller bottom usually means the soft keyboard opened, so
        // an open bottom panel is hidden to avoid stacking under it.
        if (bottom != oldBottom) {
            // 获取系统键盘的类
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (bottom < oldBottom) {
                //布局变矮时，如果底部选择区域显示，则隐藏
                if (imm.isActive()) {
                    if (mSelSendContLl.getVisibility() == View.VISIBLE) {
                        mSelSendContLl.setVisibility(View.GONE);
                    }
                }
            }
            // With a target messageId the list stays at position 0; otherwise it follows the
            // newest messages if the user is already near the bottom.
            if (messageId > 0) {
                mMyListView.setSelection(0);
            } else {
                listViewPostDelayed();
            }
        }
    }

    /**
     * 接近底部时ListView延迟100毫秒，跳转到底部
     */
    protected void listViewPostDelayed() {
        // Scrolls only when the last visible row is within three rows of the list size; with 20
        // messages and row 18 visible, 20 - 18 = 2, so it scrolls to position 20.
        if ((mMessageBeanList.size() - mMyListView.getLastVisiblePosition()) < 3) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMyListView.setSelection(mMessageBeanList.size());
                }
            }, 100);
        }
    }

    /**
     * 接收EventBus消息
     *
     * @param event 接收到的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message event) {
        // Only events whose what equals 16 are handled, and they trigger the near-bottom
        // auto-scroll; ThreadMode.MAIN delivers them on the UI thread, which the list calls need.
        if (event.what == 16) {
            listViewPostDelayed();
        }
    }

    //子类实现该方法，获取外部传进来的Intent
    protected abstract void getInfoFromArgument();


    /**
     * 子类都有表情功能，表情在这里设置
     */
    private View getEmojiView(ViewGroup emojiContLl) {
        // Keeps the Expression instance in mExpression so subclasses can reach it; it is given
        // this activity as the SendExpression callback.
        mExpression = new Expression(emojiContLl, this);
        mExpression.initExpression();
        return mExpression.getEmojiView();
    }

    /**
     * 点击加号显示的界面在这里设置
     */
    private View getSelectView(ViewGroup selSendContLl) {
        // Needs mMessagePresenter to be already built, which is why initData calls this only after
        // creating the presenter.
        mSelSendContViewCls = new SelSendContView(this,selSendContLl,mMessagePresenter);
        return mSelSendContViewCls.getSelSendContView();
    }

    protected void showSendDialog() {
        //发送文件时的进度Dialog，Fragment
        mDialogFragment = new MessageSendFileDialogFragment();
        mDialogFragment.show(getSupportFragmentManager(), "loginDialog");
        getFragmentManager().executePendingTransactions();
        mDialogFragment.setCancelable(false);
    }

    /*** 显示或隐藏底部选择区域中的View */
    private void getView(View view) {
        // With the keyboard up, the keyboard is hidden, the target view is forced to GONE and is
        // shown after ANIM_TIME, so the tap always opens the panel; without the keyboard, the tap
        // toggles the panel.
        if (mSelSendContLl.getVisibility() == View.GONE) {
            mSelSendContLl.setVisibility(View.VISIBLE);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        int keyHeight = MyConfig.getSupportSoftInputHeight(this);
        if (keyHeight > 0) {
            imm.hideSoftInputFromWindow(mSendEdt.getWindowToken(), 0);
            view.setVisibility(View.GONE);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    handleView(view);
                }
            };
            new Handler().postDelayed(runnable, ANIM_TIME);
        } else {
            handleView(view);
        }
    }

    private void handleView(View view) {
        // Showing a panel scrolls to the newest message if there are any; hiding one also hides
        // the shared container, so no empty area is left.
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            if (mMessageBeanList.size() > 0) {
                listViewPostDelayed();
            }
        } else {
            view.setVisibility(View.GONE);
            mSelSendContLl.setVisibility(View.GONE);
        }
    }

    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    private void getRadioView() {
        // Switches between the hold-to-record button and the text input row, and swaps the toggle
        // icon to keyboard or microphone to match.
        if (mRecordAudioTv.getVisibility() == View.GONE) {
            mRecordAudioTv.setVisibility(View.VISIBLE);
            mEditLl.setVisibility(View.GONE);
            mSelAudioIv.setImageResource(R.drawable.pic_message_keyboard);
        } else {
            mRecordAudioTv.setVisibility(View.GONE);
            mEditLl.setVisibility(View.VISIBLE);
            mSelAudioIv.setImageResource(R.drawable.pic_message_radio);
        }
    }

    public void setBackgroundColor(int color) {
        // The status bar color can only be set on Lollipop (API 21) and later, while the
        // background container is recolored on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
        mAllFl.setBackgroundColor(color);
    }

    @Override
    public void receiveMessage(List<MessageBean> list) {
        // Sorting by ascending id and then inserting each message at index 0 leaves the highest id
        // at index 0, which keeps the list newest first.
        sortList(list);
        picMessageList = new ArrayList<>();
        for (MessageBean msg : list) {
            if (msg.getMsgType() == MessageFlag.MESSAGE_PICTURE) {
                picMessageList.add(msg.getMessageId());
            }
            // This device's own sent messages are already in the list, so only the server send
            // date is copied onto the first local message with the same clientMessageId; all other
            // messages are inserted as new rows.
            if (msg.getClientCode().equals(MyConfig.CLIENT_CODE)
                    && msg.getSendOrReceive() == MessageFlag.SEND) {
                //如果是 我的发的消息在这里循环更新数据，让服务器的时间替换我本地的时间
                for (MessageBean message : mMessageBeanList) {
                    if (message.getClientMessageId() != null &&
                            message.getClientMessageId().equals(msg.getClientMessageId())) {
                        //更新 发送时间 show服务器上发送时间
                        message.setSendDate(msg.getSendDate());
                        break;
                    }
                }
            } else {
                LogUtils.e("轮询请求----聊天页-------------------直接添加到数组" + msg.getMessageId());
                mMessageBeanList.add(0, msg);
            }
        }
        mAdapter.notifyDataSetChanged();
        listViewPostDelayed();
    }

    @Override
    public void receiveMessageLog(List<MessageLogBean> messageLogBeanList) {
        // For each read record, the first message with the same id takes its read state from
        // getToStat; records with no matching message are skipped.
        for (int i = 0; i < messageLogBeanList.size(); i++) {
            MessageLogBean messageLogBean = messageLogBeanList.get(i);
            for (int j = 0; j < mMessageBeanList.size(); j++) {
                MessageBean messageBean = mMessageBeanList.get(j);
                if (messageBean.getMessageId() == messageLogBean.getMessageId()) {
                    messageBean.setIsRead(messageLogBean.getToStat());
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetSendMessageReturnInfo() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendMessageUpDateListView(MessageBean msg) {
        mMessageBeanList.add(0, msg);
        mAdapter.notifyDataSetChanged();
        listViewPostDelayed();
    }



    @Override
    public void startRecordRadio() {
        if (mRecordAudioLl.getVisibility() == View.GONE) {
            mRecordAudioLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopRecordRadio() {
        if (mRecordAudioLl.getVisibility() == View.VISIBLE) {
            mRecordAudioLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishRecordRadio(String radioPath, int chatType, int duration) {
        radioPath = "file://" + radioPath;
        mMessagePresenter.sendRadioMsg(radioPath, chatType, duration);
    }

    @Override
    public void selectEMoji(String eMoji) {
        // The emoji is always appended at the end of the text, whatever the cursor position.
        String content = mSendEdt.getText().toString();
        mSendEdt.setText(content + eMoji);
    }

    @Override
    public void sendMsg() {
        mMessagePresenter.sendTextMsg(mSendEdt.getText().toString());
        mSendEdt.setText("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open bottom panel and consumes the key; only when the panel
                // is closed does it finish the screen.
                if (mSelSendContLl.getVisibility() == View.VISIBLE) {
                    mSelSendContLl.setVisibility(View.GONE);
                    return true;
                }
                finish();
                return false;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the presenter's observer registration, which matches the presenter created in
        // initData.
        mMessagePresenter.unRegisterObserver();
    }

    /**
     * 展示屏蔽词语 FragmentDialog
     */
    private void showSensitiveDialogFragment(String searchSens) {
        mSensitiveMsgDialogFragment = new SensitiveMsgDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", searchSens);
        mSensitiveMsgDialogFragment.setArguments(bundle);
        mSensitiveMsgDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mSensitiveMsgDialogFragment.setCancelable(true);
    }

    //排序
    void sortList(List<MessageBean> list){
        Collections.sort(list, new Comparator<MessageBean>() {
            @Override
            public int compare(MessageBean o1, MessageBean o2) {
                // Plain comparisons rather than subtraction avoid int overflow; equal ids keep
                // their order, because Collections.sort is stable.
                if (o1.getMessageId() < o2.getMessageId()) {
                    return -1;
                } else if (o1.getMessageId() == o2.getMessageId()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
    }

    //下拉加载更多实现类
    class MyOnRefreshListener implements BothListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // The page is loaded from the database right away, but it is only appended after 200
            // ms; loading any history page also hides the new-message badge.
            if (mMyListView.mIsRefreshable) {
                mPage++;
                final List<MessageBean> listHistory = mDao.getHistoryMessage(mSize, mPage, mReceiveUserId);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mMessageBeanList.addAll(listHistory);
                        if (mPage > 0 && mNewMessageTv.getVisibility() == View.VISIBLE) {
                            mNewMessageTv.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                        // After the append, the list is positioned at the size of the loaded page
                        // and the pull-to-refresh state is ended.
                        mMyListView.setSelection(listHistory.size());
                        mMyListView.onRefreshComplete();
                    }
                }, 200);
            }
        }
    }
}
