/*
 * Shows one department's sign records for a single day and lets the user step backward and forward
 * by day. initData reads the department bean and an optional starting Calendar from the arguments,
 * keeps that starting day as the latest one allowed, and requests it. Every day change goes
 * through getDateText, which relabels the header and calls sendRequest. Cached data and fresh
 * replies both pass through handleResponse, which refills the list backing DaySignRecordAdapter.
 * Tapping a record opens StaffSignDetailActivity for that person and date.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.sign.record.presenter.DaySignRecordAdapter;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Description:部门签到记录日统计
 */

public class DaySignRecordFragment extends BaseSignRecordFragment {
    private ImageView mPreIv;
    private ImageView mNextIv;
    private TextView mMonthTv;
    private ListView mListView;
    private List<SignDayRecordBean> mDayRecordBeanList;
    private DaySignRecordAdapter mAdapter;
    private View mHeaderView;
    /**
     * Parcelable argument "bean"; its Organization_ID selects the department for every request.
     */
    private SignDepartBean mSignDepartBean;
    private HttpMethods mHttpMethods;
    /**
     * Day currently shown; the arrow buttons move it in place.
     */
    private Calendar mCalendar;
    /**
     * The starting day's fields, kept as the upper bound for the next button.
     */
    private int currentDay;
    private int currentMonth;
    private int currentYear;


    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_day_sign_record, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        // Inflated with the list as parent for its layout params but not attached; initData adds
        // it as a list header.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_day_sign_record, mListView, false);
        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);
        mMonthTv = (TextView) mHeaderView.findViewById(R.id.tv_month);
    }

    @Override
    public void initData() {
        // 初始化下一个按钮不可点击
        mNextIv.setEnabled(false);
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
        // Required argument; sendRequest dereferences it.
        mSignDepartBean = getArguments().getParcelable("bean");
        mDayRecordBeanList = new ArrayList<>();
        mAdapter = new DaySignRecordAdapter(mDayRecordBeanList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.addHeaderView(mHeaderView);
        // Without a "calendar" argument the fragment starts on the current day.
        if (getArguments().containsKey("calendar")) {
            mCalendar = (Calendar) getArguments().getSerializable("calendar");
            LogUtils.e("考勤跳外出统计------DaySignRecordFragment-------" + mCalendar.toString());
        } else {
            mCalendar = Calendar.getInstance();
        }
        mHttpMethods = HttpMethods.getInstance();
        currentDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        currentMonth = mCalendar.get(Calendar.MONTH);
        currentYear = mCalendar.get(Calendar.YEAR);
        // Sets the first label and sends the first request.
        getDateText();
    }

    @Override
    protected void initEvent() {
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);
                // Adding to DAY_OF_YEAR rolls across month and year edges, so going back from the
                // 1st of January gives the 31st of December of the year before.
                mCalendar.add(Calendar.DAY_OF_YEAR, -1);
                getDateText();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must match. Since next is only enabled after stepping back,
                // forward steps stop at the starting day at the latest.
                mCalendar.add(Calendar.DAY_OF_YEAR, 1);
                // 回到初始日期时禁止继续往后翻
                if (mCalendar.get(Calendar.DAY_OF_MONTH) == currentDay
                        && mCalendar.get(Calendar.MONTH) == currentMonth
                        && mCalendar.get(Calendar.YEAR) == currentYear) {
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                    getDateText();
                } else {
                    getDateText();
                }
            }
        });
        mAdapter.setOnItemClickListener(new DaySignRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SignDayRecordBean.SignBean bean, int headerId) {
                Intent intent = new Intent(getContext(), StaffSignDetailActivity.class);
                intent.putExtra("id", bean.getOutUser_ID());
                // The adapter's headerId is passed under the "userId" extra, and OutUser_ID under
                // "id".
                intent.putExtra("userId", headerId);
                intent.putExtra("chooseDate", DataTransform.transform(bean.getBeginDate()));
                startActivity(intent);
            }
        });
    }

    private void getDateText() {
        // Calendar.MONTH counts from 0, so January (0) is shown as "1月".
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        mMonthTv.setText(month + "月" + day + "日");
        // Each relabel also issues a request for the new day.
        sendRequest();
    }

    private void sendRequest() {
        int year = mCalendar.get(Calendar.YEAR);
        // Month is sent 1-based, matching the label.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        Uri.Builder builder = new Uri.Builder();
        // The URL string is only the CacheSubscriber key; the service call below sends the
        // parameters itself.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListByOrgDay");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Organization_ID", mSignDepartBean.getOrganization_ID() + "");
        builder.appendQueryParameter("Year", year + "");
        builder.appendQueryParameter("Month", month + "");
        builder.appendQueryParameter("Day", day + "");
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cacheData) {
                handleResponse(cacheData);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getDepartDaySignList(
                        MyConfig.USER_ID,
                        MyConfig.SESSION_ID,
                        MyConfig.UNIT_ID,
                        mSignDepartBean.getOrganization_ID(),
                        year,
                        month,
                        day
                );
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String response) {
        // Clearing first means a failed parse leaves the list empty rather than showing the
        // previous request's records. It also means a fresh reply after cached data replaces the
        // list instead of appending to it.
        mDayRecordBeanList.clear();
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            JudgeIsJsonArray.judge(jsonObject, "Receiver", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    SignDayRecordBean dayRecordBean = gson.fromJson(jsonObject.toString(), SignDayRecordBean.class);
                    mDayRecordBeanList.add(dayRecordBean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on success and failure alike, so the list always reflects the current contents.
        mAdapter.notifyDataSetChanged();
    }

}
