/*
 * Shows the accounts bound on this device, lets the user switch to one of them, remove bindings
 * while in edit mode, or add another through the list footer. The presenter loads the accounts and
 * passes them to getResponse, which refills mList, the same list object the adapter draws from.
 * Switching writes the chosen account into MyConfig and the "login" preferences, then returns
 * RESULT_OK with the bean to the caller. initFindView must run before initData, which uses
 * mListView, and initData before initEvent, which uses mFooterView and mAdapter.
 */
package com.jaltelor.imc.bind.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.presenter.BindAccountAdapter;
import com.jaltelor.imc.bind.presenter.SwitchAccountPresenter;
import com.jaltelor.imc.bind.presenter.SwitchAccountPresenterImpl;
import com.jaltelor.imc.bind.view.SwitchAccountView;
import com.jaltelor.imc.homepage.model.BindUserBean;
import com.jaltelor.imc.login.SelectUnitActivity;
import com.jaltelor.imc.main.MainActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Description:管理绑定账号的activity
 */
public class SwitchAccountActivity extends BaseActivity implements SwitchAccountView {

    /**
     * Request code checked in onActivityResult; a RESULT_OK result for this code reloads the
     * bound-account list.
     */
    private static final int DETAIL_CODE = 0;
    private LinearLayout mReturnLl;
    private TextView mFinishTv;
    private ListView mListView;
    private BindAccountAdapter mAdapter;
    private View mFooterView;
    /**
     * Shared by reference with the adapter. getResponse clears and refills it in place, so
     * assigning a new list here would leave the adapter showing the old one.
     */
    private List<BindUserBean> mList;
    private SwitchAccountPresenter mPresenter;
    private TextView mEditTv;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs both conditions; a cancelled result or any other request code leaves the
        // list as it is.
        if(resultCode == RESULT_OK && requestCode == DETAIL_CODE) {
            mPresenter.sendRequest();
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_bind_manage);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mFinishTv = (TextView) findViewById(R.id.tv_finish);
        mListView = (ListView) findViewById(R.id.listView);
        mEditTv = (TextView) findViewById(R.id.tv_edit);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new BindAccountAdapter(mList, this, this);
        mListView.setAdapter(mAdapter);
        // The footer is inflated against mListView with attachToRoot false, so it gets list layout
        // params while addFooterView does the actual attaching.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.foot_view_select_unit, mListView, false);
        mListView.addFooterView(mFooterView);
        mPresenter = new SwitchAccountPresenterImpl(this);
        // The list is fetched only when both bind credentials are non-empty; otherwise mList stays
        // empty.
        if(!MyConfig.UNIFY_ID.equals("") && !MyConfig.CHECK_STR.equals("")) {
            mPresenter.sendRequest();
        }
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit and finish act as a toggle with exactly one shown; edit state makes the
                // adapter show unbind buttons on every row.
                mEditTv.setVisibility(View.VISIBLE);
                mFinishTv.setVisibility(View.GONE);
                mAdapter.setEditState(false);
            }
        });
        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditTv.setVisibility(View.GONE);
                mFinishTv.setVisibility(View.VISIBLE);
                mAdapter.setEditState(true);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BindUserBean bindUserBean = mList.get(position);
                // Compares the user ID as a string and the unit ID as an int. Integer.parseInt
                // throws NumberFormatException if MyConfig.UNIT_ID is not numeric. Picking the
                // account already in use only closes the screen.
                if(bindUserBean.getUser_ID().equals(MyConfig.USER_ID) && bindUserBean.getUnit_ID() == Integer.parseInt(MyConfig.UNIT_ID)) {
                    finish();
                } else {
                    // MyConfig is updated first because saveCurrentAccount reads these MyConfig
                    // values back, so reversing the order would persist the previous account.
                    MyConfig.saveBaseUrl(bindUserBean.getUnitUrl());
                    MyConfig.saveInfo(""+ bindUserBean.getUser_ID(), bindUserBean.getUserName(), "", "" + bindUserBean.getUnit_ID());
                    MyConfig.saveUnitName(bindUserBean.getUnitName());
                    // The launching intent is reused as the result data, so the caller gets its
                    // own extras back plus "bindUserBean".
                    Intent intent = getIntent();
                    intent.putExtra("bindUserBean", bindUserBean);
                    // When CAN_CONNECT is set, the old session is logged out on the server and a
                    // live MainActivity is finished, so the caller has to rebuild the main screen.
                    if(MyConfig.CAN_CONNECT) {
                        sendQuitRequest();
                        MainActivity activity = ActivityCollector.getActivity(MainActivity.class);
                        if(activity != null) {
                            activity.finish();
                        }
                    }
                    saveCurrentAccount(bindUserBean.getUserName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes right after SelectUnitActivity starts with LAUNCH_MODEL
                // "HOME"; the logout and MainActivity teardown then run as in the switch path.
                Intent intent = new Intent(SwitchAccountActivity.this, SelectUnitActivity.class);
                intent.putExtra("LAUNCH_MODEL", "HOME");
                startActivity(intent);
                finish();
                if(MyConfig.CAN_CONNECT) {
                    sendQuitRequest();
                    try {
                        // A NullPointerException while looking up or finishing MainActivity is
                        // swallowed, so adding an account goes ahead anyway.
                        MainActivity activity = ActivityCollector.getActivity(MainActivity.class);
                        if(activity != null) {
                            activity.finish();
                        }
                    } catch (NullPointerException e) {

                    }
                }
            }
        });
    }

    /**
     * Copies the saved photo from the key under the current MyConfig.USER_NAME to the key under
     * name, but only when one exists. It then writes the current MyConfig identity. Account and
     * password keys carry the unit ID, so UNIT_ID "12" writes "account12" and an empty
     * "password12". commit writes synchronously.
     */
    private void saveCurrentAccount(String name) {
        SharedPreferences pref = getSharedPreferences("login", MODE_PRIVATE);
        String adapterPhoto = pref.getString(MyConfig.USER_NAME + "photo", "");
        if(!adapterPhoto.equals("")) {
            pref.edit().putString(name+"photo", adapterPhoto).commit();
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("ID", MyConfig.USER_ID);
        editor.putString("UnitName", MyConfig.UNIT_NAME);
        editor.putString("UserName", MyConfig.USER_NAME);
        editor.putString("IP", MyConfig.BASE_URL);
        editor.putString("account"+MyConfig.UNIT_ID, MyConfig.ACCOUNT);
        editor.putString("password"+MyConfig.UNIT_ID, "");
        editor.putString("Unit_ID", MyConfig.UNIT_ID);
        editor.commit();
    }

    //退出登录
    private void sendQuitRequest() {
        // Logout for MyConfig.SESSION_ID that nobody waits on: the response is ignored and errors
        // get only MySubscriber's default handling.
        HttpMethods httpMethods = HttpMethods.getInstance();
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {

            }
        };
        Observable observable = httpMethods.getMainService().quit(MyConfig.SESSION_ID);
        httpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void getResponse(List<BindUserBean> beanList) {
        // Contents are replaced in place so the shared adapter list updates; the edit button is
        // hidden when no accounts come back.
        mList.clear();
        mList.addAll(beanList);
        mAdapter.notifyDataSetChanged();
        mEditTv.setVisibility(mList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Left empty here.
     */
    @Override
    public void changeSucceed(boolean success) {

    }
}
