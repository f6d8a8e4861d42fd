/*
 * Shows the user's out-of-office sign records one week at a time, Monday through Sunday. initData
 * moves mCalendar to this week's Monday and fires the first request. The previous and next arrows
 * shift mCalendar by seven days and mWeekOffset by one, and every change goes through sendRequest,
 * which labels the range and asks the presenter for that week. The presenter answers through
 * getSignRecordByWeek, which refreshes the unread-message badge and the list. Tapping the badge
 * opens the message screen, and a RESULT_OK return reloads the week; tapping a unit row opens its
 * detail screen.
 */
package com.jaltelor.imc.sign.record;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.SignDayRecordBean;
import com.jaltelor.imc.sign.record.presenter.SignNewRecordAdapter;
import com.jaltelor.imc.sign.record.presenter.SignRecordPresenter;
import com.jaltelor.imc.sign.record.presenter.SignRecordPresenterImpl;
import com.jaltelor.imc.sign.record.view.SignRecordView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 我的签到记录：按周显示自己每天的外出签到，可翻到前几周；有新的点评或备忘消息时显示提示
 */
public class SignRecordActivity extends BaseActivity implements SignRecordView {
    /**
     * Request code for the message screen, matched again in onActivityResult.
     */
    private static final int REQUEST_NEW_MSG = 1;

    private LinearLayout mReturnLl;
    private ImageView mPreIv, mNextIv;
    private TextView mWeekTv;
    private TextView mNewMsgTv;
    private ListView mListView;

    private List<SignDayRecordBean> mDayRecordList;
    private SignNewRecordAdapter mAdapter;
    private SignRecordPresenter mPresenter;
    private SimpleDateFormat mDateFormat;
    /**
     * 所显示一周的周一
     */
    private Calendar mCalendar;
    /**
     * 与本周相差的周数，0 为本周，不能翻到以后的周
     */
    private int mWeekOffset;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_sign_record);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mPreIv = (ImageView) findViewById(R.id.iv_pre);
        mNextIv = (ImageView) findViewById(R.id.iv_next);
        mWeekTv = (TextView) findViewById(R.id.tv_week);
        mNewMsgTv = (TextView) findViewById(R.id.tv_new_msg);
        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        mDateFormat = MyDateFormat.getDateFormat();
        mDayRecordList = new ArrayList<>();
        mAdapter = new SignNewRecordAdapter(mDayRecordList, getSupportFragmentManager());
        mListView.setAdapter(mAdapter);
        mPresenter = new SignRecordPresenterImpl(this);
        mNewMsgTv.setVisibility(View.GONE);
        // The next arrow starts disabled and gray because the offset starts at 0, the current
        // week, and the screen never moves past it.
        mNextIv.setEnabled(false);
        mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
        // 本周周一
        mCalendar = Calendar.getInstance();
        // Setting Monday as the first day does not change DAY_OF_WEEK numbering, where Sunday
        // stays 1 and Monday 2, which is why the next line treats Sunday on its own.
        mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        // Steps back to Monday. On a Wednesday (4), MONDAY - 4 = -2, so it goes back two days; on
        // a Sunday (1), it goes back six days instead of moving forward one.
        mCalendar.add(Calendar.DATE, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
        mWeekOffset = 0;
        // The first request must come after mCalendar is on Monday, because sendRequest reads the
        // range from it.
        sendRequest();
    }

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.DATE, -7);
                mWeekOffset--;
                // After any step back the offset is negative, so moving forward is allowed again.
                mNextIv.setEnabled(true);
                mNextIv.setImageResource(R.drawable.pic_sign_next);
                sendRequest();
            }
        });
        mNextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendar.add(Calendar.DATE, 7);
                mWeekOffset++;
                // Disabling at exactly 0 keeps the offset at or below zero. From -1, one click
                // brings it to 0 and grays the arrow, so a click into a future week cannot happen.
                if (mWeekOffset == 0) {
                    mNextIv.setEnabled(false);
                    mNextIv.setImageResource(R.drawable.pic_sign_next_gray);
                }
                sendRequest();
            }
        });
        mNewMsgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SignRecordActivity.this, SignNewMsgActivity.class),
                        REQUEST_NEW_MSG);
            }
        });
        // This works because BaseActivity calls initData before initEvent, so mAdapter has already
        // been built here.
        mAdapter.setOnItemUnitClickListener(new SignNewRecordAdapter.OnItemUnitClickListener() {
            @Override
            public void onItemUnitClick(int user_id, int outUser_ID, String beginDate) {
                Intent intent = new Intent(SignRecordActivity.this, SignDetailActivity.class);
                intent.putExtra("id", outUser_ID);
                intent.putExtra("chooseDate", DataTransform.transform(beginDate));
                startActivity(intent);
            }
        });
    }

    /**
     * 请求所显示一周（周一至周日）的签到记录
     */
    private void sendRequest() {
        // Both labels come from the same MyDateFormat pattern, and the same strings are sent as
        // the request range.
        String beginTime = mDateFormat.format(mCalendar.getTime());
        // Cloning keeps mCalendar on Monday, because adding 6 to it directly would shift the
        // displayed week. For example, a Monday on the 3rd gives an end of Sunday the 9th.
        Calendar end = (Calendar) mCalendar.clone();
        end.add(Calendar.DATE, 6);
        String endTime = mDateFormat.format(end.getTime());
        mWeekTv.setText(beginTime + " ~ " + endTime);
        // The answer comes back through getSignRecordByWeek.
        mPresenter.getWeekSignRecord(beginTime, endTime);
    }

    @Override
    public void getSignRecordByWeek(int noReadCount, List<SignDayRecordBean> beanList) {
        // A null list is treated as a parse failure. A toast is shown, and the old rows and badge
        // are left as they were.
        if (beanList == null) {
            MyConfig.makeToast(getString(R.string.json_error));
            return;
        }
        // Zero or a negative count hides the badge.
        if (noReadCount > 0) {
            mNewMsgTv.setVisibility(View.VISIBLE);
            mNewMsgTv.setText(noReadCount + "条新消息");
        } else {
            mNewMsgTv.setVisibility(View.GONE);
        }
        // The list is refilled in place rather than replaced, because it is the object handed to
        // the adapter when the adapter was built.
        mDayRecordList.clear();
        mDayRecordList.addAll(beanList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the message screen reloads the shown week, refreshing the
        // badge and rows. Other results leave the screen unchanged.
        if (requestCode == REQUEST_NEW_MSG && resultCode == RESULT_OK) {
            sendRequest();
        }
    }
}
