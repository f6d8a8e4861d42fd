/*
 * Shows one staff member's sign-in records for one month, with arrows to step between months.
 * initData reads the user id and name from the Intent, sets the shared mCalendar to today and
 * calls getMonthText. getMonthText labels the month and calls sendRequest, and each arrow click
 * moves mCalendar and calls it again. Cached and fresh replies both go to handleResponse, which
 * rebuilds the per-day groups in the list the adapter displays. Tapping a record opens
 * StaffSignDetailActivity for that record's day.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.StaffSignRecordBean;
import com.jaltelor.imc.sign.record.model.StaffSignRecordClassifyBean;
import com.jaltelor.imc.sign.record.presenter.StaffSignRecordAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class StaffSignRecordActivity extends BaseActivity {
    private HttpMethods mHttpMethods;
    private TextView mTitleTv, mMonthTv;
    private ImageView mPreIv, mNextIv;
    private ListView mListView;
    private LinearLayout mReturnLl;
    private View mHeaderView;
    private int mUserId;
    /**
     * Day groups the adapter displays; it is the same list object the adapter was given, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<StaffSignRecordClassifyBean> mClassifyBeanList;
    private StaffSignRecordAdapter mAdapter;
    /**
     * Month being viewed; the arrows move it, and getMonthText reads year and month from it.
     */
    private Calendar mCalendar;
    /**
     * Today's month as 1 to 12, the upper limit for the next arrow.
     */
    private int currentMonth;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_staff_sign_record);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mListView = (ListView) findViewById(R.id.listView);
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_staff_sign_record, mListView, false);
        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);
        mMonthTv = (TextView) mHeaderView.findViewById(R.id.tv_month);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        // The screen opens on the current month, so no later month can be chosen yet.
        mNextIv.setEnabled(false);
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
        mClassifyBeanList = new ArrayList<>();
        mHttpMethods = HttpMethods.getInstance();
        // Falls back to 0 when no "id" extra was passed.
        mUserId = getIntent().getIntExtra("id", 0);
        mTitleTv.setText(getIntent().getStringExtra("userName") + "签到记录");
        mAdapter = new StaffSignRecordAdapter(mClassifyBeanList);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeaderView);
        mCalendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the 1 to 12 value used by both the label
        // and the request.
        currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        getMonthText();
    }

    private void getMonthText() {
        int month = mCalendar.get(Calendar.MONTH) + 1;
        mMonthTv.setText(month + "月");
        sendRequest(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add carries into the year, so stepping back from month 1 lands on month
                // 12 of the year before.
                mCalendar.add(Calendar.MONTH, - 1);
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);
                getMonthText();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.MONTH, 1);
                // Greys the arrow once the viewed month is today's month in today's year; for
                // example, in month 5, two steps back to 3 and two steps forward reach 5 again and
                // disable it.
                if (mCalendar.get(Calendar.MONTH) + 1 == currentMonth
                        && mCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                }
                getMonthText();
            }
        });
        mAdapter.setOnItemClickListener(new StaffSignRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StaffSignRecordBean item) {
                Intent intent = new Intent(StaffSignRecordActivity.this, StaffSignDetailActivity.class);
                intent.putExtra("id", item.getOutUser_ID());
                intent.putExtra("userId", mUserId);
                intent.putExtra("chooseDate", DataTransform.transform(item.getSubmitDate()));
                startActivity(intent);
            }
        });
    }

    private void sendRequest(int year, int month) {
        Uri.Builder builder = new Uri.Builder();
        // The full URL with query parameters is built only for CacheSubscriber; the request itself
        // goes through the sign service with the same user, unit, year and month.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListMonthOrgUser");
        builder.appendQueryParameter("User_ID", "" + mUserId);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Year", "" + year);
        builder.appendQueryParameter("Month", "" + month);
        CacheSubscriber extendsSubscriber = new CacheSubscriber(builder.toString()) {
            // Cached and fresh replies take the same path, and handleResponse clears the list
            // first, so a later reply replaces an earlier one instead of adding to it.
            @Override
            protected void getCache(String s) {
                handleResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                handleResponse(s);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService().getOrgUserMonthSignList(MyConfig.SESSION_ID,
                MyConfig.USER_ID, mUserId, MyConfig.UNIT_ID, year, month);
        mHttpMethods.doSubscribe(observable, extendsSubscriber);
    }

    private void handleResponse(String s) {
        // Clearing first means a reply that fails to parse leaves an empty list on screen.
        mClassifyBeanList.clear();
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            final List<StaffSignRecordBean> list = new ArrayList<>();
            // Each JSON object the helper hands back under "Sign" is mapped to a record by Gson,
            // keeping reply order.
            JudgeIsJsonArray.judge(jaltelor, "Sign", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    StaffSignRecordBean staffSignRecordBean = gson.fromJson(jsonObject.toString(),
                            StaffSignRecordBean.class);
                    list.add(staffSignRecordBean);
                }
            });
            int size = list.size();
            StaffSignRecordClassifyBean currentBean = new StaffSignRecordClassifyBean();
            // Groups neighbouring records by the part of SubmitDate before the first space. For
            // example, dates "d1 08:00", "d1 17:00", "d2 09:00" give two groups, of two and one.
            // Only adjacent records merge, so a day that reappears later in the reply starts a new
            // group.
            for (int i = 0; i < size; i ++) {
                StaffSignRecordBean bean = list.get(i);
                if (i == 0) {
                    currentBean.add(bean);
                    // A group's date comes from its first record, and later records are compared
                    // against it.
                    currentBean.setDateAndTime(bean.getSubmitDate());
                    mClassifyBeanList.add(currentBean);
                } else {
                    if (currentBean.getDateAndTime().split(" ")[0].equals(bean.getSubmitDate().split(" ")[0])) {
                        currentBean.add(bean);
                    } else {
                        currentBean = new StaffSignRecordClassifyBean();
                        currentBean.add(bean);
                        currentBean.setDateAndTime(bean.getSubmitDate());
                        mClassifyBeanList.add(currentBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a parse failure too, so the emptied list is redrawn.
        mAdapter.notifyDataSetChanged();
    }
}
