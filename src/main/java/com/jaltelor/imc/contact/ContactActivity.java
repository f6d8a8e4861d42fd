/*
 * Builds the contacts screen with three tabs over a ViewPager: unit, department and local
 * contacts. initData fetches the user's departments, and handleResponse then issues one child
 * request per department. Each child reply appends its Dept names to mNetContactBeanList and
 * decides whether the department tab is shown. initFragment rebuilds the tab views, fragments and
 * adapter from isShow. It runs after every child reply and on each error path, so it can run
 * several times for one screen. Tab taps and page swipes both go through changeTextViewState to
 * keep one tab highlighted.
 */
package com.jaltelor.imc.contact;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.contact.model.NetContactBean;
import com.jaltelor.imc.contact.presenter.ContactViewPagerAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ContactActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private LinearLayout mReturnLl;
    private LinearLayout mTitleLl;
    private TextView mDepartmentInfoTv;
    private TextView mUnitInfoTv;
    private TextView mPhoneInfoTv;
    private Button mSearchBtn;
    private HttpMethods mHttpMethods;
    private List<NetContactBean> mNetContactBeanList;
    private List<Map<String, Object>> mDepartmentList;

    private boolean isShow;//是否显示部门信息
    private ContactViewPagerAdapter mAdapter;
    private List<Fragment> mFragmentList;
    private List<TextView> mTextViewList;
    /**
     * Index of the highlighted tab, compared against in changeTextViewState.
     */
    private int oldPosition = 0;
    /**
     * Set once cached department data has been delivered; while it is true, both error handlers
     * skip the error toast and the fallback layout.
     */
    private boolean isCache = false;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_phone);
    }

    @Override
    protected void initFindView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSearchBtn = (Button) findViewById(R.id.btn_search);
    }

    @Override
    public void initData() {
        mHttpMethods = HttpMethods.getInstance();
        mDepartmentList = new ArrayList<>();
        mNetContactBeanList = new ArrayList<>();
        sendRequest();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        // The built URL string is only handed to CacheSubscriber; the request itself goes through
        // getDepartmentInfo, which also takes the session ID.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGAddress/InterfaceJson.asmx/Dept_GetListByUserID");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                // Recorded before handling, so a later network failure leaves the cached result on
                // screen instead of toasting and rebuilding the tabs.
                isCache = true;
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isCache) {
                    MyConfig.makeToast("网络出错！");
                    // With nothing to show, the fallback still builds the tabs, with the
                    // department tab visible.
                    isShow = true;
                    initFragment();
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().
                getDepartmentInfo(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String response) {
        // Cleared first so each call starts from an empty department list instead of adding to an
        // earlier one.
        mDepartmentList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject object = jsonObject.getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(object, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject item) throws JSONException {
                    Map<String, Object> map = new HashMap<>();
                    // Both ID and name are stored, but only Organization_ID is read back below to
                    // drive the child requests.
                    map.put("Organization_ID", item.getString("Organization_ID"));
                    map.put("OrganizationName", item.getString("OrganizationName"));
                    mDepartmentList.add(map);
                }
            });
        } catch (JSONException e) {
            MyConfig.makeToast("数据解析错误！");
            isShow = true;
            initFragment();
        }
        // Emptied once here; every child reply appends to it, so it ends up holding the Dept
        // entries of all departments together.
        mNetContactBeanList.clear();
        int size = mDepartmentList.size();
        // One request per department; when parsing succeeds with no departments, no child request
        // runs and initFragment is not reached from here.
        for (int i = 0; i < size; i++) {
            String id = (String) mDepartmentList.get(i).get("Organization_ID");
            sendChildRequest(id);
        }
    }

    private void sendChildRequest(final String id) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGAddress/InterfaceJson.asmx/Address_GetXD");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Org_ID", id);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        // Uses the same isCache flag as the department request, so cached department data also
        // silences errors from the child requests.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleChildResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleChildResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isCache) {
                    MyConfig.makeToast("网络出错！");
                    isShow = true;
                    initFragment();
                }
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().
                getDepartmentPersonInfo(MyConfig.SESSION_ID, MyConfig.USER_ID, id, MyConfig.UNIT_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleChildResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject object = jsonObject.getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(object, "Dept", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject item) throws JSONException {
                    // Only the Name field of each item is kept.
                    String name = item.getString("Name");
                    NetContactBean netContactBean = new NetContactBean();
                    netContactBean.setName(name);
                    mNetContactBeanList.add(netContactBean);
                }
            });

        } catch (JSONException e) {
            MyConfig.makeToast("数据解析错误！");
            isShow = true;
            initFragment();
        }
        // Recomputed after every child reply from the combined list. For two departments where the
        // first reply has no Dept entries and the second has two, the tabs are built first without
        // the department tab and then with it.
        isShow = mNetContactBeanList.size() > 0;
        initFragment();
    }

    private void initFragment() {
        // Everything below is rebuilt on each call, including a new list of the three header text
        // views and their click listeners.
        mTextViewList = new ArrayList<>();
        mTitleLl = (LinearLayout) findViewById(R.id.title_ll);
        mDepartmentInfoTv = (TextView) findViewById(R.id.tv_department);
        mUnitInfoTv = (TextView) findViewById(R.id.tv_unit);
        mPhoneInfoTv = (TextView) findViewById(R.id.tv_phone);
        // Only the department header is hidden; its fragment is still added to the pager below.
        mDepartmentInfoTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            // The department and phone headers get the dp_65 width only when all three headers are
            // visible.
            mDepartmentInfoTv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_65);
            mPhoneInfoTv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.dp_65);
        }
        // The list order must match the fragment order below, since a header's index is used as
        // the pager item.
        mTextViewList.add(mUnitInfoTv);
        mTextViewList.add(mDepartmentInfoTv);
        mTextViewList.add(mPhoneInfoTv);
        for (int i = 0; i < mTextViewList.size(); i++) {
            final int position = i;
            mTextViewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeTextViewState(position);
                    mViewPager.setCurrentItem(position, false);
                }
            });
        }

        mFragmentList = new ArrayList<>();
        UnitContactFragment unitContactFragment = new UnitContactFragment();
        mFragmentList.add(unitContactFragment);
        DepartmentContactFragment departmentContactFragment = new DepartmentContactFragment();
        mFragmentList.add(departmentContactFragment);
        LocalContactFragment localContactFragment = new LocalContactFragment();
        mFragmentList.add(localContactFragment);
        mAdapter = new ContactViewPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(isShow ? 3 : 2);
        mViewPager.addOnPageChangeListener(this);
        mTextViewList.get(0).setSelected(true);
        mViewPager.setCurrentItem(0, false);
    }

    @Override
    protected void initEvent() {
        mSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ContactActivity.this, SearchContactActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        changeTextViewState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void changeTextViewState(int position) {
        // Equal positions are skipped so that selecting a tab again never deselects it.
        if (oldPosition != position) {
            mTextViewList.get(position).setSelected(true);
            mTextViewList.get(oldPosition).setSelected(false);
            oldPosition = position;
        }
    }
}
