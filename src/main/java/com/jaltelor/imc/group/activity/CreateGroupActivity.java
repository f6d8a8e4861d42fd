/*
 * Creates a group in three steps: the user types a name, picks members in
 * SelectMultiPersonActivity, and on return the group is created on the server and the members are
 * added with a second request. The "Kind" value from the "extra" bundle decides the title and the
 * kind code sent on creation. After a successful creation uodateGroup reloads the group list into
 * the local MessageSqlLiteDao tables, and its result is not waited for. Every failure path shows a
 * toast and finishes, and RESULT_OK is set only when the member request succeeds or when no
 * members were picked.
 */
package com.jaltelor.imc.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class CreateGroupActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private TextView mNextTv;
    private EditText mNameEdt;
    private TextView mTitleTv;
    // 标记是个人群还是讨论组
    private String mKind;
    private String mGroupName;
    /**
     * Request code for the member picker, checked in onActivityResult.
     */
    private final static int ADD_CODE = 1;
    private MessageSqlLiteDao mDao;
    private HttpMethods mHttpMethods;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the member picker is cancelled, no group is created.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_CODE:
                    // The picked people come back under "listSend"; each map is read for "User_ID"
                    // and "UserName".
                    List<Map<String, Object>> listSend = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                    sendCreateGroupRequest(listSend);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_create_group);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mNextTv = (TextView) findViewById(R.id.tv_next);
        mNameEdt = (EditText) findViewById(R.id.edt_name);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        mKind = bundle.getString("Kind");
        if (mKind.equals("my")) {
            mTitleTv.setText("创建个人群");
        } else {
            mTitleTv.setText("创建讨论组");
            mNameEdt.setHint("   创建讨论组");
        }
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNextTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGroupName = mNameEdt.getText().toString();
                // matches needs at least one character, so the empty string is checked separately:
                // "" and "   " are rejected, while " a " passes.
                if ((mGroupName.matches("\\s+"))||(mGroupName.equals(""))) {
                    MyConfig.makeToast("请填写名称");
                    return;
                }
                // The name stays in mGroupName until the picker returns and sendCreateGroupRequest
                // reads it.
                Intent intent1 = new Intent(CreateGroupActivity.this,SelectMultiPersonActivity.class);
                startActivityForResult(intent1, ADD_CODE);
            }
        });
    }

    private void sendCreateGroupRequest(final List<Map<String, Object>> listSend) {
        String userIDs = "";
        String userNames = "";
        // Joins ids and names with commas and no comma before the first entry; users 5 and 9 give
        // "5,9", and an empty list leaves both strings empty.
        for (int i = 0; i < listSend.size(); i++) {
            Map<String, Object> map = listSend.get(i);
            if (i == 0) {
                userIDs = userIDs + map.get("User_ID");
                userNames = userNames + map.get("UserName");
            } else {
                userIDs = userIDs + "," + map.get("User_ID");
                userNames = userNames + "," + map.get("UserName");
            }
        }
        final String finalUserIDs = userIDs;
        final String finalUserNames = userNames;
        MySubscriber<String> subscriber = new MySubscriber<String>() {
            // A network or subscription failure during creation toasts and finishes with no result
            // set.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("添加讨论组----------onError---创建讨论组失败:" + getResources().getString(R.string.json_error));
                MyConfig.makeToast("讨论组创建失败!");
                finish();
            }

            @Override
            protected void onResponse(String responseBody) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseBody);
                    jsonObject = jsonObject.getJSONObject("Jaltelor");
                    String eid = jsonObject.getString("EID");
                    // EID "0" means the group was created, and its new id comes from the same
                    // "Jaltelor" object.
                    if (eid.equals("0")) {
                        // The list refresh runs as its own request alongside the member request,
                        // and neither waits for the other.
                        uodateGroup();
                        int groupId = jsonObject.getInt("Group_ID");
                        // With no members picked there is nothing to add, so the activity returns
                        // RESULT_OK right away.
                        if (listSend.size() > 0) {
                            sendAddPersonRequest(finalUserIDs, finalUserNames, groupId);
                        } else {
                            setResult(RESULT_OK, getIntent());
                            finish();
                        }
                    } else {
                        // The server's ErrorMessage is shown when present, otherwise a generic
                        // failure text.
                        if (jsonObject.has("ErrorMessage")) {
                            String errorMessage = jsonObject.getString("ErrorMessage");
                            MyConfig.makeToast(errorMessage);
                        } else {
                            MyConfig.makeToast("讨论组创建失败!");
                        }
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("添加讨论组----------onError---创建讨论组成功，人员添加失败:" + getResources().getString(R.string.json_error));
                    MyConfig.makeToast("讨论组创建失败!");
                    finish();
                }
            }
        };
        // "my" is sent as kind code "3"; any other Kind is sent as "2".
        String kindCode;
        if (mKind.equals("my")) {
            kindCode = "3";
        } else {
            kindCode = "2";
        }
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().addGroup(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID, mGroupName, kindCode,MyConfig.USER_NAME);
        mHttpMethods.doSubscribe(observable, subscriber);
    }
    //更新群列表数据
    public void uodateGroup() {
        // mDao is assigned here before the request starts, because handleGroupResponse uses it
        // when the response arrives.
        mDao = MessageSqlLiteDao.getInstance();
        MySubscriber subscriber = new MySubscriber<String>() {

            @Override
            protected void onResponse(String responseBody) {
                handleGroupResponse(responseBody);
            }
        };
        Observable<ResponseBody> observable;
        // VIP users reload from a separate endpoint, and handleGroupResponse writes into the VIP
        // table to match.
        if (MyConfig.isVIP) {
            observable = mHttpMethods.getMoreService().getDiscussGroupByVip(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        } else {
            observable = mHttpMethods.getMoreService().getDiscussGroup(MyConfig.USER_ID, MyConfig.UNIT_ID, MyConfig.SESSION_ID);
        }
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * 更新群列表
     */
    private void handleGroupResponse(String responseBody) {
        // The stored group data is cleared first, then each group object in the response is
        // inserted again.
        mDao.clearGroupData();
        new JsonHandler(responseBody, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject jsonObject) throws JSONException {
                MessageBean bean = new MessageBean();
                bean.setOtherId(jsonObject.getInt("Group_ID"));
                bean.setDiscussGroupName(jsonObject.getString("GroupName"));
                if (MyConfig.isVIP) {
                    // The existence check skips ids already stored in the chosen table, so a
                    // repeated id in the response is inserted only once.
                    if (!mDao.getInVipGroup(bean.getOtherId())) {
                        mDao.insertIntoGroupVip(bean);
                    }
                } else {
                    if (!mDao.getMyGroup(bean.getOtherId())) {
                        mDao.insertIntoMyGroup(bean);
                    }
                }
            }
        }).handler();
    }

    private void sendAddPersonRequest(String userIDs, String userNames, int groupId) {
        // The added users travel as the two comma-joined strings built in sendCreateGroupRequest,
        // with the group id as a string.
        MySubscriber<String> subscriber = new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                // This runs after the group already exists, so the toast says it was created but
                // adding members failed.
                super.onError(e);
                LogUtils.e("添加讨论组----------onError---创建讨论组成功，人员添加失败:" + getResources().getString(R.string.connect_error));
                MyConfig.makeToast("创建成功，添加人员时失败!");
                finish();
            }

            @Override
            protected void onResponse(String responseBody) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseBody);
                    jsonObject = jsonObject.getJSONObject("Jaltelor");
                    String eid = jsonObject.getString("EID");
                    // Only EID "0" sets RESULT_OK; other codes toast the server message or a
                    // "member already exists" text.
                    if (eid.equals("0")) {
                        LogUtils.e("添加讨论组----------onResponse---创建讨论组成功");
                        MyConfig.makeToast("创建成功");
                        setResult(RESULT_OK, getIntent());
                    } else {
                        if (jsonObject.has("ErrorMessage")) {
                            String errorMessage = jsonObject.getString("ErrorMessage");
                            MyConfig.makeToast(errorMessage);
                        } else {
                            MyConfig.makeToast("添加失败，成员已存在");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("添加讨论组----------onError---创建讨论组成功，人员添加失败:" + getResources().getString(R.string.json_error));
                    MyConfig.makeToast("创建成功，添加人员时失败!");
                }
                // Each response finishes the activity, whatever the outcome, after the branches
                // above have set a result or shown a toast.
                finish();
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().addGroupUser(MyConfig.USER_ID, MyConfig.SESSION_ID, groupId + "", userIDs, userNames);
        mHttpMethods.doSubscribe(observable, subscriber);
    }
}
