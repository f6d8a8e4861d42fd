/*
 * Shows the members of one discussion group in a grid and lets the current user rename the group,
 * add members, open a member's profile or leave the group. initData reads the group id, member
 * count and VIP flag from the "extra" bundle and takes the name from the local database. initEvent
 * then asks the presenter for the member list, which comes back through getResponse. When the
 * current user is among the members, getResponse appends a placeholder entry at the end of the
 * list, and the click handler treats that last slot as the way into the person picker. Leaving the
 * group deletes it locally and refreshes the group lists, and updateGroup and updateVipGroup share
 * flags to decide when the screen closes with QUIT_GROUP_CODE.
 */
package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.message.database.MessageSqlLiteDao;
import com.jaltelor.imc.message.model.DiscussMemberBean;
import com.jaltelor.imc.message.presenter.DisMemberPresenterImpl;
import com.jaltelor.imc.message.presenter.DiscussMemberPresenter;
import com.jaltelor.imc.message.presenter.GridViewAdapter;
import com.jaltelor.imc.message.view.DiscussMemberView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MessageDiscussMemberActivity extends BaseActivity implements DiscussMemberView {

    private LinearLayout mReturnLl;
    private TextView mDiscussName;
    private TextView mQuitTv;
    private GridViewAdapter mAdapter;
    /**
     * Backs the grid adapter, so it is cleared and refilled in place rather than replaced. When
     * ISVISIBLE is true, its last element is the placeholder, not a member.
     */
    private List<DiscussMemberBean> mList;
    private DiscussMemberPresenter mPresenter;
    private MessageSqlLiteDao mDao;
    /**
     * Group id from the launch bundle. It is used for the local lookups and the member request,
     * and its absolute value is sent with the quit request.
     */
    private int mDiscussId;
    /**
     * True when the logged-in user's id appears in the last member list received. It decides
     * whether the placeholder and the quit option are shown.
     */
    private boolean ISVISIBLE = false;
    private String discussName;
    /**
     * Member count from the launch bundle, shown in the title. It is not recounted after members
     * are added.
     */
    private int members;
    private MakeSureDialogFragment mDialogFragment;
    private HttpMethods mHttpMethods;
    /**
     * Outcome of the group refresh after quitting, read by updateVipGroup.
     */
    private boolean IS_UPDATE = false;
    /**
     * Outcome of the VIP group refresh after quitting, read by updateGroup.
     */
    private boolean IS_VIP_UPDATE = false;
    /**
     * Set once a rename returns, so leaving the screen reports RESULT_OK to the caller.
     */
    private boolean IS_UPDATENAME = false;
    private GridView mGridView;
    private TextView mTitleTv;

    /**
     * Request code for the person picker; UPDATE_CODE is the request code for the rename screen,
     * and QUIT_GROUP_CODE is the result code returned after leaving the group.
     */
    private static final int ADD_CODE = 1;
    public static final int UPDATE_CODE = 2;
    public static final int QUIT_GROUP_CODE = 11;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_message_discuss_member);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled, so a cancelled picker or rename leaves the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_CODE:
                    // The picker returns the selected people as a serialized list of maps, plus
                    // the group id as a string. Both go to the presenter, and isAddSuccess reloads
                    // the members if the add succeeds.
                    List<Map<String, Object>> listSend = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                    String groupId = data.getStringExtra("Group_ID");

                    mPresenter.sendAddGroupPersonRequest(listSend, groupId);

                    break;
                case UPDATE_CODE:
                    // The new name is reread from the local database rather than taken from the
                    // result intent. The title keeps the member count it had at launch.
                    discussName = mDao.queryGroupName(mDiscussId);
                    mTitleTv.setText(discussName + "(" + members + ")");
                    mDiscussName.setText(discussName);
                    IS_UPDATENAME = true;
                    break;
            }
        }
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mQuitTv = (TextView) findViewById(R.id.tv_quit);
        mDiscussName = (TextView) findViewById(R.id.tv_discuss_name);
        mGridView = (GridView) findViewById(R.id.gridView);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        mDao = MessageSqlLiteDao.getInstance();
        mList = new ArrayList<>();
        mAdapter = new GridViewAdapter(mList);
        mGridView.setAdapter(mAdapter);
        mPresenter = new DisMemberPresenterImpl(this);
        Bundle bundle = getIntent().getBundleExtra("extra");
        members = bundle.getInt("members");
        mDiscussId = bundle.getInt("discussId");
        // VIP groups look up their name through the VIP query and hide the quit option here;
        // getResponse later sets that option's visibility from membership.
        if (bundle.getInt("isVip") == 1) {
            discussName = mDao.queryGroupNameByVip(mDiscussId);
            mQuitTv.setVisibility(View.GONE);
        } else {
            discussName = mDao.queryGroupName(mDiscussId);
        }
        mTitleTv.setText(discussName + "(" + members + ")");
        mDiscussName.setText(discussName);
        mHttpMethods = HttpMethods.getInstance();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//确定按下退出键
            // Same handling as the return button: the result is set to RESULT_OK only when the
            // name was changed, otherwise the default result is left in place.
            if (IS_UPDATENAME) {
                setResult(RESULT_OK);
            }
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void initEvent() {
        // The member request is sent here, after initData has created the presenter and read
        // mDiscussId.
        mPresenter.sendRequest(mDiscussId);

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IS_UPDATENAME) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                // Any tile opens that member's profile, except the last one when the placeholder
                // is present. For example, with 3 members plus the placeholder, mList.size() is 4,
                // so position 3 opens the picker and positions 0–2 open profiles.
                if (!ISVISIBLE || position != mList.size() - 1) {
                    Intent intent = new Intent(MessageDiscussMemberActivity.this, MessagePersonInformationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", mList.get(position).getUser_ID());
                    intent.putExtra("extra", bundle);
                    startActivity(intent);
                } else {
                    List<Map<String, Object>> addPerson = new ArrayList<>();
                    // Stops at size - 1 to skip the placeholder, so only real members are passed
                    // to the picker as people already in the group. Their ids are converted to
                    // strings.
                    for (int i = 0; i < mList.size() - 1; i++) {
                        Map<String, Object> map = new HashMap<>();
                        DiscussMemberBean bean = mList.get(i);
                        map.put("GroupUser_ID", "" + bean.getGroupUser_ID());
                        map.put("User_ID", "" + bean.getUser_ID());
                        map.put("UserName", bean.getUserName());
                        addPerson.add(map);
                    }

                    Intent intent = new Intent(MessageDiscussMemberActivity.this, SelectMultiPersonActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("addPerson", (Serializable) addPerson);
                    intent.putExtra("extra", bundle);
                    intent.putExtra("Group_ID", "" + mDiscussId);
                    startActivityForResult(intent, ADD_CODE);
                }
            }
        });
        mDiscussName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageDiscussMemberActivity.this, EditDiscussNameActivity.class);
                // The rename screen gets the current name and id, and its result comes back under
                // UPDATE_CODE.
                intent.putExtra("discuss_name", discussName);
                intent.putExtra("discuss_id", mDiscussId);
                startActivityForResult(intent, UPDATE_CODE);
            }
        });

        mQuitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuitDialogFragment();
            }
        });
    }


    @Override
    public void getResponse(List<DiscussMemberBean> list) {
        mList.clear();
        mList.addAll(list);
        // Scans until the current user's id is found. For example, with member ids 5, 8 and 12 and
        // a current user of 8, the loop stops at index 1 with ISVISIBLE true.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUser_ID() == Integer.parseInt(MyConfig.USER_ID)) {
                ISVISIBLE = true;
                break;
            } else {
                ISVISIBLE = false;
            }
        }
        if (ISVISIBLE) {
            // The placeholder, with user id -1, is appended after the members and must stay last,
            // because both the click handler and the picker loop treat the final slot as the
            // placeholder.
            DiscussMemberBean bean = new DiscussMemberBean();
            bean.setUser_ID(-1);
            bean.setUserName("添加");
            mQuitTv.setVisibility(View.VISIBLE);
            mList.add(bean);
        } else {
            mQuitTv.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void isAddSuccess(boolean b) {
        // A failed add leaves the displayed list as it is.
        if (b) {
            mPresenter.sendRequest(mDiscussId);
        }
    }


    private void showQuitDialogFragment() {
        mDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "退出讨论组");
        bundle.putString("content", "确定退出讨论组？");
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mDialogFragment.setCancelable(true);
        // Confirming sends the quit request; cancelling only dismisses the dialog.
        mDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                sendQuitRequest();
            }
        });
        mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mDialogFragment.dismiss();
            }
        });
    }


    private void sendQuitRequest() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String result) {
                try {
                    // Success is read from an "EID" of "0" inside the "Jaltelor" object of the
                    // JSON response.
                    JSONObject object = new JSONObject(result);
                    JSONObject json = object.getJSONObject("Jaltelor");
                    String eId = json.getString("EID");
                    if (eId.equals("0")) {
                        /*退出讨论组，删除数据库里的讨论组信息*/
                        mDao.quitDiscussDeleteMessage(mDiscussId);
                        // After the local delete, the group list is refreshed, and for VIP users
                        // the VIP group list as well. The results arrive through updateGroup and
                        // updateVipGroup, which close the screen.
                        mPresenter.sendGroupRequest();
                        if (MyConfig.isVIP) {
                            mPresenter.sendVipGroupRequest();
                        }
                    } else {
                        // On failure, the server's ErrorMessage is shown when present, otherwise a
                        // generic message. The screen stays open.
                        if (json.has("ErrorMessage")) {
                            MyConfig.makeToast(json.getString("ErrorMessage"));
                        } else {
                            MyConfig.makeToast("退出失败！");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not the expected JSON shows an error message and leaves
                    // the screen open.
                    MyConfig.makeToast(getResources().getString(R.string.json_error));
                }
            }
        };
        // The quit call sends the user id, the session id and the absolute value of the group id.
        // doSubscribe runs it and hands the body to onResponse.
        Observable<ResponseBody> observable = mHttpMethods.getMessageService()
                .quitDiscuss(MyConfig.USER_ID, MyConfig.SESSION_ID, Math.abs(mDiscussId));
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Non-VIP users leave as soon as the group refresh reports back, whether it succeeded or not.
     * VIP users record the outcome and leave once both refreshes have succeeded.
     */
    @Override
    public void updateGroup(boolean b) {
        if (!MyConfig.isVIP) {
            setResult(QUIT_GROUP_CODE, getIntent());
            finish();
        } else {
            IS_UPDATE = b;
            if (IS_VIP_UPDATE) {
                updateVipGroup(true);
            }
        }
    }

    @Override
    public void updateVipGroup(boolean b) {
        // Closes only when both refreshes succeeded. If this arrives before updateGroup, the
        // outcome is recorded and updateGroup closes the screen.
        IS_VIP_UPDATE = b;
        if (IS_UPDATE && b) {
            // The group id is added to the launching intent, which is returned as the result data.
            // Only this VIP path adds it; the non-VIP path in updateGroup returns the intent
            // without it.
            getIntent().putExtra("DiscussId", mDiscussId);
            setResult(QUIT_GROUP_CODE, getIntent());
            finish();
        }
    }
}
