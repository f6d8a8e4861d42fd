/*
 * A form for sending a document. The user picks attachment files and carbon-copy recipients, then
 * submits. On submit, each selected path is handed to a FileHandle that reports the file's Base64
 * content through a callback. Names and contents are joined into comma-separated strings in
 * callback order. Once the last file reports, the recipients' ids and names are joined the same
 * way and everything goes to SendStuffPresenter.submitStuff. The presenter answers through
 * submitSuccess. On success the activity closes with RESULT_OK. On failure the joined strings are
 * reset so the next attempt starts empty.
 */
package com.jaltelor.imc.email.stuff;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.email.presenter.SendStuffPresenter;
import com.jaltelor.imc.email.presenter.SendStuffPresenterImp;
import com.jaltelor.imc.email.view.SendStuffView;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.notice.PublishNoticeActivity;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 简述：工作台—公文收发
 */
public class SendStuffActivity extends BaseActivity implements SendStuffView {
    /**
     * Request codes passed to startActivityForResult, used to tell the file picker's result from
     * the person picker's.
     */
    private static final int SEL_ATTACH_CODE = 0x01;
    protected static final int SEL_OTHER_CODE = 0x03;

    private LinearLayout mReturnLl, mAddAttachLl;
    private RelativeLayout mSelectAttachRl;
    private ImageButton mRecipientsIb, mCcIb;
    private EditText mRemarkEd;
    private TextView mNameTv, mSubmitTv;
    private TagFlowLayout mTagFlowLayout;

    private String tUserName;
    /**
     * mCcList is the full list last returned by the person picker and is passed back to it next
     * time. mNamesList is the displayed subset, which excludes the sender, and is what gets
     * submitted.
     */
    private List<Map<String, Object>> mNamesList, mCcList;
    private List<String> mSelAttachList;
    private LayoutInflater mInflater;
    private SendStuffPresenter mPresenter;
    private ProgressBarDialogFragment mProgressBarDialogFragment;

    /**
     * Built from mNamesList only when every attachment has been encoded.
     */
    protected String ccIds = "", ccNames = "";
    private String docUser_id, docTaskName;
    /**
     * mAnalyzedCount counts finished files in resolveAttach. It is compared with the number of
     * selected files.
     */
    protected String mFileNames = "";
    private int mAnalyzedCount = 0;
    /**
     * Comma-joined Base64 contents, in the same order as the names in mFileNames.
     */
    protected String mBase64Data = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker leaves the current selection untouched.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SEL_ATTACH_CODE:
                        ArrayList<String> path = data
                                .getStringArrayListExtra("url");
                        // New picks are appended to earlier ones, and getSelAttach redraws rows
                        // for the whole list.
                        mSelAttachList.addAll(path);
                        getSelAttach();
                        break;
                    case SEL_OTHER_CODE:// 抄送人
                        mCcList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                        // Every returned person except tUserName is appended to mNamesList. The
                        // list is cleared first, so each round replaces earlier ones.
                        mNamesList.clear();
                        for (int i = 0; i < mCcList.size(); i++) {
                            if (!((String) mCcList.get(i).get("UserName")).equals(tUserName)) {
                                mNamesList.add(mCcList.get(i));
                            }
                        }
                        // Rebuilds the recipient tags from the new mNamesList.
                        initTagView();
                        break;
                }
                break;
        }
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_send_stuff);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mAddAttachLl = (LinearLayout) findViewById(R.id.ll_add_attach);
        mSelectAttachRl = (RelativeLayout) findViewById(R.id.select_file_rl);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.tagflowlayout_other);
        mRecipientsIb = (ImageButton)findViewById(R.id.btn_to);
        mCcIb = (ImageButton) findViewById(R.id.btn_cc);
        mRemarkEd = (EditText)findViewById(R.id.edt_remark);
        mNameTv = (TextView)findViewById(R.id.tv_name);
        mSubmitTv = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void initData() {
        mNamesList = new ArrayList<>();
        mSelAttachList = new ArrayList<>();
        mInflater = LayoutInflater.from(this);

        Intent intent = getIntent();
        docUser_id = intent.getStringExtra("DocUser_ID"); //用户id
        docTaskName = intent.getStringExtra("DocTaskName");
        tUserName = intent.getStringExtra("TUserName"); //用户名字
        // Shows the sender as "name(task)", for example "Li(Review)".
        mNameTv.setText(tUserName + "(" + docTaskName + ")");
        mPresenter = new SendStuffPresenterImp(this);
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
        mSelectAttachRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SendStuffActivity.this, SelectFileActivity.class);
                intent.putExtra("is_single_selection", true);
                startActivityForResult(intent, SEL_ATTACH_CODE);
            }
        });
        mCcIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Ensures the picker always receives a list, empty on first open, so it can show
                // the current selection.
                if (mCcList == null) {
                    mCcList = new ArrayList<>();
                }
                bundle.putSerializable("listSend", (Serializable) mCcList);
                bundle.putString("Kind", "添加");
                Intent intent = new Intent(SendStuffActivity.this, SelectMultiPersonActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, SEL_OTHER_CODE);
            }
        });
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list is rejected here. With no files, no FileHandle callback would fire
                // and resolveAttach would never reach the submit call.
                if (mSelAttachList.size() == 0) {
                    MyConfig.makeToast("请选择文件");
                    return;
                }
                showProgressDialogFragment();
                // The button stays disabled until submitSuccess re-enables it, so a second tap
                // cannot start another encode-and-submit pass meanwhile.
                mSubmitTv.setEnabled(false);
                resolveAttach();
            }
        });
    }

    /**
     * 网络请求对话框
     */
    public void showProgressDialogFragment() {
        mProgressBarDialogFragment = new ProgressBarDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        mProgressBarDialogFragment.setArguments(bundle);
        mProgressBarDialogFragment.show(getSupportFragmentManager(), "progressbar");
        getFragmentManager().executePendingTransactions();
        // The dialog cannot be dismissed by the user while files are encoded and sent. Only
        // submitSuccess closes it.
        mProgressBarDialogFragment.setCancelable(false);
    }

    /**
     * 解析路径中的文件
     */
    private void resolveAttach() {
        // Reset per submission so the completion test compares only this round's callbacks against
        // the list size.
        mAnalyzedCount = 0;
        for (int i = 0; i < mSelAttachList.size(); i++) {
             String path = mSelAttachList.get(i);
             // Each path gets its own FileHandle, and the callback captures it to read back that
             // file's name. The callback parameter shadows the field, which is why the field is
             // reached through SendStuffActivity.this.
             final FileHandle fileHandle = new FileHandle(path);
            fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                @Override
                public void onAnalyzeComplete(String mBase64Data) {
                    //把每次的文件名用“，”拼在一起
                    if (mFileNames.equals("")) {
                        mFileNames = fileHandle.getFileName();
                        SendStuffActivity.this.mBase64Data = mBase64Data;
                    } else {
                        mFileNames += "," + fileHandle.getFileName();
                        SendStuffActivity.this.mBase64Data += "," + mBase64Data;
                    }

                    //当长度和选择文件的长度一样
                    if (++mAnalyzedCount == mSelAttachList.size()) {
                        // Runs only when the last file finishes. For example, two files give
                        // mFileNames "a.doc,b.pdf", and a count of 2 equals the list size.
                        // Two users with ids 7 and 9 then give ccIds "7,9".
                        for (int j = 0; j < mNamesList.size(); j++) {
                            // Index 0 overwrites any earlier ccIds and ccNames, so each submit
                            // rebuilds them. With no recipients the loop does not run and both
                            // stay as they were, which is empty at first and after a failure
                            // reset.
                            if (j == 0) {
                                // Concatenating with "" turns the map's Object value into a
                                // String.
                                ccIds = mNamesList.get(j).get("User_ID") + "";
                                ccNames = mNamesList.get(j).get("UserName") + "";
                            } else {
                                ccIds = ccIds + "," + mNamesList.get(j).get("User_ID");
                                ccNames = ccNames + "," + mNamesList.get(j).get("UserName");
                            }
                        }

                        // The remark is read at this moment, so edits made while files were
                        // encoding are included.
                        mPresenter.submitStuff(docUser_id, docTaskName, mFileNames, SendStuffActivity.this.mBase64Data, mRemarkEd.getText().toString(), ccIds, ccNames);

                    }
                }
            });
        }

    }

    /**
     * 初始化多选标签
     */
    private void initTagView() {
        // The whole adapter is rebuilt on every change instead of being notified, so each tag's
        // position always matches the current mNamesList.
        mTagFlowLayout.removeAllViews();
        mTagFlowLayout.setAdapter(new TagAdapter(mNamesList) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                View view = mInflater.inflate(R.layout.item_tagflowlayout_submit_task,
                        mTagFlowLayout, false);
                Map map = mNamesList.get(position);
                ImageView cancelIv = (ImageView) view.findViewById(R.id.iv_cancel);
                TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
                nameTv.setText((String) map.get("UserName") + " （"+docTaskName+"） ");
                cancelIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by index from mNamesList only. The rebuild that follows
                        // re-numbers the remaining tags.
                        mNamesList.remove(position);
                        initTagView();
                    }
                });
                return view;
            }
        });
    }

    /**
     * Recreates one row per selected path, clearing old rows first so nothing is shown twice.
     */
    public void getSelAttach() {
        mAddAttachLl.removeAllViews();
        // 添加附件地址
        for (int i = 0; i < mSelAttachList.size(); i++) {
            final String path = mSelAttachList.get(i);
            // The shown name is the text after the last "/", for example "/sdcard/docs/a.doc"
            // gives "a.doc".
            String[] text = path.split("/");
            String textStr = text[text.length - 1];
            final View view = LayoutInflater.from(this).inflate(
                    R.layout.item_ll_stuff_attach, mAddAttachLl, false);
            TextView name = (TextView) view.findViewById(R.id.tv_title);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            ImageView cancel = (ImageView) view.findViewById(R.id.iv_cancel);
            ImageView picture = (ImageView) view.findViewById(R.id.iv_attach);
            TextView size = (TextView) view.findViewById(R.id.tv_size);

            picture.setImageResource(MessageFlag.getTaskFilePictureByName(textStr));
            name.setText(textStr);
            size.setText(PublishNoticeActivity.getFileSize(path));
            size.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the path from the list and its row from the layout together, so the
                    // submitted files match the rows on screen.
                    mSelAttachList.remove(path);
                    mAddAttachLl.removeView(view);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row opens that local file through ReadFile.
                    ReadFile.readFile(path, SendStuffActivity.this);
                }
            });
            mAddAttachLl.addView(view);
        }
    }

    @Override
    public void submitSuccess(boolean success, String msg) {
        // Runs for both outcomes, closing the progress dialog and re-enabling submit.
        mProgressBarDialogFragment.dismiss();
        mSubmitTv.setEnabled(true);

        if (success) {
            setResult(RESULT_OK, getIntent());
            finish();
        } else {
            // Clearing these lets a retry join names and contents from scratch. Otherwise the next
            // round would append to this round's strings.
            mFileNames = "";
            mBase64Data = "";
            ccIds = "";
            ccNames= "";
        }
    }
}
