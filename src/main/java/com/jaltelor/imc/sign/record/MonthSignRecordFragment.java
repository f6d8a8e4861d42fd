/*
 * Month tab of the department record screen. It lists each member's monthly sign counts for the
 * department passed as "bean", starting at the month of the "calendar" argument or of today.
 * Arrows in the list header step the month back or forward and request it again, and the forward
 * arrow is disabled whenever the shown month number equals the starting one. Three header columns
 * sort the loaded rows by count time, unit or day, alternating direction. Tapping a row opens
 * StaffSignRecordActivity for that user unless its count time is zero. initEvent reads the bean
 * and calendar set in initData.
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
import com.jaltelor.imc.sign.record.model.DepartMonthBean;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.sign.record.presenter.MonthSignRecordAdapter;
import com.jaltelor.imc.util.interfaces.OnItemClickListener;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MonthSignRecordFragment extends BaseSignRecordFragment {
    private LinearLayout mTimesLl, mUnitLl, mDayLl;
    private View mHeaderView;
    private ListView mListView;
    private ImageView mPreIv, mNextIv;
    private TextView mMonthTv;
    private MonthSignRecordAdapter mAdapter;
    private List<DepartMonthBean> mMonthBeanList;
    private HttpMethods mHttpMethods;
    private SignDepartBean mSignDepartBean;
    private Calendar mCalendar;
    /**
     * Month number, 1 to 12, of the starting calendar. It is the limit the forward arrow checks.
     */
    private int currentMonth;
    /**
     * Per-column sort direction. false means the next tap on that column sorts ascending.
     */
    private boolean isLargeDay=false,isLargeTime=false,isLargeUnit=false;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_month_sign_record, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        // The header holds the month label, the arrows and the sort columns, and is added as the
        // ListView's first row.
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_month_sign_record, mListView, false);
        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);
        mMonthTv = (TextView) mHeaderView.findViewById(R.id.tv_month);
        mTimesLl = (LinearLayout) mHeaderView.findViewById(R.id.ll_times);
        mUnitLl = (LinearLayout) mHeaderView.findViewById(R.id.ll_unit);
        mDayLl = (LinearLayout) mHeaderView.findViewById(R.id.ll_day);
    }

    @Override
    public void initData() {
        // The starting month is the upper limit, so the forward arrow begins disabled and grayed
        // out.
        mNextIv.setEnabled(false);
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
        mSignDepartBean = getArguments().getParcelable("bean");
        mMonthBeanList = new ArrayList<>();
        mAdapter = new MonthSignRecordAdapter(mMonthBeanList);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeaderView);
        // mCalendar is stepped in place by the arrows, so it holds the shown month from here on.
        if (getArguments().containsKey("calendar")) {
            mCalendar = (Calendar) getArguments().getSerializable("calendar");
            LogUtils.e("考勤跳外出统计------MonthSignRecordFragment-------" + mCalendar.toString());
        } else {
            mCalendar = Calendar.getInstance();
        }
        // Calendar.MONTH counts from 0, so 1 is added: a MONTH value of 2 gives 3.
        currentMonth = mCalendar.get(Calendar.MONTH) + 1;
        getMonthText();
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    protected void initEvent() {
        // Loads the starting month as soon as events are wired.
        sendRequest(mSignDepartBean.getOrganization_ID(), mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add also moves the year, so stepping back from January gives December
                // of the year before and the request's Year changes too.
                mCalendar.add(Calendar.MONTH, -1);
                // Any step back leaves a later month to return to, so forward is re-enabled.
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);
                getMonthText();
                sendRequest(mSignDepartBean.getOrganization_ID(), mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.MONTH, 1);
                // After stepping forward, reaching the starting month number disables the arrow
                // again.
                if (mCalendar.get(Calendar.MONTH) + 1 == currentMonth) {
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                }
                getMonthText();
                sendRequest(mSignDepartBean.getOrganization_ID(), mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(), StaffSignRecordActivity.class);
                DepartMonthBean bean = mMonthBeanList.get(position);
                // Rows with zero count time have nothing to show, so a toast is shown and nothing
                // is opened.
                if (bean.getCountTime()==0){
                    MyConfig.makeToast("暂无记录");
                    return;
                }
                // StaffSignRecordActivity receives the user's id and name under "id" and
                // "userName".
                intent.putExtra("id", bean.getUser_ID());
                intent.putExtra("userName", bean.getUserName());
                startActivity(intent);
            }
        });
        mTimesLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sorts ascending, the next descending, alternating from then on.
                // Both comparators here order by getCountTime.
                if (isLargeTime)
                    Collections.sort(mMonthBeanList, new LargeComparator());
                else
                    Collections.sort(mMonthBeanList, new SmallComparator());
                isLargeTime=!isLargeTime;
                mAdapter.notifyDataSetChanged();
            }
        });
        mUnitLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same alternation as the count-time column, using the getCountUnit comparators.
                if (isLargeUnit)
                    Collections.sort(mMonthBeanList, new UnitLargeComparator());
                else
                    Collections.sort(mMonthBeanList, new UnitSmallComparator());
                isLargeUnit=!isLargeUnit;
                mAdapter.notifyDataSetChanged();
            }
        });
        mDayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same alternation, using the getCountDay comparators.
                if (isLargeDay)
                    Collections.sort(mMonthBeanList, new DayLargeComparator());
                else
                    Collections.sort(mMonthBeanList, new DaySmallComparator());
                isLargeDay=!isLargeDay;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置月份文本
     */
    private void getMonthText() {
        // Label for the shown month. A MONTH value of 11 is shown as 12 followed by the month
        // suffix.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        mMonthTv.setText(month + "月");
    }

    /**
     * Requests one department's sign summary for the given year and 1-based month.
     */
    private void sendRequest(int organizationId, int year, int month) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListByOrgMonth");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Organization_ID", "" + organizationId);
        builder.appendQueryParameter("Year", "" + year);
        builder.appendQueryParameter("Month", "" + month);
        // The URL string is only the key handed to CacheSubscriber. The query itself goes through
        // getDepartMonthSignList with the same ids, year and month.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String s) {
                handleResponse(s);
            }

            @Override
            protected void onResponse(String s) {
                handleResponse(s);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService().getDepartMonthSignList(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID, organizationId, year, month);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String s) {
        // New data replaces the old rows in reply order. The sort toggles keep their values, so
        // the next tap continues the alternation.
        mMonthBeanList.clear();
        try {
            JSONObject object = new JSONObject(s);
            JSONObject jsonObject = object.getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            // Each object under "R" in "Jaltelor" becomes one row bean.
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    DepartMonthBean bean = gson.fromJson(object.toString(), DepartMonthBean.class);
                    mMonthBeanList.add(bean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Outside the try, so the list is refreshed even when parsing fails, showing whatever rows
        // were added before the error.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Ascending by getCountTime. It returns only -1, 0 or 1, with ties kept as 0.
     */
    class SmallComparator implements Comparator<DepartMonthBean> {
        @Override
        public int compare(DepartMonthBean o1, DepartMonthBean o2) {
            return o1.getCountTime() > o2.getCountTime() ? 1 : (o1.getCountTime() < o2.getCountTime() ? -1 : 0);
        }
    }

    /**
     * Reverse of SmallComparator: larger getCountTime comes first.
     */
    class LargeComparator implements Comparator<DepartMonthBean> {
        @Override
        public int compare(DepartMonthBean o1, DepartMonthBean o2) {
            return o1.getCountTime() > o2.getCountTime() ? -1 : (o1.getCountTime() < o2.getCountTime() ? 1 : 0);
        }
    }

    /**
     * Ascending by getCountUnit, with equal values compared as 0.
     */
    class UnitSmallComparator implements Comparator<DepartMonthBean> {
        @Override
        public int compare(DepartMonthBean o1, DepartMonthBean o2) {
            return o1.getCountUnit() > o2.getCountUnit() ? 1 : (o1.getCountUnit() < o2.getCountUnit() ? -1 : 0);
        }
    }

    /**
     * Descending by getCountUnit: the larger value sorts first.
     */
    class UnitLargeComparator implements Comparator<DepartMonthBean> {
        @Override
        public int compare(DepartMonthBean o1, DepartMonthBean o2) {
            return o1.getCountUnit() > o2.getCountUnit() ? -1 : (o1.getCountUnit() < o2.getCountUnit() ? 1 : 0);
        }
    }

    /**
     * Ascending by getCountDay, with equal values compared as 0.
     */
    class DaySmallComparator implements Comparator<DepartMonthBean> {
        @Override
        public int compare(DepartMonthBean o1, DepartMonthBean o2) {
            return o1.getCountDay() > o2.getCountDay() ? 1 : (o1.getCountDay() < o2.getCountDay() ? -1 : 0);
        }
    }

    /**
     * Descending by getCountDay: the larger value sorts first.
     */
    class DayLargeComparator implements Comparator<DepartMonthBean> {
        @Override
        public int compare(DepartMonthBean o1, DepartMonthBean o2) {
            return o1.getCountDay() > o2.getCountDay() ? -1 : (o1.getCountDay() < o2.getCountDay() ? 1 : 0);
        }
    }
}
