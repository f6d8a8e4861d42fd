/*
 * Shows the key-work entries of the user in MyConfig.USER_ID for one week, and lets the user step
 * back or forward a week at a time. initData puts a Monday-first Calendar on the current date,
 * binds an adapter to a list it shares with the response handler, and sends the first request.
 * Each request goes through HttpMethods with a CacheSubscriber. Its cached and network results
 * both reach handleResponse, which clears and refills the shared list in place and then refreshes
 * the adapter, the empty-state view and any progress dialog. Each week change opens a
 * non-cancelable progress dialog, sends a new request and updates the label.
 */
package com.jaltelor.imc.schedule.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.schedule.model.ScheduleThisWeek;
import com.jaltelor.imc.schedule.presenter.TswkProjectAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.views.GifView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 本周重点工作
 */

public class TswkProjectActivity extends BaseActivity {
    private LinearLayout ll_return;
    private ImageView mPreIv;
    private ImageView mNextIv;
    private TextView mWeekTv;
    private ListView mListView;
    /**
     * Same list instance the adapter is built on; handleResponse only clears and adds to it, never
     * replaces it, so notifyDataSetChanged is enough to show new data.
     */
    private List<ScheduleThisWeek> mScheduleWeekList;
    private RelativeLayout mImg_no_content;
    // 时间
    private Calendar mCalendar;
    // 适配器
    private TswkProjectAdapter mAdapter;
    // 进度条
    private ProgressBarDialogFragment mProgressBarDialogFragment;
    /**
     * Full-screen loading overlay with the GIF; code here only ever hides it, on the first
     * response or error, so later week changes rely on the progress dialog instead.
     */
    private RelativeLayout relativeLayout_loading;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_tswk_project);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mPreIv = (ImageView) findViewById(R.id.iv_pre);
        mNextIv = (ImageView) findViewById(R.id.iv_next);
        mWeekTv = (TextView) findViewById(R.id.tv_week);
        mListView = (ListView) findViewById(R.id.listView);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);

        // gif
        GifView gf = (GifView) findViewById(R.id.gif1);
        // 设置gif图片资源
        gf.setMovieResource(R.drawable.img_loading);
    }

    @Override
    public void initData() {
        mScheduleWeekList = new ArrayList<>();
        mCalendar = Calendar.getInstance();
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        // Adding zero weeks leaves the date unchanged, so the first week shown is the one
        // containing today.
        mCalendar.add(Calendar.WEEK_OF_YEAR, 0);

        String weekStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
        // The header label is the week string from ScheduleFlag plus a fixed suffix; handleWeekStr
        // rebuilds it the same way after each move.
        mWeekTv.setText(weekStr + "工作重点");

        // 创建适配器对象
        mAdapter = new TswkProjectAdapter(mScheduleWeekList);
        mListView.setAdapter(mAdapter);
        // 去掉listview分割线
        mListView.setDivider(null);
        // 自动进行网络请求获取数据
        sendRequest();
    }

    private void sendRequest() {
        // TargetDate is the calendar's current date, not the week's first day; after plus or minus
        // 7-day steps it stays on the starting weekday, e.g. a Wednesday start gives the Wednesday
        // of each week.
        String targetDate = MyDateFormat.getDateFormat().format(mCalendar.getTime());

        // This URL is only handed to the CacheSubscriber constructor; the network call itself is
        // made by the plan-service call below, with the session ID, user ID and the same date.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSchedule/InterfaceJson.asmx/SchSchedule_GetWeekSchdule");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("TargetDate", targetDate);

        // Cached and network results both go to handleResponse, so the list can be filled twice
        // for one request; clearing at the start of each pass keeps entries from doubling.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(builder.toString()) {

            @Override
            protected void getCache(String result) {

                handleResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable e) {
                // After the base error handling, both loading indicators are removed so the screen
                // is not left blocked; the list keeps whatever it showed before.
                super.onError(e);
                relativeLayout_loading.setVisibility(View.GONE);
                dismisProgressBarDialogFragment();
            }
        };

        Observable<ResponseBody> weekSchedule = HttpMethods.getInstance().getPlanService().getWeekSchedule(MyConfig.SESSION_ID, MyConfig.USER_ID, targetDate);

        HttpMethods.getInstance().doSubscribe(weekSchedule, cacheSubscriber);
    }

    private void handleResponse(String result) {
        // loading
        relativeLayout_loading.setVisibility(View.GONE);
        Gson gson = new Gson();
        // 先把集合清空
        mScheduleWeekList.clear();
        try {
            JSONObject mainObject = new JSONObject(result);
            JSONObject jaltelor = mainObject.getJSONObject("Jaltelor");
            // getInt throws JSONException when EID is absent, which lands in the catch; a nonzero
            // EID skips parsing and leaves the just-cleared list empty, so the no-content view
            // appears.
            int eid = jaltelor.getInt("EID");
            if (eid == 0) {
                // 调用工具类进行解析
                JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {

                    @Override
                    public void judged(JSONObject jsonObjectR) {
                        // 拿到R，解析出来
                        ScheduleThisWeek scheduleThisWeek = gson.fromJson(jsonObjectR.toString(), ScheduleThisWeek.class);
                        mScheduleWeekList.add(scheduleThisWeek);
                    }
                });
            }

            // 刷新适配器
            mAdapter.notifyDataSetChanged();
            // Empty state follows only the list size: zero entries shows the no-content image, one
            // or more hides it.
            mImg_no_content.setVisibility(mScheduleWeekList.size() > 0 ? View.GONE : View.VISIBLE);
            dismisProgressBarDialogFragment();
        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON the same refresh runs, showing any entries added before the
            // failure and closing the dialog so the user can navigate again.
            mAdapter.notifyDataSetChanged();
            mImg_no_content.setVisibility(mScheduleWeekList.size() > 0 ? View.GONE : View.VISIBLE);
            dismisProgressBarDialogFragment();
        }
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
        // 前一周
        mPreIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickLeft();
            }
        });

        // 后一周
        mNextIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickRight();
            }
        });

    }

    /**
     * 点击了前一周，时间推到前面一周
     */
    public void clickLeft() {
        // Calendar normalizes across month and year ends, e.g. January 3 minus 7 days becomes
        // December 27 of the prior year; neither direction has a limit here.
        mCalendar.add(Calendar.DAY_OF_YEAR, -7);
        changeWeek();
    }

    /**
     * 点击了下一周，时间推到后面一周
     */
    public void clickRight() {
        mCalendar.add(Calendar.DAY_OF_YEAR, 7);
        changeWeek();
    }

    /**
     * 推迟一周时，文字处理方法
     */
    private void changeWeek() {
        // The dialog is opened before sendRequest, so handleResponse has a dialog to dismiss even
        // if a cached result arrives during the call; an empty title is passed.
        showProgressDialogFragment("");
        // 再次发送请求
        sendRequest();
        // The label is recomputed from the same calendar the request used, so both describe the
        // same week.
        handleWeekStr();

    }

    private void handleWeekStr() {
        // 处理时间
        String weekStr = ScheduleFlag.getWeekStr(mCalendar.getTime());
        mWeekTv.setText(weekStr + "工作重点");

        if (weekStr.equals("未设置")) {
        }
    }
    /**
     * Any earlier dialog is dismissed first, so repeated week taps leave one on screen; the new
     * dialog is made non-cancelable, so only dismisProgressBarDialogFragment closes it.
     */
    private void showProgressDialogFragment(String content) {
        //进度条
        if (mProgressBarDialogFragment != null) {

            mProgressBarDialogFragment.dismiss();
        }
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", content);
        mProgressBarDialogFragment.setArguments(bundle);
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        mProgressBarDialogFragment.setCancelable(false);
    }
    /**
     * 取消进度条
     */
    private void dismisProgressBarDialogFragment() {
        // Null until the first week change, since the initial load uses the overlay instead;
        // afterwards this dismisses the most recently created dialog.
        if (mProgressBarDialogFragment != null) {
            mProgressBarDialogFragment.dismiss();
        }
    }
}
