/*
 * Confirms a device binding with an SMS verification code sent to the account's phone. initData
 * stores the device id in MyConfig.OLD_CLIENT_CODE when READ_PHONE_STATE is granted. Otherwise
 * onRequestPermissionsResult stores it later. The phone comes from the "PHOTO" extra or from the
 * presenter through getPhoto, and it is shown masked. The code button asks for a code and starts a
 * 60-second countdown. The confirm button sends the code, and confirmFailed routes the user on
 * each result code.
 */
package com.jaltelor.imc.bind.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.presenter.DeviceConfiPresenter;
import com.jaltelor.imc.bind.presenter.DeviceConfiPresenterImp;
import com.jaltelor.imc.bind.view.DeviceConfiView;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceConfiActivity extends BaseActivity implements DeviceConfiView {
    private LinearLayout ll_return;
    /**
     * Message code that the countdown TimerTask posts to the Handler once per second.
     */
    private static final int STATE_CODE = 1;
    private TextView mCodeTv;
    private TextView mStateTv;
    private TextView mMobile;
    private TextView mConfir;
    private EditText mVerCode;
    /**
     * Countdown seconds left; changeState resets it to 60 when it reaches zero.
     */
    private int mSecond = 60;
    private DeviceConfiPresenter mPresenter;
    /**
     * Holds the full, unmasked number used for requests; it stays empty until the extra or
     * getPhoto sets it.
     */
    private String number = "";
    /**
     * Not assigned anywhere in this class, so sendConfir receives an empty string.
     */
    private String place = "";

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_device_confi);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mCodeTv = (TextView) findViewById(R.id.tv_code);
        mStateTv = (TextView) findViewById(R.id.tv_state);
        mMobile = (TextView) findViewById(R.id.photo_number);
        mConfir = (TextView) findViewById(R.id.tv_bind);
        mVerCode = (EditText) findViewById(R.id.edit_device_confirm);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code matches the permission request in initData. The device id is read only
        // when every requested permission was granted.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0 && requestCode == MyConfig.PERMISSION_CODE_READ_PHONE_STATE) {
            TelephonyManager tm = ((TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE));

            // Checked again before getDeviceId, which needs this permission.
            if (!MyConfig.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                return;
            }
            MyConfig.OLD_CLIENT_CODE = tm.getDeviceId();
        }
    }

    @Override
    public void initData() {

        // If the check passes, the id is read at once; otherwise onRequestPermissionsResult reads
        // it under the same request code.
        if (MyConfig.checkPermission(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MyConfig.PERMISSION_CODE_READ_PHONE_STATE)) {

            MyConfig.OLD_CLIENT_CODE = ((TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

        }
        mPresenter = new DeviceConfiPresenterImp(this);
        if (getIntent().getStringExtra("PHOTO") != null) {
            number = getIntent().getStringExtra("PHOTO");
            // Masks the middle digits: "12345678901" keeps "123" and "8901" and becomes
            // "123****8901". It needs at least 7 characters.
            String sub = number.substring(0, 3);
            String sub1 = number.substring(7, number.length());
            sub+="****"+sub1;
            mMobile.setText(sub);
        } else {
            //请求网络数据
            mPresenter.getBindPhoto();
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeviceConfiActivity.this, WKLoginActivity.class));
                finish();
            }
        });
        mCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the code button with the countdown label while a code is pending.
                mCodeTv.setVisibility(View.GONE);
                mStateTv.setVisibility(View.VISIBLE);
                mPresenter.sendVerificationCodeRequest(number);
                changeState();
            }
        });
        mConfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String verCode = mVerCode.getText().toString();
                // An empty code is ignored. The button is disabled so it cannot be sent twice, and
                // confirmFailed enables it again.
                if (!verCode.equals("")) {
                    mConfir.setText("验证中...");
                    mConfir.setEnabled(false);
                    mPresenter.sendConfir(verCode, number, place);
                }
            }
        });
    }

    private void changeState() {
        // The Timer runs on its own thread. Each tick posts a message to a Handler created here on
        // the main thread, so the label text changes on the main thread.
        final Timer timer = new Timer();
        mStateTv.setEnabled(false);
        mStateTv.setText("重新发送(" + mSecond + ")");
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == STATE_CODE) {
                    mSecond--;
                    mStateTv.setText("重新发送(" + mSecond + ")");
                    // The first tick comes one second after the code request and shows 59; the
                    // sixtieth tick reaches 0, stops the timer, brings back the button as "重新发送"
                    // and resets the count.
                    if (mSecond == 0) {
                        mStateTv.setEnabled(true);
                        mCodeTv.setText("重新发送");
                        mCodeTv.setVisibility(View.VISIBLE);
                        mStateTv.setVisibility(View.GONE);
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
        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void getVerificationCodeFailResponse(String msg) {
        // An empty message produces no toast.
        if (!msg.equals("")) {
            MyConfig.makeToast("" + msg);
        }
    }

    @Override
    public void confirmFailed(int result, String msg) {
        // Handles every outcome: 0 saves the number and opens MainActivity, 1 sends the user back
        // to BindActivity, and any other value shows the message and returns to login.
        if (result == 0) {
            MyConfig.savePhoto(number);
            startActivity(new Intent(this, MainActivity.class));
        } else if (result == 1) {
            startActivity(new Intent(this, BindActivity.class));
            MyConfig.makeToast("验证失败，请重新绑定！");
        } else {
            if (!msg.equals("")) {
                MyConfig.makeToast("" + msg);
            }
           startActivity(new Intent(this, WKLoginActivity.class));
        }
        // The button is restored before finish, and this screen closes on every result.
        mConfir.setEnabled(true);
        mConfir.setText("立即验证");
        finish();
    }

    @Override
    public void getPhoto(boolean isSucceed, String photo) {
        // On success, the fetched number replaces number and is masked the same way as in
        // initData.
        if (isSucceed && !photo.equals("")) {
            number = photo;
            String sub = number.substring(0, 3);
            String sub1 = number.substring(7, number.length());
            sub+="****"+sub1;
            mMobile.setText(sub);
        } else if (photo.equals("此设备未绑定")) {
            SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
            String ip = sharedPreferences.getString("IP", "");
            if (ip.equals("")) {
                startActivity(new Intent(this, WKLoginActivity.class));
            } else {
                startActivity(new Intent(this, BindActivity.class));
            }
        } else {
            MyConfig.makeToast("" + photo);
        }
    }

    @Override
    public void noLoginId() {
        startActivity(new Intent(this, WKLoginActivity.class));
        finish();
    }
}
