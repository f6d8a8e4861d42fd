/*
 * Lists the bound accounts and switches to one of them through SwitchAccountPresenter. initData
 * creates an empty list and an adapter over it, then asks the presenter for data; getResponse
 * later refills that same list. Tapping a row belonging to another user stores it in bindUserBean
 * and requests the switch; changeSucceed then copies the saved phone number to the new user and
 * reopens MainActivity. Adding an account opens the login screen and closes both this screen and
 * MainActivity.
 */
package com.jaltelor.imc.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.bind.presenter.SwitchAccountPresenter;
import com.jaltelor.imc.bind.presenter.SwitchAccountPresenterImpl;
import com.jaltelor.imc.bind.view.SwitchAccountView;
import com.jaltelor.imc.homepage.model.BindUserBean;
import com.jaltelor.imc.login.WKLoginActivity;
import com.jaltelor.imc.main.adapter.ChangeAccountAdapter;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.ActivityCollector;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换账号
 */
public class ChangeAccountActivity extends BaseActivity implements SwitchAccountView {

    private ListView mListView;
    private LinearLayout ll_return;
    private TextView tv_add;
    private List<BindUserBean> mList;
    private ChangeAccountAdapter mAdapter;
    private SwitchAccountPresenter mPresenter;
    /**
     * The row picked for switching; changeSucceed reads its user name, so it must be set before a
     * successful switch arrives.
     */
    private BindUserBean bindUserBean;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_change_account);
    }
    @Override
    protected void initFindView() {
        mListView = (ListView)findViewById(R.id.listView);
        ll_return = (LinearLayout)findViewById(R.id.ll_return);
        tv_add = (TextView)findViewById(R.id.tv_add);
    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new ChangeAccountAdapter(mList);
        mPresenter  = new SwitchAccountPresenterImpl(this);
        mListView.setAdapter(mAdapter);
        // The answer arrives through getResponse, which fills mList.
        mPresenter.sendRequest();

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
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String user_ID = mList.get(position).getUser_ID();
                // Both IDs are compared as integers, so tapping the current account does nothing;
                // a non-numeric ID throws NumberFormatException.
                if (Integer.parseInt(MyConfig.USER_ID) != Integer.parseInt(user_ID)) {
                    bindUserBean = mList.get(position);
                    mPresenter.switchAccountQuite(bindUserBean.getUnit_ID(),bindUserBean.getUser_ID(),bindUserBean.getUnitUrl());
                }
            }
        });
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChangeAccountActivity.this, WKLoginActivity.class));
                // MainActivity is finished as well, so after adding an account the app continues
                // from the login screen.
                MainActivity mainActivity = ActivityCollector.getActivity(MainActivity.class);
                if (mainActivity != null) {
                    mainActivity.finish();
                }
                finish();
            }
        });
    }

    @Override
    public void getResponse(List<BindUserBean> listData) {
        // The list is refilled in place because the adapter keeps a reference to this same list
        // object.
        mList.clear();
        mList.addAll(listData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void changeSucceed(boolean success) {
        if(success){
           // The phone number is stored under the user name plus "photo"; for example, the value
           // under "userAphoto" is copied to "userBphoto" when switching from userA to userB.
           SharedPreferences mSharedPreferences =  AppContext.getInstance().getSharedPreferences("login", MODE_APPEND);
            String photo = mSharedPreferences.getString(MyConfig.USER_NAME + "photo", "");
            String userName = bindUserBean.getUserName();
           // An empty stored number is not copied, so the target user's existing entry is left as
           // it is.
           if(!photo.equals("")){
               SharedPreferences.Editor edit = mSharedPreferences.edit();
               edit.putString(userName + "photo", photo);
               edit.commit();
           }
            startActivity(new Intent(ChangeAccountActivity.this,MainActivity.class));
            finish();
        }
    }
}
