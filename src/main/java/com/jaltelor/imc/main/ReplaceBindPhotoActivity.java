/*
 * Changes the phone number bound to the logged-in user through ReplaceAccountPresenter. The send
 * button checks the entered number, starts a 60-second countdown that hides the button, and
 * requests a verification code. The confirm button submits the number from the last send together
 * with the entered code. On success, the new number is saved under the user name plus "photo" in
 * the "login" preferences and the screen closes; otherwise the presenter's message is shown.
 */
package com.jaltelor.imc.main;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.main.presenter.ReplaceAccountPresenter;
import com.jaltelor.imc.main.presenter.ReplaceAccountPresenterImp;
import com.jaltelor.imc.main.view.ReplaceAccountView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.Timer;
import java.util.TimerTask;

public class ReplaceBindPhotoActivity extends BaseActivity implements ReplaceAccountView {
    private EditText mEdit_photo, mEdit_verify_code;
    private LinearLayout ll_return;
    private TextView tv_send,tv_state;
    private String newPhoto;
    private String oldPhoto;
    private static final int STATE_CODE = 0;
    /**
     * Seconds left before resending; it drops once per timer tick and is reset to 60 when it
     * reaches zero.
     */
    private int mSecond = 60;
    private TextView tv_goin;
    private ReplaceAccountPresenter mPresenter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_replace_account);

    }


    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mEdit_photo = (EditText) findViewById(R.id.edit_photo);
        mEdit_verify_code = (EditText) findViewById(R.id.edit_verify_code);
        tv_send = (TextView) findViewById(R.id.tv_send_verify_code);
        tv_state = (TextView)findViewById(R.id.tv_state);
        tv_goin = (TextView) findViewById(R.id.tv_goin);

    }

    @Override
    public void initData() {
        mPresenter = new ReplaceAccountPresenterImp(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newPhoto = mEdit_photo.getText().toString();
                oldPhoto = getSharedPreferences("login", MODE_PRIVATE).getString(MyConfig.USER_NAME + "photo", "");
                // The new number must be non-empty and different from the stored number; no other
                // format check is done here.
                if (TextUtils.isEmpty(newPhoto) || newPhoto.equals(oldPhoto)) {
                    MyConfig.makeToast("请输入正确的手机号！");
                    return;
                }
                // The countdown starts before the request, so the button is hidden even if sending
                // the code later fails.
                changeState();
                mPresenter.sendVerifyCode(newPhoto);
            }
        });
        tv_goin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mEdit_verify_code.getText().toString();
                if (TextUtils.isEmpty(code)){
                    return;
                }
                // Uses the number kept from the last send click, not the current field text, so
                // later edits to the field are not submitted; if send was never clicked, this is
                // null.
                mPresenter.changePhone(newPhoto,code);
            }
        });
    }

    private void changeState(){

        // Each send creates its own Timer, which the handler cancels when the count reaches zero.
        final Timer timer = new Timer();
        tv_send.setEnabled(false);
        tv_send.setVisibility(View.GONE);
        tv_state.setVisibility(View.VISIBLE);
        tv_state.setText("重新发送("+mSecond+")");
        // counts down once per second until the code can be sent again
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message message) {
                // The Handler is created here on the UI thread, so these view updates run there
                // while the Timer thread only posts messages.
                super.handleMessage(message);
                if (message.what == STATE_CODE){
                    mSecond--;
                    tv_state.setText("重新发送("+mSecond+")");
                    // The label shows 60, then 59 after the first tick, and so on; after 60 ticks
                    // the count is 0, the send button returns and the counter resets.
                    if (mSecond == 0){
                        tv_send.setEnabled(true);
                        tv_send.setVisibility(View.VISIBLE);
                        tv_state.setText("重新发送");
                        tv_state.setVisibility(View.GONE);
                        timer.cancel();
                        mSecond = 60;
                    }
                }
            }
        };
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = STATE_CODE;
                handler.sendMessage(message);
            }
        };
        // The first tick comes one second after scheduling, then one every second.
        timer.schedule(task,1000,1000);
    }

    @Override
    public void getVerificationCodeFailResponse(String error) {
        MyConfig.makeToast(""+error);
    }

    @Override
    public void changeed(boolean isSuccess, String message) {
        if(isSuccess){
            SharedPreferences mPreferences = AppContext.getInstance().getSharedPreferences("login", MODE_APPEND);
            SharedPreferences.Editor edit = mPreferences.edit();
            // The key uses the current MyConfig.USER_NAME, the same key the send button reads as
            // the old number.
            edit.putString(MyConfig.USER_NAME + "photo", newPhoto);
            edit.commit();
            finish();
        }else{
            MyConfig.makeToast(message);
        }
    }

}
