/*
 * Sends files received in the launching intent to the shared-file upload service one at a time,
 * then lets the user resend the ones that failed. initData binds the file list and two classify
 * grids, and initEvent asks the presenter for classifies and attaches the click handlers. Tapping
 * upload encodes the first file with FileHandle and posts it through upLoad, whose reply and
 * failure callbacks call upLoadSuccess, which encodes and posts the next file. Failed files
 * collect in upLoadFailfileList, and the retry button resends them with the Base64 they already
 * hold. The flags isUpLoading, isReUping and isNeedReUp are shared by these callbacks and by both
 * back handlers, which ask for confirmation while any of them is set.
 */
package com.jaltelor.imc.publicfile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.publicfile.adapter.UpLoadFileListAdapter;
import com.jaltelor.imc.publicfile.adapter.UploadPersonClassifyAdapter;
import com.jaltelor.imc.publicfile.adapter.UploadPublicClassifyAdapter;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.model.PersonFileClassify;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.publicfile.prsenter.UpLoadFilePresenter;
import com.jaltelor.imc.publicfile.prsenter.UpLoadFilePresenterImp;
import com.jaltelor.imc.publicfile.view.UpLoadFileView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.ReNameFileDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.AsyncProgressHttpPost;
import com.jaltelor.imc.util.views.ListViewForScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通人共享文件上传页面
 */
public class UpLoadPublicFileActivity extends BaseActivity implements UpLoadFileView {
    /**
     * Matched in onActivityResult to recognise the result of the person picker opened from
     * mSetRangeRel.
     */
    private final static int REQUEST_CODE_SETRANGE = 1;
    /**
     * Null until the picker first returns OK; it is sent back to the picker as listSend each time
     * the picker is opened again.
     */
    protected List<Map<String, Object>> mRangeList;
    private LinearLayout mReturnLl;
    private ScrollView mScrollView;
    private LinearLayout mFileListLl, mAllLl;
    private ListViewForScrollView mFileListView;
    private RelativeLayout mSetRangeRel, mUpLoadRl;
    private RelativeLayout mCheckRel;

    private ImageView mCheckIv, mSelectMoreIv;
    private LinearLayout mToMyFolderLl;
    private RecyclerView mRecFileclassify, mRecMyFolder;
    private TextView mUpLoadTv, mReUpLoadTv, mUnitTv;
    /**
     * fileList is the first-pass queue taken from the intent. upLoadFailfileList holds the same
     * FileBean objects as fileList, not copies, so a status or Base64 change made during a retry
     * is also seen through fileList.
     */
    private List<FileBean> fileList, upLoadFailfileList;
    /**
     * Replaced by the retry handler with an adapter over upLoadFailfileList, so after that point
     * notifyDataSetChanged refreshes the retry list rather than the first-pass list.
     */
    private UpLoadFileListAdapter mAdapter;
    private UploadPublicClassifyAdapter mPublicCAdapter; //公共文件分类 adapter
    private UploadPersonClassifyAdapter mPersonCAdapter; //个人文件分类 adapter
    private List<PublicFileClassify> mPublicClassifyList;
    private List<PersonFileClassify> mPersonClassifyList;


    private ReNameFileDialogFragment mReNameFileDialogFragment;
    private UpLoadFilePresenter mPresenter;

    private FileHandle fileHandle;
    /**
     * The most recent post; showDialog checks only that it is non-null before stopping uploads.
     */
    private AsyncProgressHttpPost asyncProgressHttpPost;
    /**
     * Both strings stay empty until the picker returns OK, so without a chosen range the UserIds
     * parameter is sent empty.
     */
    private String rangeUserIds = "";
    private String rangeUserNames = "";

    private MakeSureDialogFragment mMakeSureDialogFragment;

    /**
     * isUpLoading is true while a first pass or a retry pass is walking its queue and is cleared
     * when the last entry is answered; isNeedReUp stays true after any failure until the retry
     * button is tapped.
     */
    private boolean isNeedReUp = false, isReUping = false, isUpLoading = false;//判断 上传失败，是否重新上传,isReUping : true表示正在重传。
    /**
     * -1 means nothing is selected; upload refuses to start while pubSelectPosition is -1, and
     * closing the personal-folder section puts perSelectPosition back to -1.
     */
    private int pubSelectPosition = -1, perSelectPosition = -1;
    /**
     * Index in fileList of the file the first pass is sending; only later files may be removed
     * while it runs.
     */
    private int upPosition = 0;
    /**
     * Filled when the upload button is tapped and then reused unchanged for every later file and
     * for retries.
     */
    private String publicIds = "", personIds = "";

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_up_load_file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier selection and joined strings as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SETRANGE) {
                // The picker returns the full selection, so the strings are rebuilt from scratch.
                // For example, users 3 and 7 give rangeUserIds "3,7". An empty list leaves both
                // strings empty.
                mRangeList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                rangeUserIds = "";
                rangeUserNames = "";
                for (int i = 0; i < mRangeList.size(); i++) {
                    if (i == 0) {
                        // Concatenating with "" turns the stored User_ID object into text, so a
                        // null value would become the text "null".
                        rangeUserIds = mRangeList.get(i).get("User_ID") + "";
                        rangeUserNames = (String) mRangeList.get(i).get("UserName");
                    } else {
                        rangeUserIds += "," + (mRangeList.get(i).get("User_ID")) + "";
                        rangeUserNames += "," + mRangeList.get(i).get("UserName");
                    }
                }
                // Refreshes the count label from the new selection.
                showSelectNum(mRangeList, mUnitTv);
            }
        }
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mFileListLl = (LinearLayout) findViewById(R.id.ll_file_list);
        mAllLl = (LinearLayout) findViewById(R.id.upload_all_ll);
        mFileListView = (ListViewForScrollView) findViewById(R.id.upload_file_list);
        mSetRangeRel = (RelativeLayout) findViewById(R.id.relative_set_range);
        mCheckRel = (RelativeLayout) findViewById(R.id.rec_check);
        mUpLoadRl = (RelativeLayout) findViewById(R.id.upload_rl);
        mCheckIv = (ImageView) findViewById(R.id.pic_check);
        mSelectMoreIv = (ImageView) findViewById(R.id.pic_select_more);
        mToMyFolderLl = (LinearLayout) findViewById(R.id.ll_to_my);
        mRecFileclassify = (RecyclerView) findViewById(R.id.rec_file_classify);
        mRecMyFolder = (RecyclerView) findViewById(R.id.rec_file_classify_to);
        mUpLoadTv = (TextView) findViewById(R.id.tv_upload);
        mReUpLoadTv = (TextView) findViewById(R.id.tv_uplaod_re);
        mUnitTv = (TextView) findViewById(R.id.tv_num_unit);
    }

    @Override
    public void initData() {
        mScrollView.smoothScrollBy(0, 0);

        upLoadFailfileList = new ArrayList<>();
        mPublicClassifyList = new ArrayList<>();
        mPersonClassifyList = new ArrayList<>();

        // The extra must be present, because getFileListView calls size() on this list straight
        // away.
        fileList = (List<FileBean>) getIntent().getSerializableExtra("list");
        // The adapter wraps this same list instance, so removals and status changes show up after
        // notifyDataSetChanged.
        mAdapter = new UpLoadFileListAdapter(fileList);
        mFileListView.setAdapter(mAdapter);
        getFileListView();

        mPresenter = new UpLoadFilePresenterImp(this);

        mPublicCAdapter = new UploadPublicClassifyAdapter(mPublicClassifyList);
        // Both classify grids show four tiles per row.
        mRecFileclassify.setLayoutManager(new GridLayoutManager(this, 4));
        mRecFileclassify.setAdapter(mPublicCAdapter);

        mPersonCAdapter = new UploadPersonClassifyAdapter(mPersonClassifyList);
        mRecMyFolder.setLayoutManager(new GridLayoutManager(this, 4));
        mRecMyFolder.setAdapter(mPersonCAdapter);

    }

    /**
     * Adds one name row per file to mFileListLl. It runs only from initData, so deleting files
     * later does not change these rows.
     */
    private void getFileListView() {
        for (int i = 0; i < fileList.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_ll_upload, mFileListLl, false);
            mFileListLl.addView(textView);
            textView.setText(fileList.get(i).getFileName());
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Replies arrive in getPublicFileClassifyResponse and getPersonFileClassifyResponse, which
        // fill the lists the two grids already hold.
        mPresenter.getPublicFileClassify();
        mPresenter.getPersonFileClassify();

        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAllLl is hidden once an upload or a retry starts; while it is still visible
                // nothing has been sent, so the screen closes without asking.
                if (mAllLl.getVisibility() == View.GONE) {
                    if (isUpLoading || isReUping || isNeedReUp) {
                        showDialog(); //询问是否取消上传
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

        // 单选：先取消之前选中的
        mPublicCAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // pubSelectPosition indexes mPublicClassifyList. For example, tapping tile 2 and
                // then tile 5 first unselects 2, then selects 5.
                if (pubSelectPosition != -1) {
                    mPublicClassifyList.get(pubSelectPosition).setSelected(false);
                }
                mPublicClassifyList.get(position).setSelected(true);
                pubSelectPosition = position;
                mPublicCAdapter.notifyDataSetChanged();
            }
        });

        mSetRangeRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The joined IDs are rebuilt only when the picker returns RESULT_OK.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The current selection is passed along so the picker receives what was chosen
                // before.
                bundle.putSerializable("listSend", (Serializable) mRangeList);
                bundle.putString("Kind", "添加");
                intent.setClass(UpLoadPublicFileActivity.this, SelectMultiPersonActivity.class);
                intent.putExtra("extra", bundle);
                UpLoadPublicFileActivity.this.startActivityForResult(intent, REQUEST_CODE_SETRANGE);
            }
        });

        mPersonCAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The last entry, with ID -1, is the tile that getPersonFileClassifyResponse
                // appends; any ID above -1 is a real folder and is single-selected the same way as
                // the public grid.
                if (mPersonClassifyList.get(position).getUFileClassify_ID() > -1) {
                    if (perSelectPosition != -1) {
                        mPersonClassifyList.get(perSelectPosition).setSelected(false);
                    }
                    mPersonClassifyList.get(position).setSelected(true);
                    perSelectPosition = position;
                    mPersonCAdapter.notifyDataSetChanged();

                } else {
                    showaddClassifyDialog(); //新建分类
                }
            }
        });

        mAdapter.setOnItemDeleteClickListener(new UpLoadFileListAdapter.OnItemDeleteClickListener() {
            @Override
            public void deleteFile(int position) {
                // During a first pass, entries up to upPosition are sent or being sent, while
                // later entries are read from fileList only when their turn comes, so those can
                // still be removed. With upPosition 2, deleting entry 1 is refused and deleting
                // entry 4 is allowed. Outside a pass, any entry whose status is not 100% can be
                // removed.
                if (isUpLoading && position <= upPosition) {
                    MyConfig.makeToast("正在上传,不可操作");
                } else if (!fileList.get(position).getStatus().equals("100%")) {
                    fileList.remove(position);
                    mAdapter.notifyDataSetChanged();
                } else {
                    MyConfig.makeToast("进度100%,不可操作");
                }
            }
        });

        mUpLoadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative network type is treated as having no connection.
                if (MyConfig.getNetType() < 0) {
                    MyConfig.makeToast(getResources().getString(R.string.no_net));
                } else {
                    if (pubSelectPosition == -1) {
                        MyConfig.makeToast("请选择共享文件分类");
                    } else if (fileList == null || fileList.size() == 0 || fileList.get(0) == null || fileList.get(0).getFileName() == null || fileList.get(0).getFileName().equals("")) {
                        //没有可上传的文件
                    } else {
                        // Switches the screen to progress mode; hiding mAllLl is also the signal
                        // both back handlers test.
                        isUpLoading = true;
                        mAllLl.setVisibility(View.GONE);
                        mUpLoadRl.setVisibility(View.GONE);
                        mFileListView.setVisibility(View.VISIBLE);
                        mScrollView.setPadding(0, 0, 0, 0);
                        if (mPublicClassifyList.size() > 0) {
                            // Only the selected classify is sent; for example a selected ID of 12
                            // gives publicIds "12".
                            publicIds = mPublicClassifyList.get(pubSelectPosition).getPFileClassify_ID() + "";
                        }
                        // A personal folder is added only when one is picked and the personal
                        // section is open.
                        if (perSelectPosition != -1 && mToMyFolderLl.getVisibility() == View.VISIBLE && mPersonClassifyList.size() > 0) {
                            personIds = mPersonClassifyList.get(perSelectPosition).getUFileClassify_ID() + "";
                        }
                        // Entry 0 is posted from the analyze-complete callback, after its Base64
                        // has been stored on the bean.
                        fileHandle = new FileHandle(fileList.get(0).getFileAppPath());
                        mAdapter.notifyDataSetChanged();
                        fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                            @Override
                            public void onAnalyzeComplete(String base64) {
                                // Keeping the Base64 on the bean lets getParamsFromFile read it
                                // now and lets a retry resend it without encoding the file again.
                                fileList.get(0).setBase64(base64);
                                LogUtils.e("共享文件上传*****************上传第1个");
                                upLoad(rangeUserIds, publicIds, personIds, fileList.get(0), 0);
                            }
                        });

                    }
                }
            }
        });

        mReUpLoadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyConfig.getNetType() < 0) {
                    MyConfig.makeToast(getResources().getString(R.string.no_net));
                } else if (!isUpLoading) { // a running pass finishes before another retry starts
                    // Setting isReUping makes setProgressPercent and upLoadSuccess index
                    // upLoadFailfileList from here on.
                    isUpLoading = true;
                    isNeedReUp = false;
                    isReUping = true;
                    mAllLl.setVisibility(View.GONE);
                    mUpLoadTv.setVisibility(View.GONE);
                    mReUpLoadTv.setVisibility(View.GONE);
                    mFileListView.setVisibility(View.VISIBLE);
                    // Files sent in an earlier retry (their Base64 released) are dropped.
                    for (int i = upLoadFailfileList.size() - 1; i >= 0; i--) {
                        // For example, if a retry over A, B and C succeeds only for B, then B's
                        // Base64 is empty and the next retry sends only A and C. The loop runs
                        // backwards so a removal does not shift the entries that are still to be
                        // checked.
                        if (upLoadFailfileList.get(i).getBase64().equals("")) {
                            upLoadFailfileList.remove(i);
                        }
                    }
                    // A fresh adapter over the retry list replaces the first-pass adapter in the
                    // list view.
                    mAdapter = new UpLoadFileListAdapter(upLoadFailfileList);
                    mFileListView.setAdapter(mAdapter);
                    // Retry entries still hold their Base64, so entry 0 is posted directly; later
                    // entries follow through upLoadSuccess.
                    upLoad(rangeUserIds, publicIds, personIds, upLoadFailfileList.get(0), 0);
                }
            }
        });

        mCheckRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of mCheckRel records whether the personal-folder section is
                // open; each tap flips it and swaps the two icons.
                if (!mCheckRel.isSelected()) {
                    mCheckRel.setSelected(true);
                    mToMyFolderLl.setVisibility(View.VISIBLE);
                    mSelectMoreIv.setImageResource(R.drawable.pic_more_up);
                    mCheckIv.setImageResource(R.drawable.pic_check_person);
                } else {
                    perSelectPosition = -1;
                    mCheckRel.setSelected(false);
                    mToMyFolderLl.setVisibility(View.INVISIBLE);
                    mSelectMoreIv.setImageResource(R.drawable.pic_more_down);
                    mCheckIv.setImageResource(R.drawable.pic_check);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rules as the return button, and for this key the method returns
        // without calling super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAllLl.getVisibility() == View.GONE) {
                if (isUpLoading || isReUping || isNeedReUp) {
                    showDialog(); //询问是否取消上传
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 新建分类
     */
    private void showaddClassifyDialog() {
        // The dialog can only be closed through its own buttons, since it is made non-cancelable.
        mReNameFileDialogFragment = new ReNameFileDialogFragment();
        mReNameFileDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        Bundle bundle = new Bundle();
        bundle.putString("filename", "新建分类");
        mReNameFileDialogFragment.setArguments(bundle);
        mReNameFileDialogFragment.setCancelable(false);
        mReNameFileDialogFragment.setOnEditFileNameClickSure(new ReNameFileDialogFragment.OnEditFileNameClickSure() {
            @Override
            public void clickSure(String name) {
                // An empty name is ignored. A non-empty name goes to the presenter, and addSuccess
                // reloads the folder list on success.
                if (!name.equals("")) {
                    mPresenter.addPersonClassify(name);
                }
                mReNameFileDialogFragment.dismiss();
            }
        });
    }

    //公共文件分类 返回
    @Override
    public void getPublicFileClassifyResponse(List<PublicFileClassify> list) {
        // A null list keeps the previous entries. The existing list is refilled in place because
        // the adapter holds that instance.
        if (list != null) {
            mPublicClassifyList.clear();
            mPublicClassifyList.addAll(list);
            mPublicCAdapter.notifyDataSetChanged();
        }
    }

    //个人文件分类 全部返回
    @Override
    public void getPersonFileClassifyResponse(List<PersonFileClassify> list) {
        if (list != null) {
            mPersonClassifyList.clear();
            mPersonClassifyList.addAll(list);
            // The add-folder tile is appended after each reload, so the list ends with exactly one
            // entry with ID -1.
            mPersonClassifyList.add(new PersonFileClassify(-1, "+ 新建分类"));
            mPersonCAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setProgressPercent(int position, int percent) {
        (isReUping ? upLoadFailfileList : fileList).get(position).setStatus(percent + "%");
        mAdapter.notifyDataSetChanged();
    }

    //新增 个人分类 返回
    @Override
    public void addSuccess(boolean success, String msg) {
        // A successful add reloads the personal folders, which also rebuilds the add-folder tile
        // at the end.
        if (success) {//添加成功了，重新获取分类目录列表
            mPresenter.getPersonFileClassify();
        }
        MyConfig.makeToast(msg);
    }

    /**
     * Runs once per finished file and drives the queue, so files go up one at a time. The next
     * file is encoded only after the previous reply arrives, which keeps at most one pending file's
     * Base64 in memory besides failed files kept for retry. isReUping decides whether position
     * indexes fileList or upLoadFailfileList.
     */
    public void upLoadSuccess(final int position, boolean isUpSuccess, String msg) {
        if (!isReUping) {
            fileList.get(position).setStatus(msg);
        } else {
            upLoadFailfileList.get(position).setStatus(msg);
        }

        // Each file that fails in the first pass is appended to the retry list. The retry button
        // only appears here, so upLoadFailfileList is never empty when it is tapped.
        if (!isUpSuccess) {
            // During a retry a failed file is already in upLoadFailfileList, so it is not added
            // again.
            if (!isReUping) upLoadFailfileList.add(fileList.get(position));
            mReUpLoadTv.setVisibility(View.VISIBLE);
            isNeedReUp = true;
        }
        mAdapter.notifyDataSetChanged();
        // With three files, the reply for file 1 gives nextPosition 2, which is below 3, so file 2
        // is encoded and sent; the reply for file 2 gives 3, which ends the pass.
        final int nextPosition = position + 1;
        if (nextPosition < (!isReUping ? fileList : upLoadFailfileList).size()) {
            if (!isReUping) {
                // upPosition moves forward before encoding starts, so the delete handler already
                // refuses the file that is about to be sent.
                upPosition = nextPosition;
                fileHandle = new FileHandle((fileList.get(nextPosition)).getFileAppPath());
                // This status stays on screen while the file is being encoded, until progress
                // updates replace it.
                fileList.get(nextPosition).setStatus("正在解析");
                mAdapter.notifyDataSetChanged();
                fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                    @Override
                    public void onAnalyzeComplete(String base64) {
                        fileList.get(nextPosition).setBase64(base64);
                        upLoad(rangeUserIds, publicIds, personIds, fileList.get(nextPosition), nextPosition);
                    }
                });
            } else {
                // Retry entries already carry their Base64, so they are posted without encoding.
                upLoad(rangeUserIds, publicIds, personIds, upLoadFailfileList.get(nextPosition), nextPosition);
            }
        } else {
            // isNeedReUp is left as it is, so after a failed pass the back handlers still ask
            // before leaving.
            isUpLoading = false;
            try {
                // onPostFinish clears Base64 only on a successful reply, so isReUping is dropped
                // only if the last entry succeeded. A failure leaves its Base64 set, and isReUping
                // stays true.
                if (upLoadFailfileList != null && upLoadFailfileList.size() > 0 && upLoadFailfileList.get(upLoadFailfileList.size() - 1).getBase64().equals("")) {
                    isReUping = false;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                //防止当上传队列中存在两个以上的文件上传失败，且rsUping为true的时候发生 ArrayIndexOutOfBoundsException异常
            }
        }
    }

    /**
     * Builds the form body, then posts it asynchronously with three callbacks: the reply is read
     * from the Jaltelor object, progress goes to setProgressPercent, and a send failure counts as
     * a failed file. position is captured so every callback reports against this file's index in
     * the current queue.
     */
    public void upLoad(String rangeUserIds, String publicIds, String personIds, FileBean fileBean, int position) {
        String urlParams = null;
        try {
            urlParams = getParamsFromFile(rangeUserIds, publicIds, personIds, fileBean);
        } catch (OutOfMemoryError outOfMemoryError) {
            MyConfig.makeToast("上传失败！内存不足！");
        }

        asyncProgressHttpPost = new AsyncProgressHttpPost(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_Upload", urlParams);
        asyncProgressHttpPost.setOnPostFinish(new AsyncProgressHttpPost.OnPostFinish() {
            @Override
            public void onPostFinish(String result) throws JSONException {
                // The reply must be a JSON object with a nested Jaltelor object holding an integer
                // EID.
                JSONObject jb = new JSONObject(result);
                LogUtils.e("共享文件上传*******************上传成功" + result.toString());
                JSONObject jb_jaltelor = jb.getJSONObject("Jaltelor");
                // The encoded data is released once the server accepts the upload, and kept for
                // retry otherwise.
                // EID 0 is the only success code. Any other value reports ErrorMessage as the
                // file's status.
                if (jb_jaltelor.getInt("EID") == 0) {
                    fileBean.setBase64("");
                    upLoadSuccess(position, true, "上传成功");
                } else {
                    if (jb_jaltelor.has("ErrorMessage")) {
                        upLoadSuccess(position, false, jb_jaltelor.getString("ErrorMessage"));
                    }
                }
            }
        });
        asyncProgressHttpPost.setOnSendProgressUpDate(new AsyncProgressHttpPost.OnSendProgressUpdate() {
            @Override
            public void onSendProgressUpdate(int percent) {
                // Progress is reported against the index this file has in the current queue.
                setProgressPercent(position, percent);
            }
        });
        asyncProgressHttpPost.setOnSendFailListener(new AsyncProgressHttpPost.OnSendFailListener() {
            @Override
            public void onSendFail(String msg) {
                LogUtils.e("共享文件上传*************上传失败onSendFail()");
                // A connection failure is handled like a rejected file, with a fixed message, so
                // during a first pass the file joins the retry list.
                upLoadSuccess(position, false, "服务器连接出错！");
            }
        });
        asyncProgressHttpPost.execute();
    }

    /**
     * appendQueryParameter percent-encodes each value, including the Base64 characters + / and =.
     * With no scheme or path, toString() yields "?" followed by the pairs, so for example
     * "?Title=a&FileName=a" becomes "Title=a&FileName=a" once the leading character is dropped.
     * The whole encoded file is held as one string here, and upLoad catches OutOfMemoryError
     * around this call.
     */
    public String getParamsFromFile(String rangeUserIds, String publicIds, String personIds, FileBean fileBean) {
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("UserName", MyConfig.USER_NAME);
        builder.appendQueryParameter("ReMark", "");
        builder.appendQueryParameter("Title", fileBean.getFileName());
        builder.appendQueryParameter("ClassifyIDs", publicIds);
        builder.appendQueryParameter("UFileClassifyIDs", personIds);
        builder.appendQueryParameter("OrgIDs", "");
        builder.appendQueryParameter("UserIds", rangeUserIds);
        builder.appendQueryParameter("FileName", fileBean.getFileName());
        builder.appendQueryParameter("Base64Data", fileBean.getBase64());

        return builder.toString().substring(1);
    }

    private void showDialog() {
        mMakeSureDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "提示");
        bundle.putString("content", getString(R.string.upload_cancle));
        mMakeSureDialogFragment.setArguments(bundle);
        mMakeSureDialogFragment.show(getSupportFragmentManager(), "makeSure");
        // Runs the show() commit at once, so the dialog is added before its listeners are
        // attached.
        getSupportFragmentManager().executePendingTransactions();
        mMakeSureDialogFragment.setCancelable(true);
        mMakeSureDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                if (asyncProgressHttpPost != null) {
                    // ISCONTINUE is a static field, so setting it to false applies to every
                    // AsyncProgressHttpPost rather than only to the last one.
                    AsyncProgressHttpPost.ISCONTINUE = false;
                }
                startActivity(new Intent(UpLoadPublicFileActivity.this, PublicFileActivity.class));
                mMakeSureDialogFragment.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        mMakeSureDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mMakeSureDialogFragment.dismiss();
            }
        });
    }

    /**
     * Three selected people give "已选择3人"; an empty selection hides the label.
     */
    private void showSelectNum(List<Map<String, Object>> mList, TextView mUnitTv) {
        //条数
        int number = mList.size();
        if (number > 0) { //有数据
            if (mUnitTv.getVisibility() == View.GONE) {
                mUnitTv.setVisibility(View.VISIBLE);
            }
            mUnitTv.setText("已选择" + number + "人");
        } else {
            mUnitTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //清空共享文件缓存
        SharedPreferences preferences = AppContext.getInstance()
                .getSharedPreferences("pufile", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // The key combines the unit ID, the user ID and "selectfile", so only the current user's
        // cached selection is removed, and commit() writes the change before returning.
        edit.remove(MyConfig.UNIT_ID + MyConfig.USER_ID + "selectfile");
        edit.commit();

    }
}
