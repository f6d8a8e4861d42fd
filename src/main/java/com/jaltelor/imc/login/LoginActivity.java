/*
 * Drives the login screen: the user picks a unit, chooses or types an account, enters a password
 * and signs in, with the network work done by LoginPresenterImpl, which calls back into the
 * LoginView methods here. The content and find hooks bind the views, initData reads the saved
 * account and unit and may start a version check, and initEvent wires the clicks. The account
 * drop-down is built only on the first window focus, because it needs the laid-out width of the
 * input frame. Choosing a unit saves its name, URL and id, rebuilds Retrofit and reloads that
 * unit's account list. The login result opens the main page or the bind page and then closes this
 * screen.
 */
package com.jaltelor.imc.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.activity.BindActivity;
import com.jaltelor.imc.homepage.activity.HomePageActivity;
import com.jaltelor.imc.homepage.model.VersionBean;
import com.jaltelor.imc.login.model.UnitBean;
import com.jaltelor.imc.login.presenter.LoginPresenter;
import com.jaltelor.imc.login.presenter.LoginPresenterImpl;
import com.jaltelor.imc.login.presenter.SelectAccountAdapter;
import com.jaltelor.imc.login.view.LoginView;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.LoadApkDialogFragment;
import com.jaltelor.imc.util.dialog.NewApkRemindDialogFragment;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.DownloadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Function *****Login类*****
 */

public class LoginActivity extends BaseActivity implements LoginView {
    private TextView mSelUnitTv;
    private TextView mEnterTv;
    private ImageView mDeleteImg;
    private EditText mAccountEdt;
    private EditText mPasswordEdt;
    private TextView mUnitTv;
    private LinearLayout mReturnLl;
    private LoginPresenter mLoginPresenter;
    private TextView mForgetTv;
    protected SelectAccountAdapter mAdapter;
    /**
     * Account drop-down; it stays null until initWedget runs, so the arrow click checks flag
     * before showing it.
     */
    private PopupWindow selectPopupWindow = null;
    private ListView listView = null;
    private ImageView image;
    /**
     * Backing list for mAdapter; the delete and select callbacks index into it with adapter
     * positions, so it must stay the same list the adapter was built with.
     */
    private List<String> datas;
    /**
     * Width of the parent frame, read once it has been laid out; the drop-down is created with
     * this width so it lines up with the input box.
     */
    private int pwidth;
    private FrameLayout parent;
    /**
     * Set to true once initWedget has run from onWindowFocusChanged; it also gates showing the
     * drop-down.
     */
    private boolean flag = false;
    private String account;
    /**
     * Request code for SelectUnitActivity; onActivityResult matches on it to apply the chosen
     * unit.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Held from findNewVersion so the package can be installed after the unknown-sources settings
     * screen returns.
     */
    private VersionBean mVersionBean;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts as a one-shot guard: the first focus change builds the drop-down and sets flag, so
        // later focus changes do nothing here.
        while (!flag) {
            initWedget();
            flag = true;
        }
    }

    //  横向布局中等控件初始化
    private void initWedget() {
        // Looked up again because this can run before or after initFindView; both lookups return
        // the same view.
        mAccountEdt = (EditText) findViewById(R.id.edt_account);
        image = (ImageView) findViewById(R.id.img_more_account);
        parent = (FrameLayout) findViewById(R.id.parent);// 调用这个
        // Read at focus time because getWidth returns 0 before layout, which would give a
        // zero-width popup.
        pwidth = parent.getWidth();
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    selectPopupWindow.showAsDropDown(parent, 0, -3);// 显示在输入框的下面
                }
            }
        });
        // Runs last because the popup takes pwidth, which was read just above.
        initPopuWindow();
    }

    // 初始化PopuWindow
    private void initPopuWindow() {

        // The list layout is inflated without a parent, because it becomes the content of a
        // PopupWindow rather than part of this screen.
        View loginWindow = this.getLayoutInflater().inflate(R.layout.listview, null);
        listView = (ListView) loginWindow.findViewById(R.id.list);
        datas = new ArrayList<>();
        // The adapter is created over the empty list, and initDatas then fills that same list and
        // notifies it.
        mAdapter = new SelectAccountAdapter(datas);
        listView.setAdapter(mAdapter);
        listView.setDivider(null);
        initDatas();
        // Only the in-memory list is changed here; once the last entry is gone the popup closes
        // and the arrow is hidden so an empty drop-down can't be opened.
        mAdapter.setmOnDeleteLoginListener(new SelectAccountAdapter.OnDeleteLoginListener() { //删除条目回调
            @Override
            public void deleteLogin(int position) {
                datas.remove(position);
                mAdapter.notifyDataSetChanged();
                if (datas.size() == 0) {
                    selectPopupWindow.dismiss();
                    image.setVisibility(View.GONE);
                }
            }
        });

        mAdapter.setmOnChangeLoginListener(new SelectAccountAdapter.OnChangeLoginListener() { //登陆版封条条目点击回调
            @Override
            public void changeLogin(int position) {
                // Selecting a remembered account only fills the account field; the password is
                // left as it is.
                mAccountEdt.setText(datas.get(position));
                selectPopupWindow.dismiss();
            }
        });

        // Passing true makes the popup focusable, so touches outside it, together with the
        // background set below, dismiss it.
        selectPopupWindow = new PopupWindow(loginWindow, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 设置点击其他地方，PopuWindow界面消失
        selectPopupWindow.setOutsideTouchable(true);
        // 设置悬浮层没有背景颜色
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initDatas() {
        // Cleared first because this also runs again after a unit change, and the old unit's
        // accounts must not stay in the list.
        datas.clear();
        // Remembered accounts are stored per unit under UNIT_ID followed by "loginList", so
        // switching unit switches the list.
        String str = MyConfig.UNIT_ID + "loginList";
        List<Map<String, String>> list = MyConfig.readLoginIdList(str);
        if (list != null) {
            for (Map<String, String> map : list) {
                datas.add(map.get("account"));
            }
        }
        mAdapter.notifyDataSetChanged();
        // A saved account wins; otherwise the first remembered account is used, or an empty field
        // if none. For example, after a unit change account is "", so the new unit's first account
        // is shown.
        if (account != null && !account.equals("")) {
            mAccountEdt.setText(account);
        } else {
            mAccountEdt.setText(datas.size() != 0 ? datas.get(0) : "");
        }
    }

    @Override
    protected void initFindView() {
        mSelUnitTv = (TextView) findViewById(R.id.tv_unit_sel);
        mEnterTv = (TextView) findViewById(R.id.tv_goin);
        mAccountEdt = (EditText) findViewById(R.id.edt_account);
        mDeleteImg = (ImageView) findViewById(R.id.img_delete);
        mPasswordEdt = (EditText) findViewById(R.id.edt_password);
        mUnitTv = (TextView) findViewById(R.id.tv_unit);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mForgetTv = (TextView) findViewById(R.id.tv_forget);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only when isAllPermit returns 0 for the request is the device id read; other outcomes
        // leave OLD_CLIENT_CODE unchanged.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
            //有权限
            switch (requestCode) {
                case MyConfig.PERMISSION_CODE_READ_PHONE_STATE:
                    TelephonyManager telephonyManager = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                    // Checked again before getDeviceId, which needs READ_PHONE_STATE to be
                    // granted.
                    if (MyConfig.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                        MyConfig.OLD_CLIENT_CODE = telephonyManager.getDeviceId();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // When the check passes at once, the id is read here; otherwise the same assignment
        // happens in onRequestPermissionsResult when the READ_PHONE_STATE request code returns
        // granted.
        if (MyConfig.checkPermission(this, new String[]{Manifest.permission.READ_PHONE_STATE}, MyConfig.PERMISSION_CODE_READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            MyConfig.OLD_CLIENT_CODE = telephonyManager.getDeviceId();
        }
        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);
        // The last account is stored per unit under "account" followed by UNIT_ID; initDatas later
        // puts it into the field.
        account = preferences.getString("account" + MyConfig.UNIT_ID, "");
        // mDeleteImg must already be bound by initFindView, so this hook depends on the find hook
        // having run first.
        if (account.equals("")) {
            mDeleteImg.setVisibility(View.GONE);
        }
        if (MyConfig.UNIT_NAME != null) {
            mUnitTv.setText(MyConfig.UNIT_NAME);
        }
        mLoginPresenter = new LoginPresenterImpl(this);
        HomePageActivity HomePage = ActivityCollector.getActivity(HomePageActivity.class);// 不为空表示已经进入到了主页

        // The version check is skipped when HomePageActivity is still registered in
        // ActivityCollector, so it runs only when login is the entry screen.
        if (HomePage == null) {
            //检查更新
            mLoginPresenter.sendCheckVersionRequest();
        }
    }

    @Override
    protected void initEvent() {
        //进入页面自动隐藏软盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields are passed so the keyboard is closed whichever of them holds focus.
        imm.hideSoftInputFromWindow(mAccountEdt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(mPasswordEdt.getWindowToken(), 0);
        //  返回键
        mReturnLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Restores the unit settings from the "login" preferences first, so BASE_URL
                // reflects the saved unit before it is tested below.
                getInfoFromSharedPreference();
                LogUtils.e("登录页返回----------MyConfig.BASE_URL=" + MyConfig.BASE_URL);
                // The home page is opened only when a unit URL exists and no HomePageActivity is
                // alive; in every case this screen then finishes.
                if (!TextUtils.isEmpty(MyConfig.BASE_URL)) {
                    HomePageActivity HomePage = ActivityCollector.getActivity(HomePageActivity.class);
                    if (HomePage == null) {
                        LogUtils.e("登录页返回----------homePageActivity不存在");
                        startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
                    }
                }
                LogUtils.e("登录页返回----------finish()");

                finish();
            }
        });
        //  选择单位
        mSelUnitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SelectUnitActivity.class);
                intent.putExtra("LAUNCH_MODEL", "LOGIN");
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        //用户名一点击删除图标就显示出来
        mAccountEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With an empty field the icon is left as it is, so focus alone never shows a
                // clear icon for nothing.
                if (mAccountEdt.getText().length() > 0) {
                    mDeleteImg.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                }
            }
        });

        mAccountEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is only shown here, never hidden; hiding is left to the clear button
                // and focus loss.
                if (mAccountEdt.getText().toString().length() > 0) {
                    mDeleteImg.setVisibility(View.VISIBLE);
                }
            }
        });

        //  删除
        mDeleteImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAccountEdt.setText("");
                mPasswordEdt.setText("");
                mDeleteImg.setVisibility(View.GONE);
            }
        });

        //  确定登陆
        mEnterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty before a request is sent; spaces alone count as
                // filled.
                if (mAccountEdt.getText().toString().equals("") || mPasswordEdt.getText().toString().equals("")) {
                    MyConfig.makeToast("请填写正确的用户名和密码");
                } else {
                    // Disabled until loginFailed or isBind re-enables it, so a second tap can't
                    // send a duplicate request.
                    mEnterTv.setEnabled(false);
                    mEnterTv.setText("登录中...");

                    mLoginPresenter.sendLoginRequest(mAccountEdt.getText().toString(), mPasswordEdt.getText().toString());
                }
            }
        });
        //  忘记密码
        mForgetTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyConfig.makeToast("请找发放账号密码的老师找回密码");
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the current unit and fields stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    // Expects SelectUnitActivity to return a UnitBean under "unit_bean".
                    UnitBean unitBean = (UnitBean) data.getSerializableExtra("unit_bean");
                    mUnitTv.setText(unitBean.getUnitName());
                    mAccountEdt.setText("");
                    mPasswordEdt.setText("");
                    // Reset so initDatas falls back to the new unit's first remembered account
                    // instead of the old one.
                    account = "";
                    MyConfig.saveUnitName(unitBean.getUnitName());
                    MyConfig.saveBaseUrl(unitBean.getUnitUrl());
                    MyConfig.saveUnitId(unitBean.getUnit_ID() + "");
                    // The values written here are read back from MyConfig, so the save calls above
                    // must run first to refresh those static fields.
                    SharedPreferences.Editor editor = getSharedPreferences("login", MODE_PRIVATE).edit();
                    editor.putString("UnitName", MyConfig.UNIT_NAME);
                    editor.putString("IP", MyConfig.BASE_URL);
                    editor.putString("Unit_ID", MyConfig.UNIT_ID);
                    editor.commit();
                    // Rebuilt so later requests go to the newly chosen unit's base URL.
                    HttpMethods.getInstance().initRetrofit();
                    // Builds a new list and popup for the new UNIT_ID; flag is already true, so
                    // the arrow shows this new popup.
                    initWedget();
                    break;
                // Returning from the unknown-sources setting installs the package found by
                // findNewVersion, when one was found.
                case LoadApkDialogFragment.GET_UNKNOWN_APP_SOURCES:
                    if (mVersionBean != null){
                        DownloadUtils.installApk(mVersionBean);
                    }
                default:
                    break;
            }
        }
    }

    // 保存登陆信息
    @Override
    public void loginSucceed(String account, String pwd) {
        // Login success only passes the credentials to the presenter; the screen moves on later
        // through isBind.
        mLoginPresenter.saveUnitInfo(account, pwd);

    }

    // 登陆失败
    @Override
    public void loginFailed(String msg) {
        MyConfig.makeToast(msg);
        // Undoes the busy state set by the login click so the user can try again.
        mEnterTv.setEnabled(true);
        mEnterTv.setText("登录");
    }

    @Override
    public void isBind(int CanBind) {
        mEnterTv.setEnabled(true);
        mEnterTv.setText("登录");
        Intent intent;
        // CanBind 0 with a non-empty CHECK_STR opens MainActivity; CanBind 0 with an empty
        // CHECK_STR, or any other value, opens BindActivity, and the bind-login flag records which
        // path was taken.
        if (CanBind == 0) {
            if (!MyConfig.CHECK_STR.equals("")) {
                MyConfig.isBindLogin(true);
                LogUtils.e("云效通登录流程----------是否绑定登录----已绑定进主页----------CanBind="+CanBind);
                intent = new Intent(LoginActivity.this, MainActivity.class);
            } else {
                MyConfig.isBindLogin(false);

                LogUtils.e("云效通登录流程----------是否绑定登录----已绑定但CHECK_STR丢失---进入绑定页面-------CanBind="+CanBind);

                intent = new Intent(LoginActivity.this, BindActivity.class);
            }
        } else {
            MyConfig.isBindLogin(false);
            LogUtils.e("云效通登录流程----------是否绑定登录----没有绑定进绑定页面----------CanBind="+CanBind);
            intent = new Intent(LoginActivity.this, BindActivity.class);
        }
        // Either path ends by closing this screen.
        startActivity(intent);
        finish();
    }

    @Override
    public void findNewVersion(VersionBean versionBean) {
        NewApkRemindDialogFragment newApkRemindDialogFragment = new NewApkRemindDialogFragment();
        Bundle args = new Bundle();
        // Kept so that onActivityResult can install it after the unknown-sources permission screen
        // returns.
        mVersionBean=versionBean;
        args.putParcelable("versionBean", versionBean);
        newApkRemindDialogFragment.setArguments(args);
        // commitAllowingStateLoss lets the dialog be added even if the callback arrives after the
        // activity state was saved; the dialog can't be cancelled by the user.
        this.getSupportFragmentManager().beginTransaction().add(newApkRemindDialogFragment, "dialogFragment").commitAllowingStateLoss();
        newApkRemindDialogFragment.setCancelable(false);
    }


    /**
     * 登录页返回数据刷新
     */
    private void getInfoFromSharedPreference() {
        SharedPreferences preference = getSharedPreferences("login", MODE_PRIVATE);
        String IP = preference.getString("IP", "");
        // Nothing is reloaded when the stored IP already equals BASE_URL; otherwise the unit and
        // user fields are all replaced from preferences and Retrofit is rebuilt for the stored
        // URL.
        if (!MyConfig.BASE_URL.equals(IP)) {
            MyConfig.BASE_URL = preference.getString("IP", "");
            MyConfig.UNIT_ID = preference.getString("Unit_ID", "");
            MyConfig.UNIT_NAME = preference.getString("UnitName", "");
            MyConfig.USER_NAME = preference.getString("UserName", "请登录");
            MyConfig.USER_ID = preference.getString("ID", "");
            HttpMethods.getInstance().initRetrofit();
        }
    }
}
