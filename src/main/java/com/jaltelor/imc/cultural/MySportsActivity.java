/*
 * Shows the user's step counts: today's total from a local step database and a live step service,
 * plus a seven-entry bar chart built from the presenter's weekly data. When the device has a step
 * sensor, setValueChart loads the stored rows, shows today's stored count, and binds and starts
 * StepService. Once connected, a Timer asks the service for the count every 3 seconds, and
 * handleMessage writes each reply to the screen and the database. getStepListByWeekView turns the
 * weekly list into bar values and short date labels through dateToString, isSameMun and equals.
 */
package com.jaltelor.imc.cultural;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.cultural.model.StepWeekBean;
import com.jaltelor.imc.cultural.presenter.MySportsPresenter;
import com.jaltelor.imc.cultural.presenter.MySportsPresenterImp;
import com.jaltelor.imc.cultural.stepUtil.bean.StepEntity;
import com.jaltelor.imc.cultural.stepUtil.db.StepDataDao;
import com.jaltelor.imc.cultural.stepUtil.service.StepService;
import com.jaltelor.imc.cultural.stepUtil.utils.StepCountCheckUtil;
import com.jaltelor.imc.cultural.stepUtil.utils.TimeUtil;
import com.jaltelor.imc.cultural.stepUtil.view.WXSportStatistics;
import com.jaltelor.imc.cultural.view.MySportsView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.HeadPicUtil;
import com.jaltelor.imc.util.views.CircleImageWhite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MySportsActivity extends BaseActivity implements Handler.Callback, WXSportStatistics.SelectItem, MySportsView {
    private RelativeLayout relative_return;
    private CircleImageWhite mHeadImg;
    private TextView totalStepsTv;

    private boolean isBind = false;
    private int steps;

    private Messenger messenger;
    /**
     * The Handler is created during field initialisation, so it uses the looper of the thread that
     * builds the activity; service replies therefore arrive there and can touch views.
     */
    private Messenger mGetReplyMessenger = new Messenger(new Handler(this));
    private TextView supportTv; //设备不支持计步器提示
    private StepDataDao stepDataDao;

    /**
     * Starts as today's date; handleMessage only applies live counts while this still equals the
     * current date.
     */
    private String curSelDate;//当前点击的日期

    private Timer timer;
    private TimerTask timerTask;

    private List<StepEntity> stepEntityList = new ArrayList<>();
    private WXSportStatistics mChart;
    private List<Integer> yList;
    private List<String> xList;
    private MySportsPresenter mPresenter;
    private int user_id;
    private String user_name;
    private HeadPicUtil headPicUtil;


    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_tsan_for_me);
    }

    @Override
    protected void initFindView() {
        relative_return = (RelativeLayout) findViewById(R.id.relative_return);
        totalStepsTv = (TextView) findViewById(R.id.movement_total_steps_tv);
        supportTv = (TextView) findViewById(R.id.is_support_tv);
        mHeadImg = (CircleImageWhite) findViewById(R.id.step_count_img);
        curSelDate = TimeUtil.getCurrentDate();
        mChart = (WXSportStatistics) findViewById(R.id.wxs_statistics);
    }

    @Override
    public void initData() {
        user_id = getIntent().getIntExtra("User_ID", 0);
        user_name = getIntent().getStringExtra("UserName");

        yList = new ArrayList<>();
        xList = new ArrayList<>();
        mPresenter = new MySportsPresenterImp( this);
        setValueChart();

    }

    /**
     * getRecordList must run before setDatas, because it is what creates stepDataDao. Without a
     * sensor the DAO stays null and no service is bound, so handleMessage never reaches it. The
     * chart is drawn here with the still-empty lists and redrawn once weekly data arrives.
     */
    private void setValueChart() {
        if (StepCountCheckUtil.isSupportStepCountSensor(MySportsActivity.this)) {
            getRecordList();
            supportTv.setVisibility(View.GONE);
            setDatas();
            setupService();
        } else {
            totalStepsTv.setText("0");
            supportTv.setVisibility(View.VISIBLE);
        }

        mChart.setValue(yList,  false,  true,  xList,  this, R.id.wxs_statistics);
    }
    @Override
    protected void initEvent() {
        headPicUtil = HeadPicUtil.getInstance();
        headPicUtil.sendRequest(user_id, mHeadImg);
        // Weekly data comes back later through getStepListByWeekView.
        mPresenter.getStepsListByWeek(user_id, user_name);

        relative_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 启动服务,绑定服务
     */
    private void setupService() {
        // Binding gives the Messenger link for polling, and startService keeps the service running
        // by itself after this activity unbinds. isBind records whether the bind succeeded, so
        // onDestroy only unbinds a real binding.
        Intent intent = new Intent(this, StepService.class);
        isBind = bindService(intent, conn, Context.BIND_AUTO_CREATE);
        startService(intent);

    }

    private void setDatas() {
        // Shows the count stored for curSelDate, or "0" when no row exists for that date.
        StepEntity curDataByDate = stepDataDao.getCurDataByDate(curSelDate);
        if (curDataByDate != null) {
            steps = Integer.parseInt(curDataByDate.getSteps());

            //更新view界面
            totalStepsTv.setText(String.valueOf(steps));
        }else {
            totalStepsTv.setText("0");
        }


    }

    /**
     * 从数据库中读取数据
     */
    private void getRecordList() {
        stepDataDao = new StepDataDao(MySportsActivity.this);
        stepEntityList.clear();
        stepEntityList.addAll(stepDataDao.getAllDatas());
        int size = stepEntityList.size();
    }
    /**
     * 计步Service绑定connection
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The task runs on the Timer's own thread. Each tick sends a what=0 message with
            // replyTo set, so the service can answer through mGetReplyMessenger, which hands the
            // reply to handleMessage.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        messenger = new Messenger(service);
                        Message msg = Message.obtain(null,
                                0);
                        msg.replyTo = mGetReplyMessenger;
                        messenger.send(msg);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };
            timer = new Timer();
            // The first request goes out at once, and later ones every 3000 ms until onDestroy
            // cancels the timer.
            timer.schedule(timerTask, 0, 3000);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // 处理服务端发来的消息
        switch (msg.what) {
            // Only what=1 replies are handled; the count is read from the "steps" key of the
            // message bundle.
            case 1:
                if (curSelDate.equals(TimeUtil.getCurrentDate())) {
                    int stepSensor = msg.getData().getInt("steps");
                    totalStepsTv.setText(String.valueOf(stepSensor));
                    //加了判断后，如果摇手机，只有当天的数据会变化，近7日数据不会变化
                    stepDataDao.addNewData(new StepEntity(curSelDate, String.valueOf(stepSensor)));
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage also see the message.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBind) {
            unbindService(conn);
        }
        // Without this cancel the timer thread would keep sending requests after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onSelectItem(int id, int select) {
        switch (id) {
            case R.id.wxs_statistics://如果点击的柱状图，更新选中项
                // Both the top and bottom selection move to the tapped bar before the chart
                // redraws.
                mChart.select = select;
                mChart.selectbottom = select;
                mChart.ShowView();
                break;
        }
    }

    @Override
    public void getStepListByWeekView(List<StepWeekBean> mStepList) {
        // Reverses the caller's list in place, so the loop then walks it in the order the chart
        // shows. The labels below compare each entry with the one after it.
        Collections.reverse(mStepList);// 倒置集合；
        yList.clear();
        xList.clear();
        for(int i = 0; i < mStepList.size(); i++) {
            yList.add(Integer.valueOf(mStepList.get(i).getStepsNumbers()));
            String submitDateNow = mStepList.get(i).getSubmitDate();
            String submitDateOld = submitDateNow;
            // The last entry has no neighbour, so it is compared with itself and counts as the
            // same month.
            if (i < mStepList.size() - 1) {
                submitDateOld = mStepList.get(i + 1).getSubmitDate();
            }
            String stingDate = dateToString(submitDateNow, submitDateOld, i);
            xList.add(stingDate);
        }
        mChart.setValue(yList,  false,  true,  xList,  this, R.id.wxs_statistics);
    }

    /**
     * Formats submitDate as "yyyy年MM月dd", where index 4 is 年, the month sits at 5–6, 月 at 7 and
     * the day at 8–9. The first bar, and any bar whose month differs from the next entry's, gets a
     * month-and-day label with the month's leading zero dropped, for example "03月05" becomes
     * "3月05". Other bars show only the day, with its leading zero dropped, so "05" becomes "5".
     */
    public String dateToString(String submitDate, String preDate, int i) {
        boolean isSameMun = isSameMun(submitDate, preDate);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date mDate = null;
        try {
            mDate = sf.parse(submitDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd");
        submitDate = sdf.format(mDate);
        if (i == 0) {
            if (Integer.parseInt(submitDate.substring(5, 6)) == 0)
                return submitDate.substring(6);
            else
                return submitDate.substring(5);
        } else {
            if(!isSameMun) {
                if (Integer.parseInt(submitDate.substring(5, 6)) == 0)
                    return submitDate.substring(6);
                else
                    return submitDate.substring(5);
            }else {
                if (Integer.parseInt(submitDate.substring(8, 9)) == 0)
                    return submitDate.substring(9);
                else
                    return submitDate.substring(8);
            }

        }


    }

    /**
     * Parses both strings with the server's "yyyy/MM/dd HH:mm:ss" pattern, then compares their
     * year and month.
     */
    public boolean isSameMun(String submitDate , String preDate ){
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date mDate1 = null;
        Date mDate2 = null;
        try {
            mDate1 = sf.parse(submitDate);
            mDate2 = sf.parse(preDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return equals(mDate1, mDate2);
    }

    /**
     * A static overload with two Date arguments, so it does not override Object.equals. It is true
     * only when both year and month match; day and time are ignored.
     */
    public static boolean equals(Date date1, Date date2) { // 比较日期的月份
        boolean isSameMun = false;
        Calendar calendarA = Calendar.getInstance();
        calendarA.setTime(date1);
        Calendar calendarB = Calendar.getInstance();
        calendarB.setTime(date2);
        int year1 = calendarA.get(Calendar.YEAR);
        int year2 = calendarB.get(Calendar.YEAR);
        int month1 = calendarA.get(Calendar.MONTH);
        int month2 = calendarB.get(Calendar.MONTH);
        System.out.println(year1 + "  " + month1);
        System.out.println(year2 + "  " + month2);

        isSameMun = calendarA.get(Calendar.YEAR) == calendarB.get(Calendar.YEAR) && calendarA.get(Calendar.MONTH) == calendarB.get(Calendar.MONTH);

        return isSameMun;
    }
}
