/*
 * Shows one department's sign-out records for a single Monday-to-Sunday week in a list. The list
 * header carries the week label, seven day cells and previous/next arrows. initData fixes the
 * starting week and builds the header, then initEvent sends the first request and wires the
 * clicks. Each arrow moves mCalendar by one week and requests again. sendRequest derives that
 * week's Monday and Sunday from mCalendar, and handleResponse refills mWeekBeanList in place and
 * redraws the header dates; the next arrow is disabled whenever the shown week's number equals the
 * number of the week first opened.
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
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.sign.record.model.DepartWeekBean;
import com.jaltelor.imc.sign.record.model.SignDepartBean;
import com.jaltelor.imc.sign.record.presenter.WeekSignRecordAdapter;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 单位考勤统计-本单位每周考勤记录统计
 */
public class WeekSignRecordFragment extends BaseSignRecordFragment {
    private TextView mWeekTv;
    private ImageView mPreIv;
    private ImageView mNextIv;
    private ImageView mOpenIv;
    private ListView mListView;
    private View mHeaderView;
    /**
     * Marks the shown week. getWeekAndDate leaves it on that week's Sunday, and sendRequest
     * restores whatever day it held before, so moving by whole weeks keeps the Monday-first
     * alignment.
     */
    private Calendar mCalendar;
    private SimpleDateFormat mDateFormat;
    private TextView[] mWeekTextViews;
    /**
     * Chinese labels for Monday to Sunday, in the same order as the header cells.
     */
    private String[] mWeekTexts = {"一", "二", "三", "四", "五", "六", "日"};
    private TextView[] mDateTextViews;
    /**
     * The same list instance is held by mAdapter and sent to the landscape screen. handleResponse
     * clears and refills it rather than replacing it, so the adapter keeps seeing the current
     * rows.
     */
    private List<DepartWeekBean> mWeekBeanList;
    private WeekSignRecordAdapter mAdapter;
    private HttpMethods mHttpMethods;
    private SignDepartBean mSignDepartBean;
    /**
     * The digits of the opening week's label, or 0 if the label had none; the next arrow stops
     * when the week number comes back to this value.
     */
    private int currentWeek;


    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_week_sign_record, null, false);
    }

    @Override
    protected void initFindViewById(View view) {
        mListView = (ListView) view.findViewById(R.id.listView);
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_week_sign_record, mListView, false);
        mWeekTv = (TextView) mHeaderView.findViewById(R.id.tv_week);
        mPreIv = (ImageView) mHeaderView.findViewById(R.id.iv_pre);
        mNextIv = (ImageView) mHeaderView.findViewById(R.id.iv_next);
        mOpenIv = (ImageView) view.findViewById(R.id.iv_open);
    }

    @Override
    public void initData() {
        // The screen opens on the latest week it allows, so moving forward stays blocked until the
        // previous arrow has been used.
        mNextIv.setEnabled(false);
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
        // A caller may pass the week to open on; without it the current date is used.
        if (getArguments().containsKey("calendar")) {
            mCalendar = (Calendar) getArguments().getSerializable("calendar");
            LogUtils.e("考勤跳外出统计------WeekSignRecordFragment-------" + mCalendar.toString());
        } else {
            mCalendar = Calendar.getInstance();
        }
        // With Monday as the first day, the DAY_OF_WEEK sets in getWeekAndDate and sendRequest
        // resolve to Monday through Sunday of the same week, even when the held date is a Sunday.
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        String str = ScheduleFlag.getWeekStr(mCalendar.getTime());

        try {
            // A label with no digits makes getNumber throw, and currentWeek falls back to 0.
            currentWeek = getNumber(str);
        } catch (NumberFormatException e) {
            currentWeek = 0;
        }
        mWeekTv.setText(str);
        mWeekBeanList = new ArrayList<>();
        mAdapter = new WeekSignRecordAdapter(mWeekBeanList);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(mHeaderView);
        // Both arrays must exist before initHeaderView stores the seven cells' TextViews in them.
        mWeekTextViews = new TextView[7];
        mDateTextViews = new TextView[7];
        initHeaderView();

        // These three are set after the header is built but before initEvent, whose first
        // sendRequest needs all of them.
        mHttpMethods = HttpMethods.getInstance();
        mSignDepartBean = getArguments().getParcelable("bean");
        mDateFormat = MyDateFormat.getDateFormat();
    }

    /**
     * 正则匹配数据
     */
    public int getNumber(String lineText) {
        // Every non-digit is removed and the rest is parsed. For example, "第12周" gives 12, but
        // digits from separate numbers run together. A string with no digits leaves "", which
        // makes parseInt throw NumberFormatException.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(lineText);
        return Integer.parseInt(m.replaceAll("").trim());

    }

    @Override
    protected void initEvent() {
        // The first load runs here, once initData has set mSignDepartBean, mHttpMethods and
        // mDateFormat.
        sendRequest();
        mAdapter.setOnItemClickListener(new WeekSignRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DepartWeekBean.SignBean item, int userId) {
                Intent intent = new Intent(getContext(), StaffSignDetailActivity.class);
                intent.putExtra("id", item.getOutUser_ID());    //签到记录id
                intent.putExtra("userId", userId);    //id
                intent.putExtra("chooseDate", DataTransform.transform(item.getSubmitDate()));
                startActivity(intent);
            }
        });
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After stepping back there is always a later week to return to, so the next arrow
                // is re-enabled.
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);
                mCalendar.add(Calendar.WEEK_OF_YEAR, -1);   //当前周往前移一周
                mWeekTv.setText(ScheduleFlag.getWeekStr(mCalendar.getTime()));
                sendRequest();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.WEEK_OF_YEAR, 1);   //当前周往后移一周
                String str = ScheduleFlag.getWeekStr(mCalendar.getTime());

                // The week stays 0 when the label can't be parsed, which matches currentWeek only
                // if that also fell back to 0.
                int week = 0;
                try {
                    week = getNumber(str);
                } catch (NumberFormatException e) {

                }

                // Coming back to the opening week's number greys out and disables the arrow again.
                if (week == currentWeek) {
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                }

                mWeekTv.setText(str);
                sendRequest();
            }
        });
        mOpenIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WeekSignRecordLandscapeActivity.class);
                // The loaded list and the calendar go into the intent, so the landscape screen
                // shows the current week without its own request.
                intent.putExtra("list", (Serializable) mWeekBeanList);
                intent.putExtra("calendar", mCalendar);
                startActivity(intent);
            }
        });
    }

    private void initHeaderView() {
        LinearLayout linearLayout = (LinearLayout) mHeaderView.findViewById(R.id.ll_week);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Each of the seven day cells is followed by a column divider, so the row gets fourteen
        // children in this order.
        for (int i = 0; i < 7; i++) {
            View view = layoutInflater.inflate(R.layout.item_week_sgin_record_header, linearLayout, false);
            linearLayout.addView(view);
            View line = layoutInflater.inflate(R.layout.view_line_column, linearLayout, false);
            linearLayout.addView(line);
            mWeekTextViews[i] = ((TextView) view.findViewById(R.id.tv_week));
            mDateTextViews[i] = ((TextView) view.findViewById(R.id.tv_date));
        }
        getWeekAndDate();
    }

    private void getWeekAndDate() {
        for (int i = 0; i < mWeekTextViews.length; i++) {
            mWeekTextViews[i].setText(mWeekTexts[i]);
            // For i from 0 to 6 this sets 2 (Monday) up to 8, which resolves to the Sunday closing
            // this Monday-first week. The calendar is left on that Sunday.
            mCalendar.set(Calendar.DAY_OF_WEEK, i + 2);
            // The label is the month, made 1-based, then a dash and the day of the month.
            mDateTextViews[i].setText((mCalendar.get(Calendar.MONTH) + 1) + "-" + mCalendar.get(Calendar.DATE));
        }

    }

    private void sendRequest() {
        // Year and Month come from whatever day mCalendar holds; after getWeekAndDate has run,
        // that is the week's Sunday.
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        // The day is saved here so the Monday and Sunday probes below leave the shown week
        // unchanged.
        Date date = mCalendar.getTime();
        mCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String begin = mDateFormat.format(mCalendar.getTime());
        // Six days after Monday is the week's Sunday. If mCalendar held a Wednesday, begin is two
        // days before it and end is four days after it.
        mCalendar.add(Calendar.DAY_OF_WEEK, 6);
        String end = mDateFormat.format(mCalendar.getTime());
        mCalendar.setTime(date);

        Uri.Builder builder = new Uri.Builder();
        // This URL is only handed to CacheSubscriber. The request itself goes through
        // getDepartWeekSignRecord with the same values plus SESSION_ID.
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListByOrgWeek");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        builder.appendQueryParameter("Organization_ID", mSignDepartBean.getOrganization_ID() + "");
        builder.appendQueryParameter("Year", year + "");
        builder.appendQueryParameter("Month", month + "");
        builder.appendQueryParameter("BeginDate", begin);
        builder.appendQueryParameter("EndDate", end);
        // Both the cached body and the network body go to handleResponse, and each call rebuilds
        // the list from scratch.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String cache) {
                handleResponse(cache);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService().getDepartWeekSignRecord(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.UNIT_ID, mSignDepartBean.getOrganization_ID(), year, month, begin, end);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleResponse(String response) {
        // The list is cleared first, so a body that fails to parse leaves an empty list instead of
        // the previous week's rows.
        mWeekBeanList.clear();
        try {
            final JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            final Gson gson = new Gson();
            // Each JSONObject that JudgeIsJsonArray hands back for "Receiver" becomes one
            // DepartWeekBean, appended in callback order.
            JudgeIsJsonArray.judge(jsonObject, "Receiver", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    DepartWeekBean bean = gson.fromJson(object.toString(), DepartWeekBean.class);
                    mWeekBeanList.add(bean);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

        mAdapter.notifyDataSetChanged();    //更新列表
        // The header dates are redrawn after every response, which also leaves mCalendar on the
        // week's Sunday again.
        getWeekAndDate();   //更新日期
    }

}
