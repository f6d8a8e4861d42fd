/*
 * Creates a new document task or edits an existing one; edit mode is chosen when the launching
 * intent carries an "extra" bundle. The screen collects a title, recipients chosen in another
 * screen, start and end times from a date dialog, and attachments picked in a file picker, and
 * keeps them in string fields. On submit it normalizes the times and turns newly picked attachment
 * files into Base64 through FileHandle callbacks. It then passes everything to the presenter's
 * create or edit request. The presenter reports back through createSuccess, editDocTask and
 * getTaskInfo, which close the screen on success or reset the attachment strings so the user can
 * retry.
 */
package com.jaltelor.imc.email.stuff;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.BaseStuffBean;
import com.jaltelor.imc.email.model.TaskListBean;
import com.jaltelor.imc.email.presenter.BaseCreateStuffFileClassifyPresenter;
import com.jaltelor.imc.email.presenter.BaseCreateStuffFileClassifyPresenterImp;
import com.jaltelor.imc.email.view.BaseCreateStuffFileClassifyView;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.plan.activity.PushPlanActivity;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.sign.out.model.TimeBean;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.dialog.SelectDateDialogFragment;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 功能描述: 资料创建任务
 */
public class CreateStuffFileClassifyActivity extends BaseActivity implements BaseCreateStuffFileClassifyView {

    /**
     * Request codes that startActivityForResult sends and onActivityResult matches:
     * SEL_ATTACH_CODE for SelectFileActivity, SEL_PERSON_CODE for the picker started by
     * PushPlanActivity.selectPersonnel.
     */
    protected static final int SEL_ATTACH_CODE = 0x10;
    protected static final int SEL_PERSON_CODE = 1;
    protected LinearLayout mReturnLl;
    protected RelativeLayout mAddRl;
    private LabelsView mLabelsView;

    protected TextView mSureTv;
    private EditText mTitleEdit;
    protected RelativeLayout mAttachRl;
    protected LinearLayout mAttachLl;
    protected LinearLayout mBeganLl;
    protected TextView mBeganTv;
    protected LinearLayout mEndLl;
    protected TextView mEndTv;

    /**
     * Recipient maps returned by the person picker, each read for its "User_ID" and "UserName"
     * keys. The field stays null until a selection comes back, and it is passed again whenever the
     * picker is reopened.
     */
    private List<Map<String, Object>> mReceiveUserList;

    /**
     * Comma-joined recipient ids and names, built in the same order so that entry i of one matches
     * entry i of the other. An empty id string blocks submission.
     */
    protected String mReceiveUserIds = "";
    protected String mReceiveUserNames = "";
    /**
     * Start and end times as text; they stay empty until a time is picked or loaded for editing,
     * and submit fills in defaults for any still empty.
     */
    protected String mStartTime = "";
    protected String mEndTime = "";
    /**
     * Comma-joined attachment file names and their Base64 payloads, paired by position;
     * resolveAttach fills them and a failed request clears them.
     */
    protected String mFileNames = "";
    protected String mBase64Data = "";

    protected BaseCreateStuffFileClassifyPresenter mPresenter;
    protected SimpleDateFormat mDateFormat;
    protected SelectDateDialogFragment mSelectDateDialogFragment;
    private ProgressBarDialogFragment mProgressBarDialogFragment;
    protected RelativeLayout relativeLayout_loading;
    protected boolean isCreate = true;//此页面为创建/编辑   true为创建  false为编辑
    private String tempFileUrl;//编辑页面传过来的附件url
    /**
     * Id of the task being edited, taken from the incoming bean; it is used to load the task, in
     * the edit request and in the download URL, and stays 0 when creating.
     */
    private int docTask_id;
    private int fileLab = 0; // 0附件无变化  1附件有变化  2附件已删除
    /**
     * Sent to the end-time dialog as "beginDate"; it stays null until a start time is picked.
     */
    private Date beginDate; //开始时间

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEL_PERSON_CODE:// 选择联系人
                    // The picker returns the whole selection, so the first entry overwrites the
                    // old id and name strings and later entries append with commas. An empty list
                    // runs the loop zero times and leaves the previous strings unchanged.
                    mReceiveUserList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                    for (int i = 0; i < mReceiveUserList.size(); i++) {
                        if (i == 0) {
                            mReceiveUserIds = "" + mReceiveUserList.get(i).get("User_ID");
                            mReceiveUserNames = "" + mReceiveUserList.get(i).get("UserName");
                        } else {
                            mReceiveUserIds += "," + mReceiveUserList.get(i).get("User_ID");
                            mReceiveUserNames += "," + mReceiveUserList.get(i).get("UserName");
                        }
                    }
                    PushPlanActivity.setBaseLabelsView(mReceiveUserNames, mReceiveUserList, mLabelsView, this, 1, "一一一一", null);
                    break;
                case SEL_ATTACH_CODE:
                    // fileLab 1 tells the edit request that the attachment changed; the new picker
                    // result replaces the earlier selection instead of adding to it.
                    fileLab = 1;
                    mSelAttachList.clear();
                    mAttachLl.setVisibility(View.VISIBLE);
                    List<String> urls = data.getStringArrayListExtra("url");
                    mSelAttachList.addAll(urls);
                    attachView();
                    break;
            }
        }
    }

    /**
     * Local paths or names of the attachments now shown. In edit mode it can also hold the
     * server's tempFileUrl, which submit removes before encoding.
     */
    private List<String> mSelAttachList;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_stuff_file_calssify);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        mAddRl = (RelativeLayout) findViewById(R.id.rl_add);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mTitleEdit = (EditText) findViewById(R.id.edt_title);
        mLabelsView = (LabelsView) findViewById(R.id.submit_labels);
        mAttachRl = (RelativeLayout) findViewById(R.id.rl_attach_title);
        mAttachLl = (LinearLayout) findViewById(R.id.ll_attach);
        mBeganLl = (LinearLayout) findViewById(R.id.ll_began);
        mBeganTv = (TextView) findViewById(R.id.tv_began);
        mEndLl = (LinearLayout) findViewById(R.id.ll_end);
        mEndTv = (TextView) findViewById(R.id.tv_end);
    }

    @Override
    public void initData() {
        // The list and the presenter must exist before resolveIntent runs, because edit mode calls
        // the presenter at once and its callback fills the list. The start label shows the current
        // time while mStartTime stays empty, and submit later falls back to that label text.
        mSelAttachList = new ArrayList<>();
        mDateFormat = MyDateFormat.getDateTimeFormatNoSecond();
        mPresenter = new BaseCreateStuffFileClassifyPresenterImp(this);
        mBeganTv.setText(mDateFormat.format(new Date()));
        resolveIntent();
    }

    /**
     * 功能描述: 解析传过来的数据
     */
    private void resolveIntent() {
        Intent intent = getIntent();
        // The overlay covers the form in edit mode until getTaskInfo hides it, so the stored task
        // is loaded before any input.
        if (intent.hasExtra("extra")) {
            relativeLayout_loading.setVisibility(View.VISIBLE);
            isCreate = false;
            Bundle bundle = intent.getBundleExtra("extra");
            BaseStuffBean bean = (BaseStuffBean) bundle.getSerializable("bean");
            docTask_id = bean.getDocTask_ID();
            mPresenter.getEditTaskInfo(docTask_id);
        } else {
            relativeLayout_loading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //选择附件
        mAttachRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateStuffFileClassifyActivity.this, SelectFileActivity.class);
                intent.putExtra("is_single_selection", true);
                startActivityForResult(intent, SEL_ATTACH_CODE);
            }
        });
        //选择人员
        mAddRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushPlanActivity.selectPersonnel(mReceiveUserList, CreateStuffFileClassifyActivity.this, SEL_PERSON_CODE);
            }
        });
        //提交
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, title first and then recipients; each failure shows a toast
                // and returns before any dialog or request starts.
                if (mTitleEdit.getText().toString().equals("")) {
                    MyConfig.makeToast("请填写标题");
                    return;
                } else if (mReceiveUserIds.equals("")) {
                    MyConfig.makeToast("请选择提交人");
                    return;
                }
                // The submit button stays disabled until a presenter callback re-enables it, so
                // repeated taps cannot start a second request.
                showProgressDialogFragment();
                mSureTv.setEnabled(false);
                // A picked value shorter than 18 characters is rebuilt from the label plus ":00".
                // For example, a 16-character minute-precision text becomes a 19-character text
                // with seconds. An end time that was never picked gets a fixed far-future default.
                if (!mEndTime.equals("")) {
                    if (mEndTime.length() < 18) {
                        mEndTime = mEndTv.getText().toString() + ":00";
                    }
                } else {
                    mEndTime = "2100-01-01 00:00:00";
                }
                // A start time that was never picked ends up as the label text, which is the
                // creation time set in initData, plus ":00".
                if (!mStartTime.equals("")) {
                    if (mStartTime.length() < 18) {
                        mStartTime = mBeganTv.getText().toString() + ":00";
                    }
                } else {
                    if (mEndTime.equals("")) {//如果没有结束日期，没有开始日期
                        mStartTime = "2018-01-01 00:00:00";
                    } else {//如果有结束日期，没有开始日期      开始日期=当前创建日期
                        if (mStartTime.length() < 18) {
                            mStartTime = mBeganTv.getText().toString() + ":00";
                        }
                    }
                }

                // In edit mode the server attachment path is dropped, so only newly picked local
                // files get encoded. If nothing remains, the request goes out with empty file
                // strings, and fileLab tells the server whether the attachment was kept or
                // deleted.
                if (!isCreate) { // 编辑
                    if (mSelAttachList.contains(tempFileUrl)) //去除原来编辑时传过来的附件路径
                        mSelAttachList.remove(tempFileUrl);
                }
                if (mSelAttachList.size() != 0) {
                    resolveAttach(mSelAttachList);
                } else {
                    sendRequest();
                }
            }
        });
        //选择开始时间
        mBeganLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogFragment(mBeganTv, true);
            }
        });
        //选择结束时间
        mEndLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogFragment(mEndTv, false);
            }
        });
    }

    /**
     * Both branches send the same collected fields; the edit request also carries docTask_id and
     * fileLab.
     */
    private void sendRequest() {
        if (isCreate) { // 创建
            mPresenter.createStuffRequest(mTitleEdit.getText().toString(), mReceiveUserIds, mReceiveUserNames, mStartTime, mEndTime, mFileNames, mBase64Data);
        } else {// 编辑
            mPresenter.editStuffRequest(mTitleEdit.getText().toString(), mReceiveUserIds, mReceiveUserNames, mStartTime, mEndTime, mFileNames, mBase64Data, docTask_id, fileLab);
        }

    }

    /**
     * Descreption: 要发送的附件集合
     */
    private void resolveAttach(final List<String> mAttachList) {
        // A one-element array holds the count so that the anonymous listener can update it, since
        // a captured local variable must be effectively final.
        final int[] doneCount = {0};
        for (int i = 0; i < mAttachList.size(); i++) {
            String fileBase64Path = mAttachList.get(i);
            // Each path gets its own FileHandle, whose listener receives that file's Base64 text
            // once it has been read.
            final FileHandle fileHandle = new FileHandle(fileBase64Path);
            fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                @Override
                public void onAnalyzeComplete(String base64) {
                    // The first result starts both strings and later results append with a comma,
                    // so names and data stay paired.
                    if (mFileNames.equals("")) {
                        mFileNames = fileHandle.getFileName();
                        mBase64Data = base64;
                    } else {
                        mFileNames = mFileNames + "," + fileHandle.getFileName();
                        mBase64Data = mBase64Data + "," + base64;
                    }
                    // The request goes out only once as many callbacks have completed as there
                    // are attachments, which is after the last file's callback
                    // has appended. Names and Base64 data are joined in callback order, so the two
                    // lists stay paired by position.
                    if (++doneCount[0] == mAttachList.size()) {
                        sendRequest();
                    }
                }

            });
        }
    }

    /**
     * Descreption: 显示弹窗
     */
    private void showDialogFragment(final TextView textView, final boolean isBegin) {
        // A new dialog is built on each tap and seeded with the current start or end text; the end
        // dialog also gets the chosen begin date.
        mSelectDateDialogFragment = new SelectDateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("time", (isBegin ? mStartTime : mEndTime));
        if (!isBegin)
            bundle.putSerializable("beginDate", beginDate);
        mSelectDateDialogFragment.setArguments(bundle);
        mSelectDateDialogFragment.show(getSupportFragmentManager(), "loginDialog");
        // Commits the show transaction at once, so that gravity, cancelability and the listener
        // are set on a dialog that is already attached.
        getSupportFragmentManager().executePendingTransactions();
        mSelectDateDialogFragment.setDialogGrivaty(Gravity.BOTTOM);
        mSelectDateDialogFragment.setCancelable(false);
        mSelectDateDialogFragment.setOnSureListener(new SelectDateDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(TimeBean timeBean, String time) {
                mSelectDateDialogFragment.dismiss();
                // The picked Date is formatted and split on the space, so strings[0] is the date
                // part, and the dialog's own time string replaces the time part.
                Date date = timeBean.getDate();
                String s = mDateFormat.format(date);
                String[] strings = s.split(" ");
                if (isBegin) {
                    mStartTime = strings[0] + " " + time;
                    try {
                        // beginDate is parsed back with the minute-precision format; if parsing
                        // fails it keeps its earlier value and the error is logged.
                        beginDate = MyDateFormat.getDateTimeFormatNoSecond().parse(mStartTime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        LogUtils.e("选择时间-------------开始时间转换出错:" + e.getMessage());
                    }
                } else mEndTime = strings[0] + " " + time;
                textView.setText(strings[0] + " " + time);

            }
        });

    }

    /**
     * Descreption: 附件的显示
     */
    private void attachView() {
        // Rows are rebuilt from the whole list each time, so the views always match
        // mSelAttachList.
        mAttachLl.removeAllViews();
        for (int i = 0; i < mSelAttachList.size(); i++) {
            final String fileName = mSelAttachList.get(i);
            // An empty title is filled with the first attachment's name or path.
            if (mTitleEdit.getText().toString().equals("") && i == 0) {
                mTitleEdit.setText(fileName);
            }
            final View view = LayoutInflater.from(this).inflate(R.layout.item_ll_stuff_attach, mAttachLl, false);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            final ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
            ImageView ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
            ImageView iv_attach = (ImageView) view.findViewById(R.id.iv_attach);
            iv_attach.setImageResource(MessageFlag.getTaskFilePictureByName(fileName));
            tvTitle.setText(fileName);
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting marks fileLab 2 and removes the entry by value, so every equal
                    // string in the list shares one row's fate.
                    fileLab = 2;
                    mSelAttachList.remove(fileName);
                    mAttachLl.removeView(view);
                    if (mSelAttachList.size() == 0) {
                        mAttachLl.setVisibility(View.GONE);
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final File file;
                    // Plain names are looked up in the app's file folder and anything containing
                    // '/' is used as a path. An existing file opens at once; otherwise the row's
                    // progress bar shows and the file is downloaded.
                    if (!fileName.contains("/")) {
                         file = new File(MyConfig.FOLDER_PATH + "/file/" + fileName);
                    } else {
                         file = new File(fileName);
                    }

                    if (file.exists()) {
                        ReadFile.readFile(file.getAbsolutePath(), CreateStuffFileClassifyActivity.this);
                    } else {
                        progressbar.setVisibility(View.VISIBLE);
                        downFile(file, progressbar);
                    }
                }
            });
            mAttachLl.addView(view);
        }

    }

    /**
     * Descreption:  下载文件
     */
    public void downFile(final File file, final ProgressBar progressbar) {
        // 拼装url参数
        Uri.Builder builder = new Uri.Builder();
        // The download is addressed by session, user and task id, not by file name, and the result
        // is written to the given file.
        builder.encodedPath(MyConfig.BASE_URL
                + "/EduPlate/MSGMail/InterfaceJson.asmx/DocTask_TemplateDownload");
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("DocTask_ID", docTask_id + "");

        // The handler hides the progress bar for every message, then opens the file when what is 1
        // or shows an error toast when what is 2.
        ReadFileFromNetBase64.downloadFile(builder.toString(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressbar.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1: // 下载成功
                        ReadFile.readFile(file.getAbsolutePath(), CreateStuffFileClassifyActivity.this);
                        break;
                    case 2: // 下载失败
                        MyConfig.makeToast("下载出错");
                        break;
                }
            }
        }, file);
    }


    /**
     * 功能描述: 显示加载进度条Dialog
     */
    public void showProgressDialogFragment() {
        // A new progress dialog with an empty title is shown for each submit and kept in a field
        // so that the presenter callbacks can dismiss it.
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("title", "");
        mProgressBarDialogFragment.setArguments(bundle2);
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        mProgressBarDialogFragment.setCancelable(false);
    }

    @Override
    public void createSuccess(boolean isSuccess, String message) {
        // On success the original intent is returned with RESULT_OK and the screen closes; on
        // failure the form stays open and the submit button works again.
        mProgressBarDialogFragment.dismiss();
        mSureTv.setEnabled(true);
        if (isSuccess) {
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            MyConfig.makeToast(message);
            // Clearing both strings lets a retried submit rebuild them from scratch. Otherwise
            // resolveAttach would append to the old values.
            mFileNames = "";
            mBase64Data = "";
        }
    }

    @Override
    public void editDocTask(boolean isSuccess, String message) {
        // Same handling as createSuccess for the edit request, including clearing the file strings
        // so a retry rebuilds them.
        mProgressBarDialogFragment.dismiss();
        mSureTv.setEnabled(true);
        if (isSuccess) {
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            MyConfig.makeToast(message);
            mFileNames = "";
            mBase64Data = "";
        }
    }

    /**
     * 功能描述: 编辑时候获取的任务信息
     */
    @Override
    public void getTaskInfo(TaskListBean beanBean, String message) {
        // A null bean means loading failed, so a toast shows the message and the screen closes
        // instead of showing an empty form.
        if (beanBean != null) {
            mSelAttachList.clear();
            mTitleEdit.setText(beanBean.getDocTaskName());
            // Ids and names come straight from the server's strings; mReceiveUserList is not
            // filled here, so it stays null until the picker returns.
            mReceiveUserIds = beanBean.getUserIDs();
            mReceiveUserNames = beanBean.getUserNames();
            PushPlanActivity.setBaseLabelsView(mReceiveUserNames, mReceiveUserList, mLabelsView, this, 1, "一一一一", null);
            // Empty server times leave the fields and labels as they were; non-empty ones are
            // converted to the minute-precision display format.
            if (!beanBean.getBTime().equals("")) {
                mStartTime = transformDate(beanBean.getBTime());
                mBeganTv.setText(mStartTime);
            }
            if (!beanBean.getETime().equals("")) {
                mEndTime = transformDate(beanBean.getETime());
                mEndTv.setText(mEndTime);
            }
            // The server attachment becomes the only list entry and its row is shown; fileLab
            // stays 0 unless the user replaces or deletes it.
            tempFileUrl = beanBean.getTempFileUrl();
            if (!tempFileUrl.equals("")) {
                mSelAttachList.add(tempFileUrl);
                attachView();
            }
            relativeLayout_loading.setVisibility(View.GONE);
        } else {
            MyConfig.makeToast(message);
            finish();
        }
    }

    /**
     * Reads the date with getDateTimeFormat2 and writes it without seconds; if parsing fails, the
     * input comes back unchanged.
     */
    private String transformDate(String date) {
        SimpleDateFormat df = MyDateFormat.getDateTimeFormat2();
        SimpleDateFormat df1 = MyDateFormat.getDateTimeFormatNoSecond();
        try {
            return df1.format(df.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
