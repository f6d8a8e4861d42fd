/*
 * Shows reminders one day at a time, starting at yesterday and moving one day further back each
 * time the list is pulled up. sendRequest formats the day held in mCalendar and subscribes a
 * CacheSubscriber. Both its stored answer and its network answer go through handleResponse, which
 * appends parsed rows to mRemindBeanList; the adapter reads that same list. sendRequest depends on
 * the calendar, date format and HttpMethods set in initData. refresh empties the list and starts
 * again from yesterday.
 */
package com.jaltelor.imc.remind;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.remind.presenter.HistoryRemindAdapter;
import com.jaltelor.imc.remind.presenter.TodayRemindAdapter;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.PullUpListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 提醒历史记录
 */

public class HistoryRemindFragment extends BaseRemindFragment {

    /**
     * Holds the HistoryRemindAdapter built in initData over mRemindBeanList, so
     * notifyDataSetChanged after rows are added to that list redraws them.
     */
    protected TodayRemindAdapter mAdapter;
    private PullUpListView mPullUpListView;
    protected List<AllRemindBean> mRemindBeanList;
    private HttpMethods mHttpMethods;
    /**
     * The day being requested: yesterday at first, then one day earlier after each pull-up.
     */
    private Calendar mCalendar;
    private SimpleDateFormat mDateFormat;
    /**
     * Becomes true once a stored answer has been drawn; onError then skips its empty-state image
     * and toast.
     */
    private boolean isCache = false;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.base_remind_fragment, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mPullUpListView = (PullUpListView) view.findViewById(R.id.listView);
        mRelativeLayout_loading = (RelativeLayout) view.findViewById(R.id.relativeLayout_loading);
        mRlative_no_content_imag = (RelativeLayout) view.findViewById(R.id.relative_no_content_imag);
        // The empty-state image stays hidden until a response decides whether there is anything to
        // show.
        mRlative_no_content_imag.setVisibility(View.GONE);
        mGifView = (GifView) view.findViewById(R.id.gif1);
        mGifView.setMovieResource(R.drawable.img_loading);
    }

    @Override
    public void initData() {
        mRemindBeanList = new ArrayList<>();
        mAdapter = new HistoryRemindAdapter(mRemindBeanList, getContext());
        mPullUpListView.setAdapter(mAdapter);
        mHttpMethods = HttpMethods.getInstance();
        mCalendar = Calendar.getInstance();
        // Starts one day before today, so the first request covers yesterday and not today.
        mCalendar.add(Calendar.DAY_OF_YEAR, -1);
        mDateFormat = MyDateFormat.getDateFormat();
    }

    @Override
    protected void initEvent() {
        sendRequest();

        mPullUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RemindDetailActivity.class);
                Bundle bundle = new Bundle();
                // List positions for data rows begin at 1, so position 1 maps to bean 0.
                bundle.putSerializable("id", mRemindBeanList.get(position - 1).getBellEventId());
                intent.putExtra("extra", bundle);
                // Started through the activity, so the result reaches
                // RemindActivity.onActivityResult, which refreshes every created tab on RESULT_OK.
                getActivity().startActivityForResult(intent, RemindActivity.DETAIL_CODE);
            }
        });

        mPullUpListView.setOnRefreshListener(new PullUpListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Moves back one more day; the rows are appended, so the list runs from newest day
                // to oldest.
                mCalendar.add(Calendar.DAY_OF_YEAR, -1);
                sendRequest();
            }
        });
    }

    protected void sendRequest() {
        // The same date is sent as BeginDate and EndDate, so each request covers exactly one day.
        String date = mDateFormat.format(mCalendar.getTime());
        Uri.Builder builder = new Uri.Builder();
        // This URL string is only handed to CacheSubscriber; the network call itself is made by
        // getRemindListByDate below.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/Bell_GetListByDate");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("BeginDate", date);
        builder.appendQueryParameter("EndDate", date);

        CacheSubscriber<ResponseBody> subscriber = new CacheSubscriber<ResponseBody>(
                builder.toString()) {
            // The rows of the stored answer: the network's answer takes their place.
            private final List<AllRemindBean> mCached = new ArrayList<>();

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mPullUpListView.onRefreshComplete();
                // With a stored answer already drawn, the error is not reported and the cached
                // rows stay.
                if (!isCache) {
                    mRelativeLayout_loading.setVisibility(View.GONE);
                    mRlative_no_content_imag.setVisibility(View.VISIBLE);
                    MyConfig.makeToast("请求错误,请检查网络后重试！");
                }
            }

            @Override
            protected void getCache(String cache) {
                isCache = true;
                // Records the rows this cache answer appended: if the list held 5 rows and the
                // cache adds 3, rows 5 to 7 go into mCached.
                int from = mRemindBeanList.size();
                handleResponse(cache);
                mCached.addAll(mRemindBeanList.subList(from, mRemindBeanList.size()));
            }

            @Override
            protected void onResponse(String responseBody) {
                // Removes the cached rows before the fresh ones are added, so one day is not
                // listed twice.
                mRemindBeanList.removeAll(mCached);
                handleResponse(responseBody);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getRemindListByDate(
                MyConfig.USER_ID, MyConfig.SESSION_ID, date, date);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    protected void handleResponse(String responseBody) {
        // Rows are collected in a local list and added only after all are parsed, so a
        // JSONException partway through adds none.
        List<AllRemindBean> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(responseBody);
            object = object.getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(object, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    AllRemindBean bean = new AllRemindBean();
                    bean.setBellId(object.getInt("Bell_ID"));
                    bean.setBellDate(object.getString("BellDate"));
                    bean.setBellEventId(object.getInt("BellEvent_ID"));
                    bean.setIsRepeat(object.getInt("IsRepeat"));
                    bean.setTimeSpan(object.getString("TimeSpan"));
                    bean.setBellName(object.getString("BellName"));
                    bean.setBellFromName(object.getString("BellFromName"));
                    bean.setBellAddress(object.getString("BellAddr"));
                    bean.setBellContent(object.getString("BellCont"));
                    bean.setBellEventDate(object.getString("BellEventDate"));
                    list.add(bean);
                }
            });
            mRemindBeanList.addAll(list);
            mRelativeLayout_loading.setVisibility(View.GONE);
            // The empty image depends on the whole list, not just this day, so earlier days keep
            // it hidden.
            mRlative_no_content_imag.setVisibility(
                    mRemindBeanList.size() > 0 ? View.GONE : View.VISIBLE);
            mPullUpListView.setVisibility(
                    mRemindBeanList.size() > 0 ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
            // Ends the pull-up state so the list can ask for the next earlier day.
            mPullUpListView.onRefreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
            mRelativeLayout_loading.setVisibility(View.GONE);
            mRlative_no_content_imag.setVisibility(View.VISIBLE);
            MyConfig.makeToast("解析数据发生错误！");
            mPullUpListView.onRefreshComplete();
        }
    }

    @Override
    protected void refresh() {
        // Clears the list and redraws it before asking again, so stale rows are not shown; the
        // calendar goes back to yesterday.
        mRemindBeanList.clear();
        mAdapter.notifyDataSetChanged();
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DAY_OF_YEAR, -1);
        sendRequest();
    }
}
