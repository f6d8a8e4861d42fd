/*
 * Splits a notice's read states, passed in the "extra" bundle together with the notice id, into a
 * viewed list and an unviewed list, each with its own adapter and count label. showTab switches
 * which ListView is visible and which label is selected. The remind button appears only on the
 * unviewed tab, and only when someone is in it. sendRemind sends the notice id with the user and
 * session through HttpMethods and reports the "Jaltelor" result as a toast.
 */
package com.jaltelor.imc.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeReadStateBean;
import com.jaltelor.imc.notice.presenter.adapter.NoticeNotScanAdapter;
import com.jaltelor.imc.notice.presenter.adapter.NoticeScannedAdapter;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 通知阅读情况: the readers and the non-readers of a sent notice, in two tabs. Unread is the
 * state "未查看". The non-readers can be reminded.
 */
public class NoticeScanActivity extends BaseActivity {
    private LinearLayout mReturnLl;
    private TextView mScannedTv;
    private TextView mNotScanTv;
    private TextView mRemindTv;
    private ListView mScannedLv;
    private ListView mNotScanLv;

    private List<NoticeReadStateBean> mScannedList;
    private List<NoticeReadStateBean> mNotScanList;
    private int mNoticeId;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_notice_scan);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mScannedTv = (TextView) findViewById(R.id.tv_scanned);
        mNotScanTv = (TextView) findViewById(R.id.tv_not_scan);
        mRemindTv = (TextView) findViewById(R.id.tv_remind);
        mScannedLv = (ListView) findViewById(R.id.lv_scanned);
        mNotScanLv = (ListView) findViewById(R.id.lv_not_scan);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getBundleExtra("extra");
        // The intent must carry an "extra" bundle; without it this line throws before anything is
        // shown.
        mNoticeId = bundle.getInt("notice_id");
        List<NoticeReadStateBean> list = bundle.getParcelableArrayList("list");
        mScannedList = new ArrayList<>();
        mNotScanList = new ArrayList<>();
        // A missing list gives two empty tabs with counts of 0.
        if (list != null) {
            for (NoticeReadStateBean bean : list) {
                // Any state other than exactly 未查看, null included, counts as viewed; calling
                // equals on the literal avoids a null check.
                if ("未查看".equals(bean.getState())) {
                    mNotScanList.add(bean);
                } else {
                    mScannedList.add(bean);
                }
            }
        }
        // The counts are set only once. For example, 3 viewed and 2 not viewed give 已查看(3) and
        // 未查看(2).
        mScannedTv.setText("已查看(" + mScannedList.size() + ")");
        mNotScanTv.setText("未查看(" + mNotScanList.size() + ")");
        mScannedLv.setAdapter(new NoticeScannedAdapter(mScannedList));
        mNotScanLv.setAdapter(new NoticeNotScanAdapter(mNotScanList));
        // The screen opens on the viewed tab.
        showTab(0);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mScannedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(0);
            }
        });
        mNotScanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(1);
            }
        });
        mRemindTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendRemind();
            }
        });
    }

    private void showTab(int tab) {
        mScannedTv.setSelected(tab == 0);
        mNotScanTv.setSelected(tab == 1);
        mScannedLv.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        mNotScanLv.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        // On tab 1 with 2 unviewed readers the button shows; on tab 0, or on tab 1 with nobody
        // listed, it is hidden.
        mRemindTv.setVisibility(tab == 1 && mNotScanList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 提醒未查看的人
     */
    private void sendRemind() {
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A network failure shows the connect error after the base class has handled it.
                MyConfig.makeToast(getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    // An EID of 0 means success. Any other value shows the server's ErrorMessage,
                    // or 提醒失败 when that is absent.
                    if (jaltelor.getInt("EID") == 0) {
                        MyConfig.makeToast("已提醒");
                    } else {
                        MyConfig.makeToast(jaltelor.optString("ErrorMessage", "提醒失败"));
                    }
                } catch (JSONException e) {
                    // A body without the "Jaltelor" object or its EID also ends here.
                    MyConfig.makeToast(getResources().getString(R.string.json_error));
                }
            }
        };
        Observable<ResponseBody> observable = HttpMethods.getInstance().getMoreService()
                .sendRemind(MyConfig.USER_ID, MyConfig.SESSION_ID, mNoticeId);
        // doSubscribe starts the request. The callbacks only show toasts, so both lists stay as
        // they are.
        HttpMethods.getInstance().doSubscribe(observable, subscriber);
    }
}
