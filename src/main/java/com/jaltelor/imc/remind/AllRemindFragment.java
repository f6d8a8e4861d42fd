/*
 * Shows the user's reminders in a list that refreshes at both ends. Current reminders load page by
 * page from the footer, and expired ones load from the top pull and go above them.
 * initFindViewById and initData set up the views, adapter and refresh listener, then initEvent
 * sends the first request and wires the clicks. Each request goes through a CacheSubscriber that
 * may first hand back a stored answer; the network answer later takes the place of those rows.
 * Both parsers fill the shared mRemindBeanList, which the adapter renders, and refresh() empties
 * it and starts again from page 0.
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
import com.jaltelor.imc.remind.presenter.AllRemindAdapter;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.BothListView;
import com.jaltelor.imc.util.views.GifView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class AllRemindFragment extends BaseRemindFragment {
    private BothListView mBothListView;
    protected AllRemindAdapter mAdapter;
    protected List<AllRemindBean> mRemindBeanList;
    /**
     * Page index of current reminders. The footer raises it before each request, and a failed
     * request lowers it again.
     */
    private int mPage = 0;
    private int mPageSize = 10;
    /**
     * Page index of expired reminders. It is raised after each top pull is sent, so the first pull
     * asks for page 0.
     */
    private int mHistoryPage = 0;
    /**
     * Rows at the top of the list that are not reminders. Clicks on positions below this count are
     * ignored.
     */
    private int mHeaderCount = 2;
    /**
     * Sent with every history request but never changed here, so it always holds its initial
     * value.
     */
    private String mKeyword = "";
    protected HttpMethods mHttpMethods;
    /**
     * Shared by both requests and set once either one gets a stored answer. After that, failures
     * skip the empty view and toast, and refresh() does not reset it.
     */
    private boolean isCache = false;
    private View mHeaderView;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.all_remind_fragment, null);
    }

    @Override
    protected void initFindViewById(View view) {
        mBothListView = (BothListView) view.findViewById(R.id.listView);
        mRelativeLayout_loading = (RelativeLayout) view
                .findViewById(R.id.relativeLayout_loading);
        mRlative_no_content_imag = (RelativeLayout) view
                .findViewById(R.id.relative_no_content_imag);
        mRlative_no_content_imag.setVisibility(View.GONE);
        mGifView = (GifView) view.findViewById(R.id.gif1);
        mGifView.setMovieResource(R.drawable.img_loading);
    }

    @Override
    public void initData() {
        mRemindBeanList = new ArrayList<>();
        mAdapter = new AllRemindAdapter(mRemindBeanList,getContext());
        mBothListView.setAdapter(mAdapter);
        mHttpMethods = HttpMethods.getInstance();
        // Lets the footer trigger loading. The refresh listener checks this flag before it raises
        // mPage.
        mBothListView.BOTH = true;
        
        mHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.header_all_remind_search,mBothListView, false);
        mBothListView.addHeaderView(mHeaderView);
        
        mBothListView.setOnRefreshListener(new BothListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A top pull loads the next page of expired reminders, and a footer pull loads the
                // next page of current ones.
                if (mBothListView.mIsRefreshable){
                    mRelativeLayout_loading.setVisibility(View.VISIBLE);
                    mRlative_no_content_imag.setVisibility(View.GONE);
                    sendHistoryRequest();
                    mHistoryPage++;
                }else if (mBothListView.mIsRefreshableFooter&&mBothListView.BOTH){
                    mPage++;
                    sendRequest();
                }
            }
        });
    }

    @Override
    protected void initEvent() {
        sendRequest();
        mBothListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts list position to bean index. For example, position 5 opens
                // mRemindBeanList.get(3).
                if (position>=mHeaderCount){
                    int temp = position-mHeaderCount;
                    Intent intent = new Intent(getActivity(), RemindDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("id", mRemindBeanList.get(temp).getBellEventId());
                    intent.putExtra("extra", bundle);
                    getActivity().startActivityForResult(intent, RemindActivity.DETAIL_CODE);
                }
            }
        });
        mHeaderView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchRemindActivity.class);
                startActivity(intent);
            }
        });
    }

    protected void sendRequest(){
        Uri.Builder builder = new Uri.Builder();
        // The URL built here is only handed to CacheSubscriber. The actual call is made through
        // getNotOutOfDateRemind with the same user, page and size.
        builder.encodedPath(MyConfig.BASE_URL+"BasePlate/Interface/IInterfaceJson.asmx/BellEvent_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("PageIndex",mPage+"");
        builder.appendQueryParameter("PageSize",mPageSize+"");
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            // The rows of the stored answer: the network's answer takes their place.
            private final List<AllRemindBean> mCached = new ArrayList<>();

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isCache){
                    mRelativeLayout_loading.setVisibility(View.GONE);
                    mRlative_no_content_imag.setVisibility(View.VISIBLE);
                    MyConfig.makeToast("请求错误,请检查网络后重试！");
                }
                // Undoes the page raise from the footer pull, so a retry asks for the same page.
                // It stops at 0 so the first page is not pushed negative.
                if (mPage > 0) {
                    mPage--;
                }
                mBothListView.onRefreshComplete();

            }

            @Override
            protected void getCache(String response) {
                isCache = true;
                // Current-reminder rows are appended, so the rows this answer adds run from the
                // old size to the end. They are remembered so the network answer can take their
                // place.
                int from = mRemindBeanList.size();
                handleResponse(response);
                mCached.addAll(mRemindBeanList.subList(from, mRemindBeanList.size()));
            }

            @Override
            protected void onResponse(String response) {
                // Drops the rows the stored answer added before parsing the fresh ones, so a page
                // is not listed twice.
                mRemindBeanList.removeAll(mCached);
                handleResponse(response);
            }
        };
        Observable<ResponseBody> notOutOfDateRemind = mHttpMethods.getMoreService().getNotOutOfDateRemind(MyConfig.USER_ID,MyConfig.SESSION_ID,mPage,mPageSize);
        mHttpMethods.doSubscribe(notOutOfDateRemind, subscriber);
    }

    private void sendHistoryRequest(){
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL+"BasePlate/Interface/IInterfaceJson.asmx/BellEvent_GetListExpire");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("PageIndex",mHistoryPage+"");
        builder.appendQueryParameter("PageSize",mPageSize+"");
        builder.appendQueryParameter("Keyword",mKeyword);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            // The rows of the stored answer (put on top): the network's answer takes their place.
            private final List<AllRemindBean> mCached = new ArrayList<>();

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (!isCache){
                    mRelativeLayout_loading.setVisibility(View.GONE);
                    mRlative_no_content_imag.setVisibility(View.VISIBLE);
                    MyConfig.makeToast("请求错误,请检查网络后重试！");
                }
                // Lowers the history page after a failure, but not below 0.
                if (mHistoryPage > 0) {
                    mHistoryPage--;
                }
                mBothListView.onRefreshComplete();
            }

            @Override
            protected void getCache(String response) {
                isCache = true;
                int before = mRemindBeanList.size();
                handleHistoryResponse(response);
                // History rows are put at the front, so the rows this answer adds are the first
                // size − before entries.
                mCached.addAll(mRemindBeanList.subList(0, mRemindBeanList.size() - before));
            }

            @Override
            protected void onResponse(String response) {
                mRemindBeanList.removeAll(mCached);
                handleHistoryResponse(response);
            }
        };
        Observable<ResponseBody> historyRemindList = mHttpMethods.getMoreService().getHistoryRemindList(MyConfig.USER_ID,MyConfig.SESSION_ID,mHistoryPage,mPageSize,mKeyword);
        mHttpMethods.doSubscribe(historyRemindList,subscriber);
    }

    /**
     * Parses Jaltelor.R into beans and appends them after the existing rows. Any missing field throws
     * JSONException, so nothing from that response is added and the empty view is shown.
     */
    protected void handleResponse(String response) {
        // Beans are collected here first and added to the shared list only after every row has
        // parsed.
        final List<AllRemindBean> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JudgeIsJsonArray.judge(jsonObject.getJSONObject("Jaltelor"),"R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    AllRemindBean allRemindBean = new AllRemindBean();
                    allRemindBean.setBellEventId(jsonObject.getInt("BellEvent_ID"));
                    allRemindBean.setBellEventName(jsonObject.getString("BellEventName"));
                    allRemindBean.setBellFromName(jsonObject.getString("BellFromName"));
                    allRemindBean.setIsRepeat(jsonObject.getInt("IsRepeat"));
                    allRemindBean.setBellEventDate(jsonObject.getString("BellEventDate"));
                    allRemindBean.setTimeSpan(jsonObject.getString("TimeSpans"));
                    allRemindBean.setAddDate(jsonObject.getString("AddDate"));
                    allRemindBean.setBellContent(jsonObject.getString("BellEventCont"));
                    allRemindBean.setBellAddress(jsonObject.getString("BellEventAddr"));
                    dataList.add(allRemindBean);
                }
            });
            mRemindBeanList.addAll(dataList);
            mRelativeLayout_loading.setVisibility(View.GONE);
            mRelativeLayout_loading.setVisibility(View.GONE);
            // The empty view and the list swap depending on whether any rows exist at all, not
            // only the rows from this page.
            mRlative_no_content_imag.setVisibility(mRemindBeanList.size()>0?View.GONE:View.VISIBLE);
            mBothListView.setVisibility(mRemindBeanList.size()>0?View.VISIBLE:View.GONE);
            mAdapter.notifyDataSetChanged();
            mBothListView.onRefreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
            mRelativeLayout_loading.setVisibility(View.GONE);
            mRlative_no_content_imag.setVisibility(View.VISIBLE);
            MyConfig.makeToast("解析数据发生错误！");
        }
    }

    private void handleHistoryResponse(String response) {
        final List<AllRemindBean> dataList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JudgeIsJsonArray.judge(jsonObject.getJSONObject("Jaltelor"),"R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    AllRemindBean allRemindBean = new AllRemindBean();
                    allRemindBean.setBellEventId(jsonObject.getInt("BellEvent_ID"));
                    allRemindBean.setBellEventName(jsonObject.getString("BellEventName"));
                    allRemindBean.setBellFromName(jsonObject.getString("BellFromName"));
                    allRemindBean.setIsRepeat(jsonObject.getInt("IsRepeat"));
                    allRemindBean.setBellEventDate(jsonObject.getString("BellEventDate"));
                    allRemindBean.setTimeSpan(jsonObject.getString("TimeSpans"));
                    allRemindBean.setAddDate(jsonObject.getString("AddDate"));
                    allRemindBean.setBellContent(jsonObject.getString("BellEventCont"));
                    allRemindBean.setBellAddress(jsonObject.getString("BellEventAddr"));
                    dataList.add(allRemindBean);
                }
            });
            // Each row is put at index 0, so the page ends up reversed above the existing rows.
            // For example, a, b, c gives c, b, a, followed by the old rows.
            for (AllRemindBean allRemindBean : dataList) {
                mRemindBeanList.add(0, allRemindBean);
            }
            mRelativeLayout_loading.setVisibility(View.GONE);
            // Unlike handleResponse, this only shows the empty view and never hides the list.
            if (mRemindBeanList.size() == 0) {
                mRlative_no_content_imag.setVisibility(View.VISIBLE);
            }
            mAdapter.notifyDataSetChanged();
            mBothListView.onRefreshComplete();
            // Moves the list to position dataList.size() − 1, counted from the top where the new
            // rows were put.
            mBothListView.setSelection(dataList.size() - 1);
        } catch (JSONException e) {
            e.printStackTrace();
            mRelativeLayout_loading.setVisibility(View.GONE);
            mRlative_no_content_imag.setVisibility(View.VISIBLE);
            MyConfig.makeToast("解析数据发生错误！");
        }
    }

    @Override
    protected void refresh() {
        mRemindBeanList.clear();
        mAdapter.notifyDataSetChanged();
        mPage = 0;
        mHistoryPage = 0;
        sendRequest();
    }

}
