/*
 * Lets the user pick one personal or discussion group to add a person to, then posts the addition
 * and returns the group's kind. Two ViewPager tabs hold AddToMyGroupFragment and
 * AddToDiscussFragment; each fragment's mOldPosition marks its selected row, -1 meaning none, and
 * the activity clears one fragment's selection when the other reports its first click. The
 * person's id and name come from the launching intent's "extra" bundle. On confirm the chosen
 * row's Group_ID is sent through HttpMethods, and a success code finishes with RESULT_OK and a
 * top-level "Kind" extra.
 */
package com.jaltelor.imc.group.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.group.AddToDiscussFragment;
import com.jaltelor.imc.group.AddToMyGroupFragment;
import com.jaltelor.imc.group.presenter.GroupAddToViewPagerAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 添加群组成员界面
 */
public class GroupAddToActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private TextView mSureTv;
    private LinearLayout mMyLl;
    private LinearLayout mDiscussLl;
    private ViewPager mViewPager;
    private TextView mMyTv;
    private TextView mDiscussTv;
    private View mMyView;
    private View mDiscussView;
    /**
     * Index of the highlighted tab, 0 personal and 1 discussion; separate from the fragments' own
     * mOldPosition.
     */
    private int mOldPosition = 0;
    private GroupAddToViewPagerAdapter mAdapter;
    private List<Fragment> mFragmentList;
    private AddToMyGroupFragment mAddToMyGroupFragment;
    private AddToDiscussFragment mAddToDiscussFragment;
    private List<TextView> mTvList;
    private List<View> mViewList;
    private String mGroupId;
    /**
     * Person to add, read in initDatas; stays null when the incoming kind is neither of the two
     * handled values.
     */
    private String mId;
    /**
     * Either "my" or "discuss", set on confirm and returned to the caller.
     */
    private String mKind;
    private String mName;
    private HttpMethods mHttpMethods;

    /**
     * 初始化内容布局
     */
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_group_add_to);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mMyLl = (LinearLayout) findViewById(R.id.ll_my);
        mDiscussLl = (LinearLayout) findViewById(R.id.ll_discuss);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mMyTv = (TextView) findViewById(R.id.tv_my);
        mDiscussTv = (TextView) findViewById(R.id.tv_discuss);
        mMyView = findViewById(R.id.view_my);
        mDiscussView = findViewById(R.id.view_discuss);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        //初始化viewpager的相关数据
        initViewPager();
        //初始化数据
        initDatas();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // The "详情添加" kind carries the id as an int and "多选" as a string, so both end up as a
        // string in mId; for example an int id 42 becomes "42". The "extra" bundle must be
        // present.
        Intent intent = getIntent();
        Bundle extra = intent.getBundleExtra("extra");
        if (extra.getString("Kind").equals("详情添加")){
            mId = extra.getInt("id") + "";
            mName = extra.getString("name");
        }else if (extra.getString("Kind").equals("多选")){
            mId = extra.getString("id");
            mName = extra.getString("name");
        }
        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * 初始化Viewpager的相关数据
     */
    private void initViewPager() {
        // Order in this list fixes the tab indexes: 0 is personal, 1 is discussion, matching
        // mTvList, mViewList and setSelection; initEvent needs these fragment fields to exist.
        mFragmentList = new ArrayList<>();
        mAddToMyGroupFragment = new AddToMyGroupFragment();
        mFragmentList.add(mAddToMyGroupFragment);

        mAddToDiscussFragment = new AddToDiscussFragment();
        mFragmentList.add(mAddToDiscussFragment);

        mAdapter = new GroupAddToViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);

        //界面辅助信息
        mTvList = new ArrayList<>();
        mViewList = new ArrayList<>();
        mTvList.add(mMyTv);
        mTvList.add(mDiscussTv);
        mViewList.add(mMyView);
        mViewList.add(mDiscussView);
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing chosen in either tab only shows a toast; if both report a selection, the
                // personal group is used.
                if (mAddToDiscussFragment.mOldPosition == -1 && mAddToMyGroupFragment.mOldPosition == -1){
                    MyConfig.makeToast("请选择群组");
                }else {
                    if (mAddToMyGroupFragment.mOldPosition != -1){
                        // Each row map carries its "Group_ID" as a String, read at the fragment's
                        // selected index.
                        mGroupId = (String) mAddToMyGroupFragment.mList.get(mAddToMyGroupFragment.mOldPosition).get("Group_ID");
                        mKind = "my";
                    }else if (mAddToDiscussFragment.mOldPosition != -1){
                        mGroupId = (String) mAddToDiscussFragment.mList.get(mAddToDiscussFragment.mOldPosition).get("Group_ID");
                        mKind = "discuss";
                    }

                    sendRequest(mGroupId);
                }
            }
        });

        mMyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab taps restyle the header and move the pager; setSelection ignores a tap on
                // the tab already highlighted.
                setSelection(0);
                mViewPager.setCurrentItem(0);
            }
        });

        mDiscussLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(1);
                mViewPager.setCurrentItem(1);
            }
        });

        // Cross-wired: a first click in the personal tab clears the discussion selection (argument
        // 1) and the discussion tab clears the personal one (argument 0), so the new choice is not
        // mixed with an older one in the other tab.
        mAddToMyGroupFragment.setOnFirstClickListener(new AddToMyGroupFragment.OnFirstClickListener() {
            @Override
            public void onClick() {
                //切换数据的状态flag
                changeFragmentState(1);
            }
        });
        mAddToDiscussFragment.setOnFirstClickListener(new AddToDiscussFragment.OnFirstClickListener() {
            @Override
            public void onClick() {
                //切换数据的状态flag
                changeFragmentState(0);
            }
        });
    }

    /**
     * 改变样式
     * @param position 动态改变的位置
     */
    private void setSelection(int position) {
        // Colours the new tab and its underline, resets the old one, then records the new index; a
        // repeat tap on the current tab does nothing.
        if (position != mOldPosition){
            mTvList.get(position).setTextColor(MyConfig.BLUE_WHITE);
            mViewList.get(position).setBackgroundColor(MyConfig.BLUE_WHITE);
            mTvList.get(mOldPosition).setTextColor(MyConfig.BLACK);
            mViewList.get(mOldPosition).setBackgroundColor(MyConfig.WHITE);

            mOldPosition = position;
        }
    }

    /**
     * 清除指定界面中已选中数据的状态
     * @param position 0为个人群组界面，其他为讨论组界面
     */
    private void changeFragmentState(int position){
        // Unmarks the stored row by setting its "state" to false, resets the index to -1 and
        // refreshes that fragment's adapter so the mark disappears; with nothing selected it does
        // nothing.
        if (position == 0){
            if (mAddToMyGroupFragment.mOldPosition != -1){
                mAddToMyGroupFragment.mList.get(mAddToMyGroupFragment.mOldPosition).put("state",false);
                mAddToMyGroupFragment.mOldPosition = -1;
                mAddToMyGroupFragment.mAdapter.notifyDataSetChanged();
            }
        }else {
            if (mAddToDiscussFragment.mOldPosition != -1){
                mAddToDiscussFragment.mList.get(mAddToDiscussFragment.mOldPosition).put("state",false);
                mAddToDiscussFragment.mOldPosition = -1;
                mAddToDiscussFragment.mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 发送网络请求添加人到群
     * @param groupId 群组Id
     */
    private void sendRequest(String groupId) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String string) {
                try {
                    // Reads Jaltelor.EID from the reply: "0" means added, any other value is
                    // reported as the member already existing, and malformed JSON is only logged.
                    JSONObject jsonObject = new JSONObject(string);
                    JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
                    String eid = jaltelor.getString("EID");
                    //添加成功则返回结果
                    if (eid.equals("0")) {
                        // The launching intent is reused as the result, so its "extra" bundle goes
                        // back too; the top-level "Kind" is what GroupActivity.onActivityResult
                        // reads before falling back to "extra".
                        Intent intent = getIntent();
                        intent.putExtra("Kind",mKind);
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        MyConfig.makeToast("添加失败，成员已存在");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Sends the session's user and session ids with the chosen group and the person's id and
        // name; the subscriber above handles the reply.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().addGroupUser(MyConfig.USER_ID, MyConfig.SESSION_ID, groupId, mId, mName);
        mHttpMethods.doSubscribe(observable,mySubscriber);
    }

}
