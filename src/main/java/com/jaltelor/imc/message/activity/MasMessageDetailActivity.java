/*
 * Composes one message that is sent to several receivers at once. initData reads the receiver maps
 * from the "listSend" extra, joins their names and IDs into comma-separated strings and gives them
 * to MasMsgPresenterImpl. The presenter sends the text, audio or file content and reports back
 * through sendSucceed, sendFail and sendPercent. The bottom container mSelSendContLl holds the
 * emoji panel and the select-content panel, and only one of them is visible at a time. Recording
 * goes through RecordAudioTouchListener, which gets mHandler for frame updates and this activity
 * as the RecordRadioView that shows and hides mRecordAudioLl.
 */
package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.presenter.Expression;
import com.jaltelor.imc.message.presenter.MasMsgPresenterImpl;
import com.jaltelor.imc.message.presenter.MessagePresenter;
import com.jaltelor.imc.message.presenter.RecordAudioTouchListener;
import com.jaltelor.imc.message.presenter.SelSendContView;
import com.jaltelor.imc.message.view.MasMsgView;
import com.jaltelor.imc.message.view.RecordRadioView;
import com.jaltelor.imc.message.view.SendExpression;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.MessageSendFileDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.PasteEditText;

import java.util.List;
import java.util.Map;

public class MasMessageDetailActivity extends BaseActivity implements SendExpression, RecordRadioView, MasMsgView {
    /**
     * Delay in milliseconds that getView waits after hiding the soft keyboard before it switches
     * panels.
     */
    private static final int ANIM_TIME = 200;
    private ImageView mSelSendContIv;
    private ImageView mExpressionIv;
    private PasteEditText mSendEdt;
    private LinearLayout mSelSendContLl;
    private View mExpressionView;
    private View mSelSendContView;
    private LinearLayout mReturnLl;
    private TextView mSendTv;
    private ImageView mSelAudioIv;
    private TextView mRecordAudioTv;
    private LinearLayout mRecordAudioLl;
    /**
     * Null until showSendDialog first runs, and replaced by a new dialog on every OK activity
     * result, so sendSucceed and sendPercent check it for null.
     */
    private MessageSendFileDialogFragment mDialogFragment;
    /**
     * Five recording animation frames; the handler picks one by msg.obj modulo 5, so a value of 7
     * selects index 2, dian3.
     */
    private int[] mPicResIds = {R.drawable.dian1, R.drawable.dian2, R.drawable.dian3, R.drawable.dian4,
            R.drawable.dian5};
    private RecordAudioTouchListener mRecordAudioTouchListener;
    /**
     * Handed to RecordAudioTouchListener in initData; each message swaps the frame shown in
     * mRecordingIv.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj must be a non-null Integer, or the cast and unboxing throw.
            int rorate = (Integer) msg.obj;
            mRecordingIv.setImageResource(mPicResIds[rorate % 5]);
        }
    };

    private ImageView mRecordingIv;
    private SelSendContView mSelSendContViewCls;
    private MessagePresenter mMessagePresenter;
    private TextView mReceiverTv;
    private String mReceiveUserIds;
    private String mReceiveUserNames;

    /**
     * Each map carries the keys "UserName" and "User_ID", which initData joins into the two
     * strings below.
     */
    private List<Map<String, Object>> mReceivePersonList;
    private TextView mTitleTv;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog is created before delegating, so SelSendContView receives a non-null
        // mDialogFragment to report progress into.
        if (resultCode == RESULT_OK) {
            showSendDialog();
            mSelSendContViewCls.onActivityResult(requestCode, resultCode, data, mDialogFragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The audio request code goes to the recording listener, which is null until initData
        // runs; every other code goes to the select-content panel.
        if (requestCode == RecordAudioTouchListener.REQUEST_RADIO) {
            if (mRecordAudioTouchListener != null) {
                mRecordAudioTouchListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else {
            mSelSendContViewCls.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_message_group_send_more);
    }

    @Override
    protected void initFindView() {
        mTitleTv = ((TextView) findViewById(R.id.tv_title));
        mReceiverTv = ((TextView) findViewById(R.id.tv_receiver));
        mSelAudioIv = ((ImageView) findViewById(R.id.iv_radio));
        mSendTv = ((TextView) findViewById(R.id.tv_send));
        mSelSendContIv = ((ImageView) findViewById(R.id.iv_add));
        mExpressionIv = ((ImageView) findViewById(R.id.iv_emoji));
        mSendEdt = ((PasteEditText) findViewById(R.id.edt_sendmessage));
        mRecordAudioTv = ((TextView) findViewById(R.id.tv_record_radio));
        mRecordAudioLl = ((LinearLayout) findViewById(R.id.ll_record_radio));
        mReturnLl = ((LinearLayout) findViewById(R.id.ll_return));
        mSelSendContLl = ((LinearLayout) findViewById(R.id.ll_select));
        mRecordingIv = ((ImageView) findViewById(R.id.iv_recording));
    }

    @Override
    public void initData() {
        // A missing extra gives null here, and the size() call on the next line then throws.
        mReceivePersonList = (List<Map<String, Object>>) getIntent().getSerializableExtra("listSend");
        mTitleTv.setText("您将群发给" + mReceivePersonList.size() + "位联系人:");
        // Two maps {UserName=A, User_ID=1} and {UserName=B, User_ID=2} give the names "A,B" and
        // the IDs "1,2"; a null value is turned into the text "null".
        for (int i = 0; i < mReceivePersonList.size(); i++) {
            Map<String, Object> listSend = mReceivePersonList.get(i);
            if (i == 0) {
                mReceiveUserNames = listSend.get("UserName") + "";
                mReceiveUserIds = listSend.get("User_ID") + "";
            } else {
                mReceiveUserNames += "," + listSend.get("UserName");
                mReceiveUserIds += "," + listSend.get("User_ID");
            }
        }
        mReceiverTv.setText(mReceiveUserNames);
        mMessagePresenter = new MasMsgPresenterImpl(mReceiveUserIds, mReceiveUserNames, this);
        mSelSendContLl.setVisibility(View.GONE);
        // Both panels start hidden inside the hidden container, and the buttons below toggle them.
        mExpressionView = getEmojiView(mSelSendContLl);
        mSelSendContView = getSelectView(mSelSendContLl);
        mExpressionView.setVisibility(View.GONE);
        mSelSendContView.setVisibility(View.GONE);
        mSelSendContLl.addView(mSelSendContView);
        mSelSendContLl.addView(mExpressionView);
        mRecordAudioTouchListener = new RecordAudioTouchListener(mHandler, this, this);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSendEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input field collapses the whole bottom container, whichever panel
                // was open.
                if (mSelSendContLl.getVisibility() == View.VISIBLE) {
                    mSelSendContLl.setVisibility(View.GONE);
                }
            }
        });
        mSelAudioIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRadioView();
            }
        });
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires onTextChanged with start 0 and count 0, which hides the
                // send button and brings back the add icon.
                mMessagePresenter.sendTextMsg(mSendEdt.getText().toString());
                mSendEdt.setText("");
            }
        });
        mSelSendContIv.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击添加文件
             */
            @Override
            public void onClick(View v) {
                // Opens the file panel, or closes it if it is already open, and always hides the
                // emoji panel.
                getView(mSelSendContView);
                hideView(mExpressionView);
            }
        });
        mExpressionIv.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击表情
             */
            @Override
            public void onClick(View v) {
                getView(mExpressionView);
                hideView(mSelSendContView);
            }
        });
        mRecordAudioTv.setOnTouchListener(mRecordAudioTouchListener);
        mSendEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing "a" into an empty field gives start 0 and count 1, so the send button
                // appears. Deleting the only character gives start 0 and count 0, so the add icon
                // returns. Deleting at position 3 still has start 3, so the send button stays.
                if (start > 0 || count > 0) {
                    mSendTv.setVisibility(View.VISIBLE);
                    mSelSendContIv.setVisibility(View.INVISIBLE);
                } else {
                    mSendTv.setVisibility(View.INVISIBLE);
                    mSelSendContIv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private View getEmojiView(ViewGroup viewGroup) {
        Expression expression = new Expression(viewGroup, this);
        expression.initExpression();
        return expression.getEmojiView();
    }

    private View getSelectView(ViewGroup mParentView) {
        mSelSendContViewCls = new SelSendContView(this, mParentView, mMessagePresenter);
        return mSelSendContViewCls.getSelSendContView();
    }

    /**
     * Switches between voice and text input; the icon shows the mode a tap would switch to.
     */
    private void getRadioView() {
        if (mRecordAudioTv.getVisibility() == View.GONE) {
            mRecordAudioTv.setVisibility(View.VISIBLE);
            mSendEdt.setVisibility(View.GONE);
            mSelAudioIv.setImageResource(R.drawable.pic_message_keyboard);
        } else {
            mRecordAudioTv.setVisibility(View.GONE);
            mSendEdt.setVisibility(View.VISIBLE);
            mSelAudioIv.setImageResource(R.drawable.pic_message_radio);
        }
    }

    /**
     * Makes sure the container is visible first. If the input method is active, it hides the
     * keyboard and waits ANIM_TIME before toggling; otherwise it toggles at once.
     */
    private void getView(final View view) {
        if (mSelSendContLl.getVisibility() == View.GONE) {
            mSelSendContLl.setVisibility(View.VISIBLE);
        }
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(mSendEdt.getWindowToken(), 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //等软键盘收起后再切换面板
                    handleView(view);
                }
            }, ANIM_TIME);
        } else {
            handleView(view);
        }
    }

    /**
     * Closing a panel also hides the container, so tapping the same icon twice leaves the whole
     * bottom area collapsed.
     */
    private void handleView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            mSelSendContLl.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides and never shows, so the other panel can be closed without reopening it.
     */
    private void hideView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    private void showSendDialog() {
        mDialogFragment = new MessageSendFileDialogFragment();
        // The tag "loginDialog" identifies this progress dialog in the fragment manager; the user
        // can cancel it.
        mDialogFragment.show(getSupportFragmentManager(), "loginDialog");
        getFragmentManager().executePendingTransactions();//把未执行的事务立即执行
        mDialogFragment.setCancelable(true);//设置loginDialog可以被取消
    }

    @Override
    public void selectEMoji(String EMoji) {//选择表情
        String old_text = mSendEdt.getText().toString();
        mSendEdt.setText(old_text + EMoji);
    }

    @Override
    public void sendMsg() {
        mMessagePresenter.sendTextMsg(mSendEdt.getText().toString());
        mSendEdt.setText("");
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
    public void finishRecordRadio(String path, int chatType, int duration) {
        if (mRecordAudioLl.getVisibility() == View.VISIBLE) {
            mRecordAudioLl.setVisibility(View.GONE);
        }
        mMessagePresenter.sendRadioMsg(path, chatType, duration);
    }

    @Override
    public void sendSucceed() {
        if (mDialogFragment != null && mDialogFragment.isVisible()) {
            mDialogFragment.dismiss();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void sendFail(int code, String error) {
        // Code 10 shows the error text as given, and any other code shows a fixed no-permission
        // message.
        if (code == 10) {
            MyConfig.makeToast(error);
        } else {
            MyConfig.makeToast("您没有群发权限");
        }
    }

    @Override
    public void sendPercent(int progress) {
        if (mDialogFragment != null) {
            mDialogFragment.setProgress(progress);
        }
    }
}
