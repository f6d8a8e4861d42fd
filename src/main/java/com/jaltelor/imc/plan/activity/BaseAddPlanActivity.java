/*
 * Base screen for composing a plan: it collects a title, content, recipients, a project, an end
 * time, a public flag, photos and file attachments, then hands an AddPlanBean to the presenter.
 * Subclasses must supply mPresenter in setPresenter, and may read launch arguments in
 * handleArgument or extend handleAddPlanBean. Pickers started with startActivityForResult report
 * back through onActivityResult, which updates the shared fields and views. On submit, recipients
 * and title are checked, any files are base64-encoded through FileHandle callbacks, and only then
 * is sendRequest called. The presenter answers through getProject and isAddSucceed.
 */
package com.jaltelor.imc.plan.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.notice.presenter.adapter.PublishRecyclerViewAdapter;
import com.jaltelor.imc.picture.CheckPictureActivity;
import com.jaltelor.imc.plan.model.AddPlanBean;
import com.jaltelor.imc.plan.presenter.AddPlanPresenter;
import com.jaltelor.imc.plan.view.AddPlanView;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.schedule.activity.SelectProjectActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.SelectDateTimeDialogFragment;
import com.jaltelor.imc.util.dialog.SelectProjectDialogFragment;
import com.jaltelor.imc.util.dialog.SelectRemindTimeDialogFragment;
import com.jaltelor.imc.util.dialog.SwitchPicTypeFragment;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.IntentUtil;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements AddPlanView so the presenter can deliver the project list and the outcome of the add
 * request back to this screen.
 */
public abstract class BaseAddPlanActivity extends BaseActivity implements AddPlanView{
    protected TextView mMyTv;
    protected EditText mTitleEdt;
    protected EditText mContentEdt;
    private RecyclerView mRecyclerView;
    private ToggleButton mPublicToggleBtn;
    private PublishRecyclerViewAdapter mPublishRecyclerViewAdapter;
    protected LinearLayout mAttachLl;
    protected RelativeLayout mRemindRl;
    protected LinearLayout mRemindLl;
    protected TextView mRemindTextTv;
    private LinearLayout mReturnLl;
    protected LinearLayout mPublicLl;
    protected LinearLayout mPersonLl;
    private RelativeLayout mProjectRl;
    private RelativeLayout mEndTimeRl;
    protected TextView mPersonTv;
    protected TextView mTitleTv;
    private TextView mProjectTv;
    private TextView mEndTimeTv;
    private TextView mSureTv;
    private LinearLayout mProgressBarLl;
    /**
     * Project list from the presenter. It is filled in place by getProject and passed to the
     * project picker.
     */
    private List<Map<String, Object>> mCaseList;
    private SelectDateTimeDialogFragment mSelectDateTimeDialogFragment;
    private SelectProjectDialogFragment mSelectProjectDialogFragment;
    /**
     * Recipients last returned by the person picker. It is sent back to the picker so earlier
     * choices stay selected.
     */
    private List<Map<String, Object>> mReceiveUserList;
    protected AddPlanPresenter mPresenter;
    /**
     * Comma-joined recipient names, in the same order as mReceiveUserIds.
     */
    protected String mReceiveUserNames;
    /**
     * Comma-joined recipient ids. It stays null until at least one recipient is chosen, and the
     * submit handler uses that null to block sending.
     */
    protected String mReceiveUserIds;
    private SwitchPicTypeFragment mSwitchPicTypeFragment;
    /**
     * Grid contents: picture paths first, then the two placeholder tiles from setDefaultPic. New
     * pictures are inserted at index 0, so the last two positions are always the camera and
     * attachment tiles.
     */
    private List<String> mTakePicList;
    /**
     * Request codes for startActivityForResult and permission requests. Code 0, used for the
     * project picker, is written inline.
     */
    private static final int SEL_PERSON_CODE = 1;
    private static final int FOLDER_CODE = 2;
    private static final int TAKE_PIC_CODE = 6;
    private static final int SEL_ATTACH_CODE = 7;
    private static final int TAKE_ALBUM = 4;
    private static final int TAKE_CAMERA = 5;
    /**
     * Target file for the camera shot, set in getPicture before the camera starts and read back
     * under TAKE_PIC_CODE.
     */
    private String mPicPath;
    protected int mPlanId;
    protected boolean mIsPublic;
    protected String mEndTime="";
    protected boolean mIsAutoFinish;
    /**
     * "0" and "无" together mean no project is chosen. They are restored whenever the picker
     * returns no map.
     */
    protected String mCaseId="0";
    protected String mCaseName="无";
    private String mSource="1";
    /**
     * Comma-joined file names and base64 payloads, built in the same order by getFiles and reset
     * on every submit.
     */
    private String mFileNames="";
    private String mBase64Data="";
    /**
     * Full paths of picked attachment files, shown as rows by attachView.
     */
    private List<String> mSelAttachList;
    protected List<Map<String,String>> mAttachList;
    protected String mAttachUrls="";
    protected String mAttachNames="";
    /**
     * Reminder choices. They are cleared whenever the end time changes.
     */
    protected List<String> mHasSelRemindList;
    protected String customDate="";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so cancelling a picker leaves every field
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SEL_PERSON_CODE:
                    // 返回了人员
                    mReceiveUserList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                    // Resets both strings, then rebuilds them. With users of ids 3 and 8 named A
                    // and B, the ids become "3,8" and the names become "A,B". An empty list leaves
                    // the ids null.
                    mReceiveUserIds = null;
                    mReceiveUserNames = "";
                    for (int i = 0; i < mReceiveUserList.size(); i++) {
                        if (i == 0) {
                            mReceiveUserIds = mReceiveUserList.get(i).get("User_ID") + "";
                            mReceiveUserNames = mReceiveUserList.get(i).get("UserName") + "";
                        } else {
                            mReceiveUserIds = mReceiveUserIds + "," + mReceiveUserList.get(i).get("User_ID");
                            mReceiveUserNames = mReceiveUserNames + "," + mReceiveUserList.get(i).get("UserName");
                        }
                    }
                    mPersonTv.setText(mReceiveUserNames);
                    break;

                // Project picker result, launched with request code 0. A null bean means the user
                // picked no project.
                case 0:
                    Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("bean");
                    if (map != null) {
                        mCaseId = (String) map.get("Case_ID");
                        mCaseName = (String) map.get("CaseName");
                    } else {
                        mCaseId = "0";
                        mCaseName = "无";
                    }
                    mProjectTv.setText(mCaseName);
                    break;

                // Each chosen image is shrunk through BitmapHelper and its new path stored.
                // Inserting at 0 reverses the order: picks [a, b] become [b', a', camera, attach].
                case TAKE_ALBUM:
                    List<String> list = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    for (String s : list) {
                        String compressPath = BitmapHelper.getOutPhotoPath(BitmapHelper.getSmallBitmap(s));
                        mTakePicList.add(0, compressPath);
                    }
                    mPublishRecyclerViewAdapter.notifyDataSetChanged();
                    break;

                // The camera wrote its image to mPicPath, so that path is added as-is without
                // compression.
                case TAKE_PIC_CODE:
                    mTakePicList.add(0, mPicPath);
                    mPublishRecyclerViewAdapter.notifyDataSetChanged();
                    break;
                // Picked files are appended to the existing ones, and attachView rebuilds every
                // row.
                case SEL_ATTACH_CODE:
                    mAttachLl.setVisibility(View.VISIBLE);
                    List<String> attachList = (List<String>) data.getStringArrayListExtra("url");
                    mSelAttachList.addAll(attachList);
                    attachView();
                    break;

            }
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_plan_add);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mMyTv = (TextView) findViewById(R.id.tv_my);
        mTitleEdt = (EditText) findViewById(R.id.edt_title);
        mContentEdt = (EditText) findViewById(R.id.edt_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mPublicToggleBtn = (ToggleButton) findViewById(R.id.togglebtn);
        mEndTimeRl = (RelativeLayout) findViewById(R.id.rl_end_time);
        mEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
        mProjectRl = (RelativeLayout) findViewById(R.id.rl_project);
        mProjectTv = (TextView) findViewById(R.id.tv_project);
        mPersonLl = (LinearLayout) findViewById(R.id.ll_person);
        mPublicLl = (LinearLayout) findViewById(R.id.ll_public);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mPersonTv = (TextView) findViewById(R.id.tv_person);
        mAttachLl = (LinearLayout) findViewById(R.id.ll_attach);
        mProgressBarLl = (LinearLayout) findViewById(R.id.ll_progressbar);
        mRemindLl = (LinearLayout) findViewById(R.id.ll_remind);
        mRemindTextTv = (TextView) findViewById(R.id.tv_remind_text);
        mRemindRl = (RelativeLayout) findViewById(R.id.rl_remind);
    }

    @Override
    public void initData() {
        // Lists are created before handleArgument runs, so a subclass can fill them there. The
        // placeholders are appended afterwards, so they end up after anything added there.
        mHasSelRemindList = new ArrayList<String>();
        mCaseList = new ArrayList<Map<String, Object>>();
        mTakePicList = new ArrayList<String>();
        mSelAttachList = new ArrayList<String>();
        handleArgument();
        setDefaultPic();
        // The adapter shares mTakePicList itself, which lets later inserts appear after
        // notifyDataSetChanged.
        mPublishRecyclerViewAdapter = new PublishRecyclerViewAdapter(mTakePicList);
        mRecyclerView.setAdapter(mPublishRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        // setPresenter must assign mPresenter before the project request on the next line, or that
        // call fails.
        setPresenter();
        mPresenter.sendProjectRequest();
    }

    @Override
    protected void initEvent() {
        mPublicToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mIsPublic = true;
                } else {
                    mIsPublic = false;
                }
            }
        });
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 先判断有没有收件人
                if (mReceiveUserIds == null) {
                    MyConfig.makeToast("请选择接收人");
                } else {
                    String title = mTitleEdt.getText().toString();
                    if (title.equals("") || title.matches("\\s+")) {
                        MyConfig.makeToast("请填写主题");
                    } else {
                        // Disabled so a second tap cannot send twice. isAddSucceed enables it
                        // again.
                        mSureTv.setEnabled(false);
                        mFileNames = "";
                        mBase64Data = "";
                        // More than two entries in mTakePicList means at least one real picture
                        // besides the two placeholder tiles.
                        boolean isContainFile = mSelAttachList.size() > 0 | mTakePicList.size() > 2;
                        if (isContainFile) {
                            // 有附件 先获取
                            List<String> files = new ArrayList<String>();
                            // Leaves out the two trailing placeholders, so only real picture paths
                            // are encoded, followed by the attachments.
                            List<String> tempFiles = mTakePicList.subList(0, mTakePicList.size() - 2);
                            files.addAll(tempFiles);
                            files.addAll(mSelAttachList);
                            getFiles(files);
                        } else {
                            // With no files, the bean goes out at once with the empty file fields
                            // set just above.
                            mPresenter.sendRequest(getAddPlanBean(),customDate);
                            mProgressBarLl.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }
        });
        mMyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NewPlanActivity without waiting for a result.
                Intent intent = new Intent(BaseAddPlanActivity.this, NewPlanActivity.class);
                startActivity(intent);
            }
        });
        mPublishRecyclerViewAdapter.setOnItemClickListener(new PublishRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The second-to-last cell is the camera tile and the last is the attachment tile.
                // With one picture, positions 0, 1 and 2 are the picture, the camera and the
                // attachment.
                if (position == mTakePicList.size() - 2) {
                    // 拍照
                    showSwitchPicDialog();
                } else if (position == mTakePicList.size() - 1) {
                    // 附件
                    Intent intent = new Intent(BaseAddPlanActivity.this, SelectFileActivity.class);
                    intent.putExtra("is_single_selection", true);
                    startActivityForResult(intent, SEL_ATTACH_CODE);
                } else {
                    List<String> tempList = new ArrayList<>();
                    // The preview gets only the picture paths. Pictures occupy the leading
                    // positions, so the tapped position is also their index in tempList.
                    List<String> list = mTakePicList.subList(0, mTakePicList.size() - 2);
                    tempList.addAll(list);
                    // 预览图片
                    Intent intent = new Intent(BaseAddPlanActivity.this, CheckPictureActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("kind", "fileName");
                    intent.putExtra("list", (Serializable) tempList);
                    startActivity(intent);
                }
            }
        });
        mPersonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Created on first use so the picker always receives a list, even an empty one.
                if (mReceiveUserList == null) {
                    mReceiveUserList = new ArrayList<Map<String, Object>>();
                }
                bundle.putSerializable("listSend", (Serializable) mReceiveUserList);
                bundle.putString("Kind", "添加");
                Intent intent = new Intent(BaseAddPlanActivity.this, SelectMultiPersonActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, SEL_PERSON_CODE);
            }
        });
        mEndTimeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectionTimeDialogFragment();
            }
        });
        mProjectRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseAddPlanActivity.this, SelectProjectActivity.class);
                intent.putExtra("listCase", (Serializable) mCaseList);
                // Request code 0 sends the result to the project case of onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }


    /**
     * Bottom sheet that lets the user pick the camera or the album. The chosen index goes to
     * takePic.
     */
    private void showSwitchPicDialog() {
        mSwitchPicTypeFragment = new SwitchPicTypeFragment();
        mSwitchPicTypeFragment.show(getSupportFragmentManager(), "bottm");
        mSwitchPicTypeFragment.setCancelable(true);
        mSwitchPicTypeFragment.setOnSwitchClickListener(new SwitchPicTypeFragment.OnSwitchClickListener() {
            @Override
            public void switchClick(int pos) {
                takePic(pos);
            }
        });
    }

    /**
     * Position 0 means the camera, and any other value opens the album picker. For the camera,
     * storage permission is checked first, then camera permission. Each missing permission is
     * requested with its own code, and getPicture runs only when both are granted.
     */
    private void takePic(int pos) {
        if (pos == 0) {//使用摄像头
            if (!MyConfig.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                String [] per = {Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(BaseAddPlanActivity.this, per, TAKE_PIC_CODE);
            } else {
                if (!MyConfig.checkPermission(Manifest.permission.CAMERA)){
                    String[] strings = new String[]{Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(BaseAddPlanActivity.this, strings, TAKE_CAMERA);
                }else {
                    getPicture();
                }
            }
        } else {
            // 从相册选择
            Intent intent = new Intent(BaseAddPlanActivity.this, SelectPictureActivity.class);
            startActivityForResult(intent, TAKE_ALBUM);
        }
    }

    /**
     * The photo is written to a new file from IntentUtil.getPicName, turned into a URI by
     * MyConfig.uriFromFile. The path is saved first so onActivityResult can add it after the
     * capture.
     */
    private void getPicture() {
        //判断内存卡是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mPicPath = IntentUtil.getPicName();
            LogUtils.e("uriFromFile修改4");
            startActivityForResult(IntentUtil.takePicIntent(MyConfig.uriFromFile(new File(mPicPath), this)), TAKE_PIC_CODE);
        } else {
            MyConfig.makeToast("内存不可用");
        }
    }

    // 获得了项目列表
    @Override
    public void getProject(List<Map<String, Object>> list) {
        // Cleared and refilled in place, so the list object handed to pickers stays the same.
        mCaseList.clear();
        mCaseList.addAll(list);
    }

    // 添加成功后调用的方法
    @Override
    public void isAddSucceed(boolean isAdd) {
        // On success, this returns RESULT_OK with the launching intent to the caller and closes
        // the screen. In every case the progress bar is hidden and the submit button enabled
        // again, so a failed add can be retried.
        if (isAdd) {
            setResult(RESULT_OK, getIntent());
            finish();
            MyConfig.makeToast("添加成功");
        }
        mProgressBarLl.setVisibility(View.GONE);
        mSureTv.setEnabled(true);
    }

    // 先进行base64编码
    private void getFiles(final List<String> fileList) {
        // One FileHandle per path. Each callback appends its name and base64 text, in the order
        // the callbacks arrive.
        for (int i = 0; i < fileList.size(); i++) {
            String uri = fileList.get(i);
            final FileHandle fileHandle = new FileHandle(uri);
            fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                @Override
                public void onAnalyzeComplete(String base) {
                    if (mFileNames.equals("")) {
                        mFileNames = fileHandle.getFileName();
                        mBase64Data = base;
                    } else {
                        mFileNames = mFileNames + "," + fileHandle.getFileName();
                        mBase64Data = mBase64Data + "," + base;
                    }
                    // 传回文件 判断是不是全部传回
                    boolean isAllGetFileComplete = mFileNames.split(",").length == fileList.size();
                    if (isAllGetFileComplete) {
                        mPresenter.sendRequest(getAddPlanBean(),customDate);
                        mProgressBarLl.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Date picker that sets mEndTime to the raw chosen string. A new end time drops any reminders
     * chosen earlier.
     */
    private void showSelectDateTimeDialogFragment() {
        mSelectDateTimeDialogFragment = new SelectDateTimeDialogFragment();
        mSelectDateTimeDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mSelectDateTimeDialogFragment.setOnSureListener(new SelectDateTimeDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(String date) {
                mEndTime = date;
                mEndTimeTv.setText(mEndTime);
                mRemindTextTv.setText("");
                mHasSelRemindList.clear();
            }
        });
        // Runs pending transactions so the dialog is in place before setCancelable is applied.
        getFragmentManager().executePendingTransactions();
        mSelectDateTimeDialogFragment.setCancelable(false);
    }

    /**
     * Dialog form of the project picker, fed the current mCaseList. Its callback applies the same
     * rule as request code 0: a null map restores "0" and "无".
     */
    private void showSelectProjectDialogFragment() {
        mSelectProjectDialogFragment = new SelectProjectDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listCase", (Serializable) mCaseList);
        mSelectProjectDialogFragment.setArguments(bundle);
        mSelectProjectDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mSelectProjectDialogFragment.setOnItemClickListener(new SelectProjectDialogFragment.OnItemClickListener() {

            @Override
            public void onItemClick(Map<String, Object> map) {
                if (map != null) {
                    mCaseId = (String) map.get("Case_ID");
                    mCaseName = (String) map.get("CaseName");
                } else {
                    mCaseId = "0";
                    mCaseName = "无";
                }
                mProjectTv.setText(mCaseName);
            }
        });
    }

    // 添加附件view
    private void attachView() {
        // Rebuilds the whole attachment list from mSelAttachList, with one inflated row per file.
        mAttachLl.removeAllViews();
        for (int z = 0; z < mSelAttachList.size(); z++) {
            final String file = mSelAttachList.get(z);
            // The display name is the last "/" segment, so "/sdcard/a/b.pdf" shows as "b.pdf".
            // GetFilePicture picks the icon from that name.
            String[] split = file.split("/");
            final String fileName = split[split.length - 1];
            final View itemView = LayoutInflater.from(this).inflate(R.layout.notice_attach, mAttachLl, false);
            TextView titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            ImageView cancelIv = (ImageView) itemView.findViewById(R.id.iv_cancel);
            ImageView attachIv = (ImageView) itemView.findViewById(R.id.iv_attach);
            GetFilePicture getFilePicture = new GetFilePicture(fileName);
            int resId = getFilePicture.getFilePictureByName();
            attachIv.setImageResource(resId);
            titleTv.setText(fileName);
            cancelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the first list entry equal to this path, along with its row. The
                    // container is hidden once no attachment remains.
                    mSelAttachList.remove(file);
                    mAttachLl.removeView(itemView);
                    if (mSelAttachList.size() == 0) {
                        mAttachLl.setVisibility(View.GONE);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens the file through ReadFile.
                    ReadFile.readFile(file, BaseAddPlanActivity.this);
                }
            });

            mAttachLl.addView(itemView);
        }
    }

    /**
     * Picks the end time. The chosen string is parsed with the format from getDateTimeFormatCW and
     * stored in the format without seconds. If parsing fails, the old end time stays, but the
     * dialog is still dismissed.
     */
    private void showSelectionTimeDialogFragment() {
        final SelectRemindTimeDialogFragment dalogFragment = new SelectRemindTimeDialogFragment();
        dalogFragment.show(getSupportFragmentManager(), "selectTime");
        // The transaction is forced to run, so the dialog is shown before its cancel flag and
        // listener are set.
        getSupportFragmentManager().executePendingTransactions();
        dalogFragment.setCancelable(true);
        dalogFragment.setOnSureListener(new SelectRemindTimeDialogFragment.OnSureListener() {
            @Override
            public void onSureListener(String date) {

                try {
                    Date d = MyDateFormat.getDateTimeFormatCW().parse(date);
                    mEndTime = MyDateFormat.getDateTimeFormatNoSecond().format(d);
                    mEndTimeTv.setText(mEndTime);
                    mRemindTextTv.setText("");
                    // A new end time clears the reminder text and choices, so reminders must be
                    // picked again.
                    mHasSelRemindList.clear();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dalogFragment.dismiss();
            }
        });


    }

    /**
     * A fresh bean is built on every send, so it carries the field values at the moment the
     * request goes out.
     */
    private AddPlanBean getAddPlanBean() {
        AddPlanBean bean = new AddPlanBean();
        handleAddPlanBean(bean);
        return bean;
    }

    /**
     * Copies the current form state into the bean. Subclasses can override it to add or change
     * fields.
     */
    protected void handleAddPlanBean(AddPlanBean bean){
        bean.setWork(mTitleEdt.getText().toString());
        bean.setContent(mContentEdt.getText().toString());
        bean.setPublic(mIsPublic);
        bean.setEndDate(mEndTime);
        bean.setAutoFinish(mIsAutoFinish);
        bean.setCase_ID(mCaseId);
        bean.setCaseName(mCaseName);
        bean.setSource(mSource);
        bean.setReceiveUserIds(mReceiveUserIds);
        bean.setReceiveUserNames(mReceiveUserNames);
        bean.setFileNames(mFileNames);
        bean.setBase64Data(mBase64Data);
        String remindText = mRemindTextTv.getText().toString();
        // Reminder text that contains "-" is sent as empty time spans. Any other text is sent
        // unchanged, including "".
        if (remindText.contains("-")){
            bean.setTimeSpans("");
        }else {
            bean.setTimeSpans(remindText);
        }
    }

    /**
     * Shows the grid and refreshes it when the list has entries, and hides the grid otherwise.
     */
    private void getPicView(List<String> list) {
        if (list.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mPublishRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The two placeholder tiles always sit at the end of mTakePicList. The click handler and the
     * submit handler find them by position, not by these strings.
     */
    private void setDefaultPic() {
        mTakePicList.add("camera_相机");
        mTakePicList.add("attach_附件");
    }

    /**
     * Hook that runs before the grid is set up, so subclasses can read launch extras. It does
     * nothing by default.
     */
    protected void handleArgument(){
    }

    /**
     * Must assign mPresenter, because initData calls it right after this returns.
     */
    protected abstract void setPresenter();

}
