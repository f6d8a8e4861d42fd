/*
 * Shows today's reminders followed by reminders for a later single day, all in one pull-up list.
 * Two cached HTTP requests run side by side: sendRequest fetches today's items, marks those whose
 * time has passed and scrolls past them, while sendNotOutOfDateRequest fetches one day's items for
 * the date held in mCalendar. mRemindBeanList backs the adapter and is shared by both reply
 * handlers, and mFutureRemindBeanList keeps the by-date items so that today's handler can rebuild
 * the list. Tapping an item opens RemindDetailActivity for its event id, and refresh clears both
 * lists and sends both requests again.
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
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class TodayRemindFragment extends BaseRemindFragment {
    private PullUpListView mPullUpListView;
    protected TodayRemindAdapter mAdapter;
    /**
     * Backing list of the adapter, with today's items first and then the by-date items; within
     * this class it is only cleared and refilled, never reassigned after initData.
     */
    protected List<AllRemindBean> mRemindBeanList;
    /**
     * Holds only the items from by-date replies, so handleResponse can append them again after it
     * clears the shared list.
     */
    private List<AllRemindBean> mFutureRemindBeanList;
    private HttpMethods mHttpMethods;
    /**
     * Date of the next by-date request; it starts at tomorrow and each sendNotOutOfDateRequest
     * call moves it forward by one day.
     */
    private Calendar mCalendar;
    private SimpleDateFormat mDateFormat;
    /**
     * Set once any cached by-date reply arrives; from then on onError skips the error placeholder
     * and toast.
     */
    private boolean isCache = false;
    /**
     * Count of today's items whose time has already passed, used as the scroll target.
     */
    private int mPosition;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.base_remind_fragment, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mPullUpListView = (PullUpListView) view.findViewById(R.id.listView);
        mRelativeLayout_loading = (RelativeLayout) view.findViewById(R.id.relativeLayout_loading);
        mRlative_no_content_imag = (RelativeLayout) view.findViewById(R.id.relative_no_content_imag);
        // The placeholder stays hidden until a reply shows the list is empty.
        mRlative_no_content_imag.setVisibility(View.GONE);
        mGifView = (GifView) view.findViewById(R.id.gif1);
        mGifView.setMovieResource(R.drawable.img_loading);
    }

    @Override
    public void initData() {
        mRemindBeanList = new ArrayList<>();
        mFutureRemindBeanList = new ArrayList<>();
        mAdapter = new TodayRemindAdapter(mRemindBeanList, getContext());
        mPullUpListView.setAdapter(mAdapter);
        mHttpMethods = HttpMethods.getInstance();
        mCalendar = Calendar.getInstance();
        // Starts at tomorrow, so the first by-date request skips today, which sendRequest already
        // covers.
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        mDateFormat = MyDateFormat.getDateFormat();
    }

    @Override
    protected void initEvent() {
        // Both requests fill mRemindBeanList. handleResponse clears it first and then re-appends
        // the future reminders, so the final list does not depend on which response is handled last.
        sendRequest();
        sendNotOutOfDateRequest();
        mPullUpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //一定要减去一
                Intent intent = new Intent(getActivity(), RemindDetailActivity.class);
                Bundle bundle = new Bundle();
                // The click position runs one ahead of the index into mRemindBeanList, so position
                // 3 maps to index 2; the event id becomes the detail screen's "id" extra.
                bundle.putSerializable("id", mRemindBeanList.get(position - 1).getBellEventId());
                intent.putExtra("extra", bundle);
                // Started on the hosting activity with DETAIL_CODE, so that activity, not this
                // fragment, receives the result.
                getActivity().startActivityForResult(intent, RemindActivity.DETAIL_CODE);
            }
        });
        mPullUpListView.setOnRefreshListener(new PullUpListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
    }

    protected void sendRequest() {
        Uri.Builder builder = new Uri.Builder();
        // This URL only forms the string passed to CacheSubscriber; the request itself goes
        // through getTodayRemind.
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/Bell_GetListByToday");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String result) {
                // Cached and live replies take the same path, and the live one rebuilds the list
                // from scratch.
                handleResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }

        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getTodayRemind(MyConfig.USER_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    protected void handleResponse(String result) {
        mRemindBeanList.clear();
        // The counter resets on each call, so a live reply that follows a cached one does not
        // double the count.
        mPosition = 0;
        try {
            JSONObject data = new JSONObject(result);
            JudgeIsJsonArray.judge(data.getJSONObject("Jaltelor"), "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject json) throws JSONException {
                    AllRemindBean allRemindBean = new AllRemindBean();
                    allRemindBean.setBellId(json.getInt("Bell_ID"));
                    allRemindBean.setBellDate(json.getString("BellDate"));
                    allRemindBean.setBellEventId(json.getInt("BellEvent_ID"));
                    allRemindBean.setIsRepeat(json.getInt("IsRepeat"));
                    allRemindBean.setTimeSpan(json.getString("TimeSpan"));
                    allRemindBean.setBellName(json.getString("BellName"));
                    allRemindBean.setBellFromName(json.getString("BellFromName"));
                    allRemindBean.setBellTime(json.getString("BellTime"));
                    allRemindBean.setBellAddress(json.getString("BellAddr"));
                    allRemindBean.setBellContent(json.getString("BellCont"));
                    allRemindBean.setBellEventDate(json.getString("BellEventDate"));

                    //判断是否已经提醒
                    String bellTime = allRemindBean.getBellTime();
                    SimpleDateFormat dateFormat = MyDateFormat.getDateTimeFormatNoSecond();
                    // Keeps the text after the first space, the time of day, to compare with
                    // BellTime.
                    String nowTime = dateFormat.format(new Date()).split(" ")[1];
                    //此处用string的比较方法
                    if (bellTime.compareTo(nowTime) < 0) {
                        allRemindBean.setHasReminded(true);
                        mPosition++;
                    } else {
                        allRemindBean.setHasReminded(false);
                    }
                    mRemindBeanList.add(allRemindBean);
                }
            });
            // By-date items always follow today's items, whether they arrived before or after this
            // reply.
            mRemindBeanList.addAll(mFutureRemindBeanList);
            //没有提醒数据
            mRelativeLayout_loading.setVisibility(View.GONE);
            mRlative_no_content_imag.setVisibility(mRemindBeanList.size() > 0 ? View.GONE : View.VISIBLE);
            mPullUpListView.setVisibility(mRemindBeanList.size() > 0 ? View.VISIBLE : View.GONE);
            mAdapter.notifyDataSetChanged();
            // Scrolls to the first item not yet reminded; with 3 past items out of 5, selection 3
            // lands on the fourth, and the cap keeps the index within the list size.
            mPullUpListView.setSelection(mPosition > mRemindBeanList.size() ? mRemindBeanList.size() : mPosition);
        } catch (JSONException e) {
            // On a parse failure the views and the adapter are not updated here.
            e.printStackTrace();
        }
    }

    //展示未过期的提醒
    private void sendNotOutOfDateRequest() {
        // The date is read before the calendar advances, so the first call asks for tomorrow and
        // the next one for the day after; using the same date for both bounds gives a one-day
        // range.
        String date = mDateFormat.format(mCalendar.getTime());
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "BasePlate/Interface/IInterfaceJson.asmx/Bell_GetListByDate");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("BeginDate", date);
        builder.appendQueryParameter("EndDate", date);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            // Future reminders added from the cached copy; the network reply replaces them.
            private final List<AllRemindBean> mCachedItems = new ArrayList<>();

            @Override
            public void onError(Throwable e) {
                // The base handling runs first; the placeholder and toast appear only if no cached
                // copy has been shown.
                super.onError(e);
                if (!isCache) {
                    mRelativeLayout_loading.setVisibility(View.GONE);
                    mRlative_no_content_imag.setVisibility(View.VISIBLE);
                    MyConfig.makeToast("请求错误,请检查网络后重试！");
                }
            }

            @Override
            protected void getCache(String result) {
                isCache = true;
                // Records where this parse starts appending and then copies exactly the items it
                // added; with 4 future items already present and 2 in the cache, indices 4 and 5
                // are recorded.
                int start = mFutureRemindBeanList.size();
                handleRemindListByDateResponse(result);
                mCachedItems.clear();
                mCachedItems.addAll(mFutureRemindBeanList.subList(start, mFutureRemindBeanList.size()));
            }

            @Override
            protected void onResponse(String result) {
                // The cached copies are dropped from both lists before parsing, so the live items
                // replace them instead of appearing twice; removeAll matches by equals.
                mFutureRemindBeanList.removeAll(mCachedItems);
                mRemindBeanList.removeAll(mCachedItems);
                mCachedItems.clear();
                handleRemindListByDateResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getRemindListByDate(MyConfig.USER_ID, MyConfig.SESSION_ID, date, date);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Parses one by-date reply and appends each item to both lists, so the items show without
     * waiting for today's handler; BellTime is not read and hasReminded is not set here.
     */
    private void handleRemindListByDateResponse(String result) {
        try {
            JSONObject data = new JSONObject(result);
            JudgeIsJsonArray.judge(data.getJSONObject("Jaltelor"), "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject json) throws JSONException {
                    AllRemindBean allRemindBean = new AllRemindBean();
                    allRemindBean.setBellId(json.getInt("Bell_ID"));
                    allRemindBean.setBellDate(json.getString("BellDate"));
                    allRemindBean.setBellEventId(json.getInt("BellEvent_ID"));
                    allRemindBean.setIsRepeat(json.getInt("IsRepeat"));
                    allRemindBean.setTimeSpan(json.getString("TimeSpan"));
                    allRemindBean.setBellName(json.getString("BellName"));
                    allRemindBean.setBellFromName(json.getString("BellFromName"));
                    allRemindBean.setBellAddress(json.getString("BellAddr"));
                    allRemindBean.setBellContent(json.getString("BellCont"));
                    allRemindBean.setBellEventDate(json.getString("BellEventDate"));

                    mFutureRemindBeanList.add(allRemindBean);
                    mRemindBeanList.add(allRemindBean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            mRelativeLayout_loading.setVisibility(View.GONE);
            mRlative_no_content_imag.setVisibility(View.VISIBLE);
            MyConfig.makeToast("解析数据发生错误！");
        }
        // Runs after a parse failure too, so the loading view is always hidden here. The
        // placeholder and list visibility follow whether the list has items.
        mRelativeLayout_loading.setVisibility(View.GONE);
        if (mRemindBeanList.size() == 0) {
            mRlative_no_content_imag.setVisibility(View.VISIBLE);
        } else {
            mRlative_no_content_imag.setVisibility(View.GONE);
            mPullUpListView.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();
        // Ends the list's pull-up refresh state after each by-date reply, cached or live.
        mPullUpListView.onRefreshComplete();
    }

    @Override
    protected void refresh() {
        // Resets to tomorrow so by-date requests start again from the next day. Today's list and
        // the next day's list are requested here.
        mRemindBeanList.clear();
        mFutureRemindBeanList.clear();
        // Notifying right after the clear empties the visible list before the new replies arrive.
        mAdapter.notifyDataSetChanged();
        mCalendar = Calendar.getInstance();
        mCalendar.add(Calendar.DAY_OF_YEAR, 1);
        sendRequest();
        sendNotOutOfDateRequest();
    }
}
