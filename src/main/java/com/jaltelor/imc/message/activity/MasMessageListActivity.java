/*
 * Shows the history of group messages one page at a time. sendRequest builds a CacheSubscriber
 * from getUrl and asks the message service for the page in mPageIndex. Cached replies reach
 * handleResponse through getCache and network replies through onResponse. handleResponse parses
 * the "Jaltelor"/"R" JSON into beans, replaces the list contents and rebuilds the adapter. The
 * "new" button opens SelectMorePersonActivity, and a row's send-again button opens
 * MasMessageDetailActivity with the receivers rebuilt from that row. Both use SELECT_CODE, so an
 * OK result reloads from page 0.
 */
package com.jaltelor.imc.message.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.message.model.GroupSendMsgBean;
import com.jaltelor.imc.message.presenter.MessageGroupSendAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.BothListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MasMessageListActivity extends BaseActivity {

    /**
     * Shared by the new-message and send-again launches, so onActivityResult handles both the same
     * way.
     */
    private static final int SELECT_CODE = 1;
    private BothListView mListView;
    private MessageGroupSendAdapter mAdapter;
    private LinearLayout mReturnLl;
    private TextView mNewTv;
    /**
     * Read by both getUrl and the service call; it is 0 for the first page and goes up by one on
     * each footer pull.
     */
    private int mPageIndex = 0;
    private int mPageSize = 5;
    private List<GroupSendMsgBean> mList;
    private HttpMethods mHttpMethods;
    /**
     * Row count of the last cached reply; a network reply resets it to 0.
     */
    private int mCacheSize;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Paging and list contents are reset before fetching, so the newly sent batch shows on
        // page 0.
        if (resultCode == RESULT_OK && requestCode == SELECT_CODE) {
            mPageIndex = 0;
            mList.clear();
            sendRequest();
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_message_group_send);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mNewTv = (TextView) findViewById(R.id.tv_new);
        mListView = (BothListView) findViewById(R.id.listView);

    }

    @Override
    public void initData() {
        mList = new ArrayList<>();
        mAdapter = new MessageGroupSendAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // Turns on both header and footer refresh; onRefresh checks BOTH again before it loads a
        // next page.
        mListView.BOTH = true;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    protected void initEvent() {
        // The first load starts here, after initData has created mHttpMethods and mList.
        sendRequest();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent grpIntent = new Intent(MasMessageListActivity.this, SelectMorePersonActivity.class);
                startActivityForResult(grpIntent, SELECT_CODE);
            }
        });
        mListView.setOnRefreshListener(new BothListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A footer pull loads the next page, and a header pull goes back to page 0.
                if (mListView.mIsRefreshableFooter && mListView.BOTH) {
                    mPageIndex++;
                    sendRequest();
                } else if (mListView.mIsRefreshable) {
                    mPageIndex = 0;
                    sendRequest();
                }
            }
        });
    }

    private void sendRequest() {
        // getUrl reads mPageIndex now, so the URL matches the page that the service call below
        // requests.
        CacheSubscriber subscriber = new CacheSubscriber(getUrl()) {
            @Override
            protected void getCache(String response) {
                handleResponse(response, false);
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response, true);
            }
        };
        Observable<ResponseBody> masMessageList = mHttpMethods.getMessageService().getMasMessageList(MyConfig
                .USER_ID, MyConfig.SESSION_ID, mPageIndex, mPageSize);
        mHttpMethods.doSubscribe(masMessageList, subscriber);
    }

    private void handleResponse(String response, boolean network) {
        final List<GroupSendMsgBean> listNew = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("Jaltelor");
            // If "R" is missing or null, the list and adapter stay as they were, but the refresh
            // still completes.
            if (!jsonObject.isNull("R")) {
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        // Every listed key is read with a strict getter, so one missing field
                        // raises a JSONException.
                        GroupSendMsgBean bean = new GroupSendMsgBean();
                        bean.setMsgBatchId(object.getInt("MsgBatch_ID"));
                        bean.setSendDate(object.getString("SendDate"));
                        bean.setReceiveUserIds(object.getString("ReceiveUserIDs"));
                        bean.setReceiveUserNames(object.getString("ReceiveUserNames"));
                        bean.setMsgType(object.getInt("MsgType"));
                        bean.setMsgContent(object.getString("MsgContent"));
                        bean.setMsgUrl(object.getString("MsgUrl"));
                        bean.setBatchCount(object.getInt("BatchCount"));
                        listNew.add(bean);
                    }
                });
                // With mCacheSize 5 and 8 rows shown, the loop removes the rows at indices 7, 6,
                // 5, 4 and 3, that is the last five.
                if (network) {
                    final int size = mList.size();
                    for (int i = 0; i < Math.min(mCacheSize, size); i++) {
                        mList.remove(mList.get(size - i - 1));
                    }
                    mCacheSize = 0;
                } else {
                    mCacheSize = listNew.size();
                }
                // The list is then fully replaced, so only the rows from the latest reply are
                // shown.
                mList.clear();
                mList.addAll(listNew);
                mAdapter = null;
                // A new adapter is made for each reply, so the send-again listener has to be
                // attached again each time.
                mAdapter = new MessageGroupSendAdapter(this, mList);
                mListView.setAdapter(mAdapter);
                mAdapter.setOnSendAgainClickListener(new MessageGroupSendAdapter.OnSendAgainClickListener() {
                    @Override
                    public void onSendAgain(int position) {
                        Intent intent = new Intent(MasMessageListActivity.this, MasMessageDetailActivity.class);
                        // Converts the row's receivers into the "listSend" maps that
                        // MasMessageDetailActivity reads.
                        intent.putExtra("listSend", (Serializable) getListSend(mList.get(position)));
                        startActivityForResult(intent, SELECT_CODE);
                    }
                });
            }
            // Reached only when parsing succeeds; a JSONException skips it and only prints the
            // stack trace.
            mListView.onRefreshComplete();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the endpoint path with the User_ID, PageIndex and PageSize query parameters and
     * passes it to CacheSubscriber.
     */
    private String getUrl() {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/MsgBatch_GetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("PageIndex", mPageIndex + "");
        builder.appendQueryParameter("PageSize", mPageSize + "");
        return builder.toString();
    }

    /**
     * Pairs IDs and names by index: "1,2" and "A,B" give [{User_ID=1, UserName=A}, {User_ID=2,
     * UserName=B}], with String values. The names must split into at least as many parts as the
     * IDs, or the loop throws.
     */
    private List<Map<String, Object>> getListSend(GroupSendMsgBean groupSendMsgBean) {
        String[] userId = groupSendMsgBean.getReceiveUserIds().split(",");
        String[] userName = groupSendMsgBean.getReceiveUserNames().split(",");
        List<Map<String, Object>> listSend = new ArrayList<>();
        for (int i = 0; i < userId.length; i++) {
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("User_ID", userId[i]);
            userMap.put("UserName", userName[i]);
            listSend.add(userMap);
        }

        return listSend;
    }
}
