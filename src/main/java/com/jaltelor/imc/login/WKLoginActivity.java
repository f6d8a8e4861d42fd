/*
 * Runs a login screen. The user picks a unit, which sets the server base URL, and enters an
 * account and password that go to a LoginPresenter. The presenter's callbacks (loginFailed,
 * isBind, findNewVersion) decide what the screen shows or where it goes next. Unit details live in
 * static MyConfig fields, mirrored to the "login" SharedPreferences file, and in this class each
 * change of base URL is followed by HttpMethods.initRetrofit. Saved credentials are kept per unit
 * in an SPUtils store keyed by unit ID, so initUnit reruns whenever the unit changes.
 */
package com.jaltelor.imc.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.BindActivity;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.login.presenter.LoginPresenter;
import com.jaltelor.imc.login.presenter.LoginPresenterImpl;
import com.jaltelor.imc.login.view.LoginView;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.LoadApkDialogFragment;
import com.jaltelor.imc.util.dialog.NewApkRemindDialogFragment;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.DownloadUtils;

import java.util.List;
import java.util.Map;

/**
 * Implements LoginView so the presenter built in initData can call back into this screen.
 */
public class WKLoginActivity extends BaseActivity implements LoginView {

    /**
     * Request code for SelectUnitActivity; onActivityResult tells it apart from
     * LoadApkDialogFragment.GET_UNKNOWN_APP_SOURCES.
     */
    private static final int REQUEST_CODE = 0;

    private LinearLayout mReturnLl;
    private TextView mSelectUnitTv;
    private EditText mAccountEt;
    private ImageView mAccountIv;
    private EditText mPassWordEt;
    private ImageView mPasswordIv;
    private TextView mForgetTv;
    private TextView mLoginTv;

    /**
     * Flipped by the eye icon; false means the password field masks its characters.
     */
    private boolean isPasswordShow = false;

    /**
     * Set only from the result of SelectUnitActivity.
     */
    private UnitBean unitBean;
    private LoginPresenter mLoginPresenter;

    /**
     * Kept from findNewVersion so the APK can be installed once the unknown-sources permission
     * screen returns.
     */
    private VersionBean mVersionBean;
    /**
     * Credential store of the current unit, reopened by initUnit; the long-press handler clears
     * whichever store it points at then.
     */
    private SPUtils spUtils;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled; a cancelled unit picker leaves the previous unit in
        // place.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                unitBean = (UnitBean) data.getSerializableExtra("unit_bean");
                mSelectUnitTv.setText(unitBean.getUnitName());
                mSelectUnitTv.setTextColor(getResources().getColor(R.color.color_black_333333));
                MyConfig.saveUnitName(unitBean.getUnitName());
                MyConfig.saveBaseUrl(unitBean.getUnitUrl());
                MyConfig.saveUnitId(unitBean.getUnit_ID() + "");

                // The values written are MyConfig's static fields under the keys "UnitName", "IP"
                // and "Unit_ID", the same keys getInfoFromSharedPreference reads back; commit
                // writes synchronously.
                SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("UnitName", MyConfig.UNIT_NAME);
                edit.putString("IP", MyConfig.BASE_URL);
                edit.putString("Unit_ID", MyConfig.UNIT_ID);
                edit.commit();

                //修改baseUrl
                HttpMethods.getInstance().initRetrofit();

                LogUtils.e("选择单位后------------unit_name=" + unitBean.getUnitName() + "-------unit_id=" + unitBean.getUnit_ID());
                LogUtils.e("选择单位后------------base_url=" + unitBean.getUnitUrl());
                // Reloads saved credentials and the account history for the new unit ID.
                initUnit();
            } else if (requestCode == LoadApkDialogFragment.GET_UNKNOWN_APP_SOURCES) {//安装apk
                // Installs only if a new version was found earlier in this activity's life.
                if (mVersionBean != null) {
                    DownloadUtils.installApk(mVersionBean);
                }
            }
        }
    }

    @Override
    protected void initContentView() {
        // Status bar colouring needs API 21, and the light-status-bar flag (dark icons on the
        // white bar) needs API 23, so on 21–22 only the colour and layout flag are applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
            View decorView = window.getDecorView();
            // ORs into the current flags so other system UI settings are kept.
            int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_wklogin);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSelectUnitTv = (TextView) findViewById(R.id.tv_select_unit);
        mAccountEt = (EditText) findViewById(R.id.edit_account);
        mAccountIv = (ImageView) findViewById(R.id.iv_account);
        mPassWordEt = (EditText) findViewById(R.id.edit_password);
        mPasswordIv = (ImageView) findViewById(R.id.iv_password);
        mForgetTv = (TextView) findViewById(R.id.tv_forget);
        mLoginTv = (TextView) findViewById(R.id.tv_login);
        // mutate gives this button its own drawable state so the alpha change does not spread to
        // other views sharing that background; 112 out of 255 starts it partly transparent.
        mLoginTv.getBackground().mutate().setAlpha(112);
    }

    @Override
    public void initData() {
        // Built here because the login click handler and the LoginView callbacks all go through
        // it.
        mLoginPresenter = new LoginPresenterImpl(this);
        //检查版本
        HomePageActivity homePageActivity = ActivityCollector.getActivity(HomePageActivity.class);
        // The version check is skipped when ActivityCollector already holds a HomePageActivity.
        if (homePageActivity == null) {
            mLoginPresenter.sendCheckVersionRequest();
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从SP恢复单位信息
                getInfoFromSharedPreference();
                LogUtils.e("登录页返回----------MyConfig.BASE_URL=" + MyConfig.BASE_URL);

                //已有单位且homePageActivity不存在时，启动homePageActivity
                if (!TextUtils.isEmpty(MyConfig.BASE_URL)) {
                    HomePageActivity homePageActivity = ActivityCollector.getActivity(HomePageActivity.class);
                    if (homePageActivity == null) {
                        LogUtils.e("登录页返回----------homePageActivity不存在");
                        startActivity(new Intent(WKLoginActivity.this, HomePageActivity.class));
                    }
                }
                LogUtils.e("登录页返回----------finish()");
                finish();
            }
        });
        mSelectUnitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WKLoginActivity.this, SelectUnitActivity.class);
                // The "LOGIN" extra tells the picker where it was opened from; the chosen unit
                // comes back to onActivityResult under REQUEST_CODE.
                intent.putExtra("LAUNCH_MODEL", "LOGIN");
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        mAccountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow points down while the popup is open; the dismiss listener in
                // showAccountPopUpWindow turns it back up.
                mAccountIv.setImageResource(R.drawable.pic_login_account_down);//向下图标
                showAccountPopUpWindow();
            }
        });

        mAccountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each watcher checks the other field, so the button look is recomputed from both
                // fields whichever one changes.
                boolean bo = mPassWordEt.getText().length() > 0;
                MyConfig.setTextViewAlpha(mLoginTv, bo, charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        //密码的小显示item
        mPasswordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPasswordShow = !isPasswordShow;
                mPasswordIv.setImageResource(isPasswordShow ? R.drawable.pic_login_password_show : R.drawable.pic_login_password_hint);
                if (isPasswordShow) {
                    // HideReturnsTransformationMethod shows the characters plainly;
                    // PasswordTransformationMethod masks them.
                    mPassWordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPassWordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        mPassWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //根据有无内容显示或隐藏图标
                if (charSequence.length() > 0) {//有内容
                    // The eye icon is visible only while there is password text; GONE also frees
                    // its space in the layout.
                    if (mPasswordIv.getVisibility() == View.GONE) {
                        mPasswordIv.setVisibility(View.VISIBLE);
                    }
                } else {//无内容
                    if (mPasswordIv.getVisibility() == View.VISIBLE) {
                        mPasswordIv.setVisibility(View.GONE);//置为Gone,不占用空间，VISIBLE正常显示
                    }
                }
                boolean bo = mAccountEt.getText().length() > 0;
                MyConfig.setTextViewAlpha(mLoginTv, bo, charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run unit, account, password in that order, so only the first missing item
                // is toasted.
                if (MyConfig.BASE_URL.equals("")) {
                    MyConfig.makeToast("请选择单位");
                } else if (mAccountEt.getText().toString().equals("")) {
                    MyConfig.makeToast("请输入账号");
                } else if (mPassWordEt.getText().toString().equals("")) {
                    MyConfig.makeToast("请输入密码");
                } else {
                    mLoginTv.setText("正在登陆...");
                    // Disabled to block repeat submissions; loginFailed and isBind re-enable it
                    // and restore the label.
                    mLoginTv.setEnabled(false);
                    mLoginPresenter.sendLoginRequest(mAccountEt.getText().toString(), mPassWordEt.getText().toString());
                }
            }
        });

        mForgetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyConfig.makeToast("请找发放账号密码的老师找回密码");
            }
        });

        // Fills the fields for the unit already held in MyConfig when the screen opens.
        initUnit();

    }

    private void initUnit() {
        // The store name comes from the unit ID, e.g. unit ID 7 opens "login_7", so each unit
        // keeps its own last account and password.
        spUtils = SPUtils.getInstance("login_" + MyConfig.UNIT_ID);
        String account = spUtils.getString("account");
        // Fields are set even when nothing is stored, so credentials from the previous unit are
        // cleared after a switch.
        if (!TextUtils.isEmpty(account)) {
            mAccountEt.setText(account);
        } else {
            mAccountEt.setText("");
        }

        String password = spUtils.getString("password");
        if (!TextUtils.isEmpty(password)) {
            mPassWordEt.setText(password);
        } else {
            mPassWordEt.setText("");
        }
        LogUtils.e("登录-----登录账号存储----上次登录的账号：" + account);
        LogUtils.e("登录------登录账号存储----当前单位------unit_name=" + MyConfig.UNIT_NAME + "--------unit_id=" + MyConfig.UNIT_ID + "-----------base_url=" + MyConfig.BASE_URL);
        if (!TextUtils.isEmpty(MyConfig.UNIT_NAME)) {
            mSelectUnitTv.setTextColor(getResources().getColor(R.color.black));
            mSelectUnitTv.setText(MyConfig.UNIT_NAME);
        }
        if (!TextUtils.isEmpty(MyConfig.UNIT_ID)) {
            // The history key is the unit ID plus "loginList"; the drop-down arrow shows only when
            // more than one account is stored. With no unit ID the arrow's visibility is left as
            // it was.
            List<Map<String, String>> list = MyConfig.readLoginIdList(MyConfig.UNIT_ID + "loginList");
            if (list != null && list.size() > 1) {
                for (Map<String, String> map : list) {
                    LogUtils.e("登录-----历史账号---------账号：" + map.get("account"));
                }
                mAccountIv.setVisibility(View.VISIBLE);
            } else {
                mAccountIv.setVisibility(View.GONE);
            }
        }

        // A long press wipes the current unit's saved credentials; returning true consumes the
        // event so the click listener does not also fire.
        mLoginTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                spUtils.clear(true);
                MyConfig.makeToast("已清除");
                return true;
            }
        });

    }

    /**
     * 创建“账号”popupwindow
     */
    public void showAccountPopUpWindow() {
        mAccountEt.measure(0, 0);
        // The popup is as wide as the account field's laid-out width.
        final int width = mAccountEt.getWidth();
        View myView = getLayoutInflater().inflate(R.layout.popupwindow_login_account_listview, null);

        AccountPopUpWindow window = new AccountPopUpWindow(myView, width, ViewGroup.LayoutParams.WRAP_CONTENT, this, mAccountEt);

        //点击item的对应数据填充 内容
        window.setOnClickListener(new AccountPopUpWindow.MyOnClickListener() {
            @Override
            public void onClick(Map<String, String> map) {
                // Picking an entry sets both fields, which fires the text watchers and so updates
                // the button look and the eye icon.
                mAccountEt.setText(map.get("account"));
                mPassWordEt.setText(map.get("password"));
            }
        });

        //窗口消失图标更改
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mAccountIv.setImageResource(R.drawable.pic_login_account_up);
            }
        });

        //删除全部账号监听
        window.setOnDelAllAccountClickListener(new AccountPopUpWindow.OnDelAllAccountClickListener() {
            @Override
            public void onDelAll() {
                // With all history deleted the arrow is hidden, matching initUnit's rule for a
                // short list.
                mAccountIv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void loginSucceed(String account, String password) {
        // Success does not navigate here; this class leaves the choice of next screen to isBind.
        mLoginPresenter.saveUnitInfo(account, password);
    }

    @Override
    public void loginFailed(String msg) {
        MyConfig.makeToast(msg);
        // Re-enables the button so the user can retry.
        mLoginTv.setEnabled(true);
        mLoginTv.setText("登录");
    }

    @Override
    public void isBind(int canBind) {
        mLoginTv.setEnabled(true);
        mLoginTv.setText("登录");
        Intent intent = null;
        // canBind 0 means bound; any other value leads to BindActivity. A bound account also goes
        // to binding when MyConfig.CHECK_STR is empty.
        if (canBind == 0) {//已绑定可以登陆进主页
            if (!MyConfig.CHECK_STR.equals("")) {
                MyConfig.isBindLogin(true);
                LogUtils.e("云效通登录流程----------是否绑定登录----已绑定进主页----------CanBind=" + canBind);
                intent = new Intent(WKLoginActivity.this, MainActivity.class);
            } else {
                //CHECK_STR没有，需要重新绑定
                MyConfig.isBindLogin(false);
                LogUtils.e("云效通登录流程----------是否绑定登录----已绑定但CHECK_STR丢失---进入绑定页面-------CanBind=" + canBind);
                intent = new Intent(WKLoginActivity.this, BindActivity.class);
            }
        } else {//没有绑定进绑定页面
            MyConfig.isBindLogin(false);
            LogUtils.e("云效通登录流程----------是否绑定登录----没有绑定进绑定页面----------CanBind=" + canBind);
            intent = new Intent(WKLoginActivity.this, BindActivity.class);
        }
        startActivity(intent);
        // finish drops the login screen from the back stack, so back from the next screen does not
        // return here.
        finish();

    }

    @Override
    public void findNewVersion(VersionBean versionBean) {
        NewApkRemindDialogFragment dialogFragment = new NewApkRemindDialogFragment();
        Bundle bundle = new Bundle();
        // Stored before the dialog shows so onActivityResult can install the APK after the
        // permission screen.
        this.mVersionBean = versionBean;
        bundle.putParcelable("versionBean", versionBean);
        dialogFragment.setArguments(bundle);
        // commitAllowingStateLoss adds the dialog even after state was saved, where commit would
        // throw; setCancelable(false) stops back presses and outside taps from closing it.
        getSupportFragmentManager().beginTransaction().add(dialogFragment, "dialogFragment").commitAllowingStateLoss();
        dialogFragment.setCancelable(false);
    }

    //从sharedpreferences取出单位信息
    private void getInfoFromSharedPreference() {
        SharedPreferences sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        //已保存的base_url
        String url = sharedPreferences.getString("IP", "");
        //不相等时，恢复单位信息并重新初始化基本连接
        if (!MyConfig.BASE_URL.equals(url)) {
            // Restores only when the saved URL differs from memory, so an unchanged unit skips
            // rebuilding Retrofit.
            MyConfig.BASE_URL = sharedPreferences.getString("IP", "");
            MyConfig.UNIT_ID = sharedPreferences.getString("Unit_ID", "");
            MyConfig.UNIT_NAME = sharedPreferences.getString("UnitName", "");

            // Falls back to a please-log-in prompt when no user name was ever stored.
            MyConfig.USER_NAME = sharedPreferences.getString("UserName", "请登录");
            MyConfig.USER_ID = sharedPreferences.getString("ID", "");
            //修改baseUrl
            HttpMethods.getInstance().initRetrofit();
        }
    }
}
