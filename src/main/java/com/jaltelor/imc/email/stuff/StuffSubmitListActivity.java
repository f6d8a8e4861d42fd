/*
 * Lists the user's documents waiting to be submitted, loads them through StuffSubmitListPresenter,
 * and shows each in a refreshable list whose rows can download a template, set calendar reminders,
 * or open the submit screen. The presenter calls back into getTaskList, which refills the same
 * list instance the adapter holds. A row click stores currentPosition, and the reminder-picker
 * result, the permission result and startAddCalendar all read that index later. Reminder labels
 * picked in SelectRemindTimeActivity are turned into minute offsets through two parallel arrays
 * and written to the calendar by addCalendar.
 */
package com.jaltelor.imc.email.stuff;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.presenter.StuffSubmitListPresenter;
import com.jaltelor.imc.email.presenter.StuffSubmitListPresenterImp;
import com.jaltelor.imc.email.stuff.adapter.StuffSubmitListAdapter;
import com.jaltelor.imc.email.view.StuffSubmitListView;
import com.jaltelor.imc.remind.SelectRemindTimeActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.CalendarReminderUtils;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class StuffSubmitListActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener, StuffSubmitListView {
    protected LinearLayout ll_return;
    private RelativeLayout mImg_no_content;//暂无数据
    private RelativeLayout relativeLayout_loading;//加载图片
    private GifView gifView;//加载图片
    private RefreshSwipeMenuListView mListView;
    private StuffSubmitListAdapter mAdapter;
    private List<TaskListBean> mTaskList;
    private TextView mHasStuffed, mCountStuff;
    /**
     * Index of the row last clicked; -1 until a row is clicked.
     */
    private int currentPosition = -1;
    private SimpleDateFormat noSecond;
    /**
     * 300000 milliseconds, used both as the shortest allowed gap before the deadline and as the
     * length of the calendar event.
     */
    private static final long FIVE_MIN_SECOND = 5 * 60 * 1000;

    private StuffSubmitListPresenter mPresenter;

    protected int pageIndex = 1;
    /**
     * Grows by 10 on each load-more while pageIndex stays 1, so every request asks for the first
     * page at a larger size.
     */
    protected int pageSize = 10;
    protected int sStatus = 4; //4 待提交

    private static final int SELECT_CODE = 1;
    private static final int SUBMIT_CODE = 3;

    //存储选择的提醒时间
    private List<String> mSelectList;
    //所有提醒
    public static String[] REMIND_EVERY_MONTH = {"正点提醒", "提前5分钟", "提前15分钟",
            "提前30分钟", "提前1小时", "提前1天", "提前3天", "提前1周"};
    //提前时间
    public static int[] EARLIER_EVERY_MONTH = {0, 5, 15, 30, 60, 24 * 60, 24 * 60 * 3, 24 * 60 * 7};

    private static final int PERMISSION_CALENDAR_CODE = 4;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_CODE: {
                    // Each selected label is matched against REMIND_EVERY_MONTH and also joined
                    // into a comma string. For example, ["正点提醒","提前1天"] gives earlier_select [0,
                    // 1440] and mReminds "正点提醒,提前1天". A label that matches no entry still goes
                    // into the string but adds no offset.
                    mSelectList = (List<String>) data.getSerializableExtra("selectList");
                    List<Integer> earlier_select = new ArrayList<>();
                    String mReminds = "";
                    for (int i = 0; i < mSelectList.size(); i++) {
                        String select_temp = mSelectList.get(i);
                        for (int j = 0; j < REMIND_EVERY_MONTH.length; j++) {
                            String temp_remind_str = REMIND_EVERY_MONTH[j];
                            if (temp_remind_str.equals(select_temp)) {
                                earlier_select.add(EARLIER_EVERY_MONTH[j]);
                            }
                        }
                        if (mReminds.equals("")) {
                            mReminds = select_temp;
                        } else {
                            mReminds = mReminds + "," + select_temp;//选择的日历提醒时间
                        }
                    }
                    LogUtils.e("mReminds=" + mReminds + "\n提前时间为：" + earlier_select.toString());
                    // A non-empty saved reminder string means an event was added before, so the
                    // event with this task name is deleted first and the new set replaces it
                    // rather than sitting beside it.
                    if (!mTaskList.get(currentPosition).getTimeSpans().equals("")) {
                        CalendarReminderUtils.deleteCalendarEvent(this, mTaskList.get(currentPosition).getDocTaskName());
                    }
                    addCalendar(earlier_select, mTaskList.get(currentPosition));
                    if (currentPosition > -1) {
                        // The joined labels are stored on the task so that startAddCalendar can
                        // preselect them next time.
                        mTaskList.get(currentPosition).setTimeSpans(mReminds);

                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
                case SUBMIT_CODE:
                    // Returning from SendStuffActivity with RESULT_OK reloads with the current
                    // page size so that the submitted item's state is refreshed.
                    mPresenter.getUserTaskList(pageIndex, pageSize, sStatus);//刷新
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only when MyConfig.isAllPermit reports 0 for the calendar request does the flow go on to
        // the picker. Otherwise the click does nothing more.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
            switch (requestCode) {
                case PERMISSION_CALENDAR_CODE:
                    startAddCalendar();
                    break;
            }
        }
    }

    private void addCalendar(List<Integer> earlier_select, TaskListBean task) {

        // getLSecond is treated as seconds from now until the deadline. It is a long, so
        // multiplying by 1000 does not overflow int for large values; 7200 gives a deadline two
        // hours from now.
        long startTime = task.getLSecond() * 1000 + System.currentTimeMillis();
        LogUtils.e("截止时间为====" + noSecond.format(new Date(startTime)));
        long endTime = 0l;
        long calendar_Difference = 0l;


        // This difference equals getLSecond*1000, so the event is added only if the deadline is at
        // least 300000 ms away. With getLSecond 200 it is 200000, and only the toast is shown.
        // With 600 it is 600000, so the event runs from the deadline to five minutes after it.
        calendar_Difference = startTime - System.currentTimeMillis();
        if (calendar_Difference >= FIVE_MIN_SECOND) {
            endTime = startTime + FIVE_MIN_SECOND;
            CalendarReminderUtils.addCalendarSubmitTaskRemind(startTime, endTime, this, task, earlier_select);
        } else {
            MyConfig.makeToast("事件太短，添加失败");
        }

    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_stuff_submit_list);
    }

    @Override
    protected void initFindView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
        mListView = (RefreshSwipeMenuListView) findViewById(R.id.listView);
        mHasStuffed = (TextView) findViewById(R.id.tv_stuffed);
        mCountStuff = (TextView) findViewById(R.id.tv_count);
    }

    @Override
    public void initData() {
        // mTaskList is created before the adapter and passed to it. getTaskList later clears and
        // refills this same list, so notifyDataSetChanged is enough to update the rows.
        mSelectList = new ArrayList<>();
        mTaskList = new ArrayList<>();
        mAdapter = new StuffSubmitListAdapter(mTaskList);
        noSecond = MyDateFormat.getDateTimeFormatNoSecond();
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setListViewMode(0);
        mPresenter = new StuffSubmitListPresenterImp(this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Uses mPresenter and mAdapter, which initData creates, so initData has to have run before
        // this method.
        mPresenter.getUserTaskList(pageIndex, pageSize, sStatus);
        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHasStuffed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(StuffSubmitListActivity.this, StuffHasSubmitActivity.class));
            }
        });
        mAdapter.setOnStuffSubmitClickListener(new StuffSubmitListAdapter.OnStuffSubmitClickListener() {
            @Override
            public void stuffClick(int position, int flag, RelativeLayout mFileSaveIv, TextView mOpenFileTv) {
                // Stored before the switch because the reminder flow finishes in onActivityResult
                // or onRequestPermissionsResult, which read this index later.
                currentPosition = position;
                TaskListBean task = mTaskList.get(currentPosition);
                switch (flag) {
                    case StuffSubmitListAdapter.STUFF_DOWNLOAD_FILE://下载模板
                        downloadFile(task, mFileSaveIv, mOpenFileTv);
                        break;
                    case StuffSubmitListAdapter.STUFF_REMIND://添加提醒
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0，动态申请权限
                            // On Android 6.0 and later both calendar permissions must already be
                            // held. If not, the request result arrives in
                            // onRequestPermissionsResult with PERMISSION_CALENDAR_CODE.
                            if (EasyPermissions.hasPermissions(StuffSubmitListActivity.this, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) {
                                startAddCalendar();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PERMISSION_CALENDAR_CODE);
                            }
                        } else {//6.0以前，直接添加
                            startAddCalendar();
                        }
                        break;
                    case StuffSubmitListAdapter.STUFF_SUBMIT://提交
                        // A getNeedSubmit of 0 blocks submission with a deadline toast. Any other
                        // value opens SendStuffActivity with the task's identifiers, and its
                        // result triggers a reload.
                        if (task.getNeedSubmit() != 0) {
                            MobclickAgent.onEvent(StuffSubmitListActivity.this, "submit_stuff", MyConfig.getMapUM());
                            Intent intent = new Intent(StuffSubmitListActivity.this, SendStuffActivity.class);
                            intent.putExtra("DocUser_ID", task.getDocUser_ID());
                            intent.putExtra("DocTaskName", task.getDocTaskName());
                            intent.putExtra("TUserName", task.getTUserName());
                            startActivityForResult(intent, SUBMIT_CODE);
                        } else {
                            MyConfig.makeToast("提交时间已截止!");
                        }
                        break;
                }
            }


        });

    }

    /**
     * 启动界面添加日历提醒
     */
    private void startAddCalendar() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("remind", REMIND_EVERY_MONTH);
        // The saved comma string is split back into labels so the picker opens with the current
        // reminders checked. An empty string leaves the selection empty after the clear.
        String reminds = mTaskList.get(currentPosition).getTimeSpans();
        mSelectList.clear();
        if (!reminds.equals("")) {
            if (reminds.contains(",")) {
                String[] select = reminds.split(",");
                for (String select_str : select) {
                    mSelectList.add(select_str);
                }
            } else {
                mSelectList.clear();
                mSelectList.add(reminds);
            }
            LogUtils.e("已选择的提醒========" + reminds);
        }
        // Both the full label array and the current selection go inside one Bundle under the
        // "extra" key.
        bundle.putSerializable("select", (Serializable) mSelectList);
        Intent intent = new Intent(this, SelectRemindTimeActivity.class);
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, SELECT_CODE);
    }

    /**
     * Static, so it works only from its arguments and MyConfig. The row's views are switched to a
     * "downloading" label first, and the handler later sets them to the finished or restored
     * state.
     */
    public static void downloadFile(final TaskListBean task, final RelativeLayout mFileSaveIv, final TextView mOpenFileTv) {
        mOpenFileTv.setVisibility(View.VISIBLE);
        mFileSaveIv.setVisibility(View.GONE);
        mOpenFileTv.setText("正在下载...");
        Uri.Builder builder = new Uri.Builder();
        // The template is fetched from the service endpoint DocTask_TemplateDownload, identified
        // by the session, the user and the task ID as query parameters.
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx" + "/" + "DocTask_TemplateDownload");
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DocTask_ID", task.getDocTask_ID() + "");
        String downloadUrl = builder.toString();
        File zip_file;
        File zip_file_dir = new File(MyConfig.FOLDER_PATH + "/file");
        if (!zip_file_dir.exists()) {
            zip_file_dir.mkdirs();
        }
        zip_file = new File(MyConfig.FOLDER_PATH + "/file/" + task.getTempFileName());
        // The target name comes from getTempFileName. If it resolves outside the file folder, for
        // example through "../", nothing is downloaded and the save icon is shown again.
        if (!isInsideFolder(zip_file_dir, zip_file)) {
            mFileSaveIv.setVisibility(View.VISIBLE);
            mOpenFileTv.setVisibility(View.GONE);
            return;
        }
        ReadFileFromNetBase64.downloadFile(downloadUrl, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A message with what 1 shows the "tap to open" label. A message with what 2
                    // brings back the save icon. Any other value leaves the views as they are.
                    case 1:
                        mFileSaveIv.setVisibility(View.GONE);
                        mOpenFileTv.setText("点击打开文件");
                        mOpenFileTv.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        mFileSaveIv.setVisibility(View.VISIBLE);
                        mOpenFileTv.setVisibility(View.GONE);
                        break;
                }
            }
        }, zip_file);
    }

    private static boolean isInsideFolder(File dir, File file) {
        try {
            // The separator is appended so that a sibling folder whose name only starts with the
            // same text does not count, and the folder itself does not match either. Canonical
            // paths resolve "..", and any IOException is treated as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onRefresh() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pull-to-refresh resets the page size to 10 and drops any rows added by
                // load-more. The one-second delay is applied before both kinds of request.
                pageSize = 10;
                mPresenter.getUserTaskList(pageIndex, pageSize, sStatus);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first page is requested again with 10 more rows (10, 20, 30…), and
                // getTaskList replaces the list rather than appending to it.
                pageSize += 10;
                mPresenter.getUserTaskList(pageIndex, pageSize, sStatus);
            }
        }, 1000);
    }

    @Override
    public void getTaskList(List<TaskListBean> task, int count, String error) {
        if (relativeLayout_loading.getVisibility() == View.VISIBLE) {
            relativeLayout_loading.setVisibility(View.GONE);//加载图片不可见
        }
        // The loading view is hidden and the refresh or load-more indicator is stopped even when
        // task is null. In that case the list and the count keep their previous contents.
        mListView.complete();
        if (task != null) {
            mTaskList.clear();
            mTaskList.addAll(task);
            mImg_no_content.setVisibility((task != null && task.size() > 0) ? View.GONE : View.VISIBLE);//暂无数据
            mAdapter.notifyDataSetChanged();
            // The count label is hidden when count is 0 or less, but its text is updated either
            // way.
            mCountStuff.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            mCountStuff.setText("共有" + count + "个材料待提交");
        }

    }
}
