/*
 * Shows one reminder, whose event id arrives in the "extra" bundle under "id". sendRequest uses a
 * CacheSubscriber, so a stored copy can be drawn before the network answer; both go through
 * handleResponse, which rebuilds mAllRemindInfo and fills the views. The edit button passes that
 * bean to EditRemindActivity. When editing returns RESULT_OK, the screen reloads and sets its own
 * RESULT_OK so the calling screen refreshes too. sendRequest depends on mId and HttpMethods set in
 * initData.
 */
package com.jaltelor.imc.remind;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.remind.model.AllRemindBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class RemindDetailActivity extends BaseActivity {

    private static final String TAG = "remindDetail";
    private static final int EDIT_CODE = 0;
    private TextView mTimeTv;
    private TextView mRemindTimeTv;
    private TextView mContentTv;
    private LinearLayout mSelectRepeatLl;
    private TextView[] mRepeatTvs;
    private HttpMethods mHttpMethods;
    /**
     * Null until a response has been parsed; rebuilt on every response.
     */
    private AllRemindBean mAllRemindInfo;
    private int mId;
    /**
     * Label order matches the IsRepeat values 0 to 4 used to pick the selected row.
     */
    private String[] mRepeats;
    private LinearLayout mReturnLl;
    private TextView mEditTv;
    private TextView mTitleTv;
    private TextView mAddressTv;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT_CODE) {
                sendRequest();
                // Passes the change on, so RemindActivity, which refreshes on any RESULT_OK,
                // reloads its tabs when this screen closes.
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_remind_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mEditTv = (TextView) findViewById(R.id.tv_edit);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mRemindTimeTv = (TextView) findViewById(R.id.tv_time_remind);
        mContentTv = (TextView) findViewById(R.id.tv_content);
        mSelectRepeatLl = (LinearLayout) findViewById(R.id.ll_select_repeat);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
    }

    @Override
    public void initData() {
        // Callers put the event id in the "extra" bundle under the key "id".
        mId = getIntent().getBundleExtra("extra").getInt("id");
        mRepeats = new String[]{"一次", "每天", "每周", "每月", "每年"};
        mRepeatTvs = new TextView[5];
        // Adds one row per label in order, so mRepeatTvs[i] shows mRepeats[i].
        for (int i = 0; i < 5; i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_select_remind_repeat,
                    mSelectRepeatLl, false);
            TextView textView = (TextView) item.findViewById(R.id.tv);
            textView.setText(mRepeats[i]);
            mRepeatTvs[i] = textView;
            mSelectRepeatLl.addView(item);
        }

        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemindDetailActivity.this, EditRemindActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("allRemindInfo", mAllRemindInfo);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, EDIT_CODE);
            }
        });

        sendRequest();
    }

    private void sendRequest() {
        CacheSubscriber<ResponseBody> subscriber =
                new CacheSubscriber<ResponseBody>(getUrl()) {

                    @Override
                    protected void getCache(String cache) {
                        handleResponse(cache);
                    }

                    @Override
                    protected void onResponse(String responseBody) {
                        handleResponse(responseBody);
                    }
                };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getRemindDetail(
                MyConfig.USER_ID, MyConfig.SESSION_ID, mId);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private String getUrl() {
        Uri.Builder builder = new Uri.Builder();
        // This string is the CacheSubscriber key; it includes user and event id, so each reminder
        // has its own stored copy.
        builder.encodedPath(MyConfig.BASE_URL + "/BasePlate/Interface/IInterfaceJson.asmx/BellEvent_GetSingle");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("BellEvent_ID", "" + mId);
        return builder.toString();
    }

    private void handleResponse(String responseBody) {
        try {
            JSONObject object = new JSONObject(responseBody);
            // The detail fields sit directly in the "Jaltelor" object, not in a row list.
            JSONObject object1 = object.getJSONObject("Jaltelor");
            mAllRemindInfo = new AllRemindBean();
            mAllRemindInfo.setBellEventId(object1.getInt("BellEvent_ID"));
            mAllRemindInfo.setBellEventName(object1.getString("BellEventName"));
            mAllRemindInfo.setBellContent(object1.getString("BellEventCont"));
            mAllRemindInfo.setIsRepeat(object1.getInt("IsRepeat"));
            mAllRemindInfo.setBellEventDate(object1.getString("BellEventDate"));
            mAllRemindInfo.setTimeSpan(object1.getString("TimeSpans"));
            mAllRemindInfo.setBellFromName(object1.getString("BellFromName"));
            mAllRemindInfo.setBellAddress(object1.getString("BellEventAddr"));
            mTitleTv.setText(mAllRemindInfo.getBellEventName());
            mContentTv.setText("内容:" + mAllRemindInfo.getBellContent());
            // clear the previous selection so that only the current repeat mode is marked
            for (TextView repeatTv : mRepeatTvs) {
                repeatTv.setSelected(false);
            }
            // IsRepeat indexes the five repeat rows, so it must be between 0 and 4; the catch
            // below only handles JSONException.
            mRepeatTvs[mAllRemindInfo.getIsRepeat()].setSelected(true);
            mRemindTimeTv.setText(mAllRemindInfo.getTimeSpan());
            mTimeTv.setText(mAllRemindInfo.getBellEventDate());
            mAddressTv.setText(mAllRemindInfo.getBellAddress());
        } catch (JSONException e) {
            // On a parse error the views keep whatever they showed before.
            e.printStackTrace();
        }
    }
}
