/*
 * Form that binds this device to a user. It collects personal and work details, a phone number and
 * an SMS code, and hands them to BindDevicePresenter as a BindBean. initData asks the presenter
 * for user info and location info; the callbacks getResponse and getInformation fill the
 * department and work-address fields. The code button checks for an 11-character number, requests
 * a code and starts a 60-second countdown. The bind button validates name, sex and code and
 * disables itself until the success or failure callback re-enables it.
 */
package com.jaltelor.imc.bind.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.model.BindBean;
import com.jaltelor.imc.bind.presenter.BindDevicePresenter;
import com.jaltelor.imc.bind.presenter.BindDevicePresenterImpl;
import com.jaltelor.imc.bind.view.BindDeviceView;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.main.model.UserBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.MessageShowDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class BindDeviceActivity extends BaseActivity implements BindDeviceView{

    private EditText mNameEdt;
    private TextView mBindTv;
    private TextView mManTv;
    private TextView mWonMan;
    private RadioButton mManRadioButton;
    private RadioButton mWomanRadioButton;
    private BindDevicePresenter mPresenter;
    private EditText mNumberEdt;
    private EditText mUnitEdt;
    private EditText mJobEdt;
    private EditText mDepartEdt;
    private EditText mWorkAddressEdt;
    private EditText mHomeAddress;
    private LinearLayout mReturnLl;
    private EditText mMobileEdt;
    private TextView mCodeTv;
    private TextView mStateTv;
    /**
     * Seconds left on the resend countdown. The handler in changeState decrements it and resets it
     * to 60 when it reaches 0.
     */
    private int mSecond = 60;
    private EditText mInputCodeEdt;
    /**
     * Phone number captured when a code is requested; getBindSuccessResponse later stores it in
     * preferences.
     */
    private String number;

    /**
     * Message.what value that the countdown timer sends to its handler.
     */
    private static final int STATE_CODE = 1;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_bind_device);
    }

    @Override
    protected void initFindView() {
        mBindTv = findViewById(R.id.tv_bind);
        mNameEdt = findViewById(R.id.edt_name);
        mManTv = findViewById(R.id.tv_man);
        mWonMan = findViewById(R.id.tv_woman);
        // Male is selected by default, and the two tap listeners keep exactly one of the two text
        // views selected.
        mManTv.setSelected(true);
        mManRadioButton = findViewById(R.id.radio_man);
        mWomanRadioButton = findViewById(R.id.radio_woman);
        mNumberEdt = findViewById(R.id.edt_number);
        mUnitEdt = findViewById(R.id.edt_unit);
        mJobEdt = findViewById(R.id.edt_job);
        mDepartEdt = findViewById(R.id.edt_depart);
        mWorkAddressEdt = findViewById(R.id.edt_work_address);
        mHomeAddress = findViewById(R.id.edt_home_address);
        mCodeTv = findViewById(R.id.tv_code);
        mStateTv = findViewById(R.id.tv_state);
        mMobileEdt = findViewById(R.id.edt_mobile);
        mInputCodeEdt = findViewById(R.id.edt_input_code);
        mReturnLl = findViewById(R.id.ll_return);


    }

    @Override
    public void initData() {
        mPresenter = new BindDevicePresenterImpl(this,this);
        mPresenter.sendUserInfoRequest();
        mPresenter.sendInformationRequest();
        // Pre-fills unit and name from values already held in MyConfig.
        mUnitEdt.setText(MyConfig.UNIT_NAME);
        mNameEdt.setText(MyConfig.USER_NAME);
    }

    @Override
    protected void initEvent() {

        mManTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mManTv.setSelected(true);
                mWonMan.setSelected(false);
            }
        });

        mWonMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWonMan.setSelected(true);
                mManTv.setSelected(false);
            }
        });

        mBindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleInputInfo();
            }
        });


        mCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                number = mMobileEdt.getText().toString();
                // Only the length is checked, so any 11 characters pass; "1380013800" has 10 and
                // gets the toast.
                if (number.equals("") || number.length() != 11) {
                    MyConfig.makeToast("请输入正确手机号");
                } else {
                    // The button is hidden while the countdown runs; the handler in changeState
                    // shows it again at 0.
                    mCodeTv.setVisibility(View.GONE);
                    mPresenter.sendVerificationCodeRequest(mMobileEdt.getText().toString());
                    changeState();
                    showSoftInputFromWindow(mInputCodeEdt);
                }
            }
        });

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Focuses the field and asks the input method to show the keyboard; showSoftInput needs the
     * view focused, which is why requestFocus comes first.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) editText
                .getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    @Override
    public void getVerificationCodeFailResponse(String message) {
        MyConfig.makeToast(message);
    }

    @Override
    public void getBindSuccessResponse(BindBean bean) {
        // finish only schedules the close, so the saves below still run after MainActivity has
        // been started.
        Intent intent = new Intent(BindDeviceActivity.this,MainActivity.class);
        startActivity(intent);
        MyConfig.saveUnitId(MyConfig.UNIT_ID);
        MyConfig.isBindLogin(true);
        finish();
        SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        // The key is the user name plus "photo". It is written only while empty, so the number
        // from the first successful bind is kept.
        String userPhoto = preferences.getString(MyConfig.USER_NAME + "photo", "");
        if (userPhoto.equals("")){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(MyConfig.USER_NAME + "photo",number);
            editor.commit();
        }
        mBindTv.setEnabled(true);
    }

    @Override
    public void getBindFailResponse(String message) {
        showDialog(message);
        mBindTv.setEnabled(true);
    }

    @Override
    public void getInformation(String address) {
        mWorkAddressEdt.setText(address);
    }

    @Override
    public void getResponse(UserBean userBean, String error) {
        // On success, stores the organization name and id under keys prefixed by unit id and user
        // id, and shows the name in the department field. A null bean shows the error text
        // instead.
        if (userBean != null) {
            SharedPreferences preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(MyConfig.UNIT_ID + MyConfig.USER_ID + "ORGANIZATION_NAME", userBean.getOrganizationName());
            editor.putString(MyConfig.UNIT_ID + MyConfig.USER_ID + "ORGANIZATION_ID", userBean.getOrganization_ID() + "");
            editor.commit();
            mDepartEdt.setText(userBean.getOrganizationName());
        } else {
            MyConfig.makeToast(error);
        }
    }

    private void handleInputInfo(){

        // The checks short-circuit in order: name (at most 25 chars), sex, then code (at most 10
        // chars). The first failure shows its toast and stops; the other fields go unchecked.
        if (checkInfo(mNameEdt,"姓名",25) && (checkSexTv(mManTv,mWonMan,"性别")) && checkInfo(mInputCodeEdt,"验证码",10)){
            BindBean bindBean = new BindBean();
            bindBean.setUserName(mNameEdt.getText().toString());
            // Sex is sent as 1 for the male text view and 2 otherwise.
            if (mManTv.isSelected()){
                bindBean.setSex(1);
            }else {
                bindBean.setSex(2);
            }
            bindBean.setDepterName(mDepartEdt.getText().toString());
            bindBean.setIdNum(mNumberEdt.getText().toString());
            bindBean.setUnitName(mUnitEdt.getText().toString());
            bindBean.setTitle(mJobEdt.getText().toString());
            bindBean.setUnitAddress(mWorkAddressEdt.getText().toString());
            bindBean.setHomeAddress(mHomeAddress.getText().toString());
            bindBean.setMobilePhone(mMobileEdt.getText().toString());
            bindBean.setVerCode(mInputCodeEdt.getText().toString());
            bindBean.setAppId(1);
            bindBean.setDeviceCode(MyConfig.CLIENT_CODE);
            bindBean.setUnitId(MyConfig.UNIT_ID);
            bindBean.setUserId(MyConfig.USER_ID);
            bindBean.setDeviceName(MyConfig.DEVICE_NAME);
            bindBean.setUserTypeId(MyConfig.USER_TYPE_ID);
            bindBean.setLoginId(MyConfig.ACCOUNT);
            mPresenter.sendBindRequest(bindBean);
            // Disabled after sending so repeated taps do not submit again; both result callbacks
            // re-enable it.
            mBindTv.setEnabled(false);
        }
    }

    /**
     * Same check as checkSexTv, but against the radio buttons' checked state.
     */
    private boolean checkSex(RadioButton manBtn,RadioButton womanBtn, String text){
        if (!manBtn.isChecked() && !womanBtn.isChecked()){
            MyConfig.makeToast("请选择" + text);
            return false;
        }
        return true;
    }

    private boolean checkSexTv(TextView manTv,TextView womanTv, String text){
        if (!manTv.isSelected() && !womanTv.isSelected()) {
            MyConfig.makeToast("请选择" + text);
            return false;
        }
            return true;
    }

    /**
     * Empty input gets the "fill in" toast and over-long input the "fill in correctly" toast. A
     * 26-character name with a limit of 25 fails the second check.
     */
    private boolean checkInfo(EditText ed, String message, int lenght){
        if (ed.getText().toString().equals("")){
            MyConfig.makeToast("请填写" + message);
            return false;
        }

        if (ed.getText().toString().length() > lenght){
            MyConfig.makeToast("请填写正确" + message);
            return false;
        }
            return true;

    }

    /**
     * The Timer thread ticks after 1 s and then every 1 s, and posts a message because views may
     * only be changed on the main thread. The handler is bound to the calling thread, which is the
     * main thread here. The label starts at 60s, drops to 59s after one second, and so on; on the
     * 60th tick it reaches 0, the code button reappears, the timer is cancelled and mSecond
     * resets.
     */
    private void changeState() {

        final Timer timer = new Timer();
        mStateTv.setVisibility(View.VISIBLE);
        mStateTv.setText("" + mSecond + "s后重新发送");
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == STATE_CODE) {
                    mSecond--;
                    mStateTv.setText("" + mSecond + "s后重新发送");
                    if (mSecond == 0) {
                        mCodeTv.setVisibility(View.VISIBLE);
                        mStateTv.setVisibility(View.GONE);
                        timer.cancel();
                        mSecond = 60;
                    }
                }
            }
        };
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = STATE_CODE;
                handler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    public boolean isMobile(String str) {
        return true;
    }
    /**
     * Pattern.matches tests the whole string: 17 digits plus a digit or X, or exactly 15 digits.
     * Any other input gets a toast.
     */
    public boolean isCard(String str){
        String num = "(\\d{17}(\\d|X))|(\\d{15})";
        if (Pattern.matches(num, str))
            return true;
        MyConfig.makeToast("请填写正确身份证号！");
        return false;
    }

    private void showDialog(String message){
        MessageShowDialogFragment dialogFragment = new MessageShowDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content",message);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getSupportFragmentManager(),"show_bind_msg");
        // Commits the show transaction at once, so the fragment has been added before
        // setCancelable is called.
        getSupportFragmentManager().executePendingTransactions();
        dialogFragment.setCancelable(true);
    }
}
