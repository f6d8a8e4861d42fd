/*
 * Uploads a list of files, passed in the intent extra "list", to the server one at a time, tagging
 * each with a personal classification, an optional public classification and a comma-joined list
 * of recipient user IDs. A click on the upload button encodes the first file to Base64 through
 * FileHandle, upLoad posts it with AsyncProgressHttpPost, and the post callbacks call
 * upLoadSuccess, which records the status, queues failures in upLoadFailfileList and starts
 * encoding the next index. The re-upload button runs the same chain over the failed list, and
 * isReUping decides which list every position refers to. The presenter loads both classification
 * lists and answers through the UpLoadFileView callbacks, while back and return ask for
 * confirmation while work is running or pending.
 */
package com.jaltelor.imc.publicfile;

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
 * Acts as the presenter's view. The presenter fills the classification lists and reports new
 * classifications, and the upload chain itself runs in this activity.
 */
public class UpLoadPersonFileActivity extends BaseActivity implements UpLoadFileView {
    // 设置传阅范围
    private static final int REQUEST_CODE_SETRANGE = 1;
    /**
     * Recipients returned by SelectMultiPersonActivity. It is null until the first result, and it
     * is sent back under "listSend" when that screen is opened again.
     */
    protected List<Map<String, Object>> mRangeList;
    private UpLoadFilePresenter mPresenter;
    private ListViewForScrollView mFileListView;
    private UpLoadFileListAdapter mAdapter;
    private RecyclerView mRecFileclassify, mRecMyFolder;
    private UploadPublicClassifyAdapter mPublicCAdapter;
    private UploadPersonClassifyAdapter mPersonCAdapter;
    private List<PublicFileClassify> mPublicClassifyList;
    private List<PersonFileClassify> mPersonClassifyList;
    private LinearLayout mReturnLl;
    private ScrollView mScrollView;
    private LinearLayout mFileListLl, mAllLl,
            mToMyFolderLl; // 列表上方
    private TextView mUpLoadTv, mReUpLoadTv;
    private RelativeLayout mSetRangeRel, mUpLoadRl; // 设置传阅范围
    private RelativeLayout mCheckRel; // 是否上传至我的
    private ReNameFileDialogFragment mReNameFileDialogFragment; // 新建分类
    private List<FileBean> fileList;// 上传的文件的数据
    /**
     * Comma-joined User_ID values of the chosen recipients, rebuilt on every range result. For
     * example, users 3 and 7 give "3,7".
     */
    private String rangeUserIds = "";
    private String rangeUserNames = "";
    /**
     * Single personal classification ID as text, read from the selected entry when upload is
     * clicked.
     */
    private String personIds = "";
    /**
     * Public classification ID as text. It stays empty unless a public entry was selected while
     * the my-folder panel was visible.
     */
    private String publicIds = "";
    /**
     * Index of the selected public classification, or -1 when none is selected. It is reset to -1
     * when the my-folder panel is switched off.
     */
    private int pubSelectPosition = -1;
    /**
     * Index of the selected personal classification, or -1. Upload is refused while it is -1.
     */
    private int perSelectPosition = -1;
    /**
     * Index in fileList of the file the first pass is sending; only later files may be removed
     * while it runs.
     */
    private int upPosition = 0;
    private ImageView mCheckIv;
    private ImageView mSelectMoreIv;// 分类右上加号或减号
    /**
     * Files that failed during the first pass. A re-upload pass indexes into this list instead of
     * fileList.
     */
    private List<FileBean> upLoadFailfileList;// 上传失败的文件数据
    /**
     * Used to prune upLoadFailfileList at the start of the next re-upload, so a file is not sent
     * again after it succeeds.
     */
    private List<FileBean> reUpSuccessList = new ArrayList<FileBean>();// files that succeeded during a re-upload
    private boolean isNeedReUp = false; // 是否需要重新上传；
    private boolean isReUping = false;// 是否正在重新上传
    /**
     * True while a pass, first or re-upload, is sending. It blocks a second re-upload and the
     * deletion of files at or before upPosition.
     */
    private boolean isUpLoading = false;// 是否正在上传
    /**
     * Most recent request. showDialog only checks it for null before stopping the transfer.
     */
    private AsyncProgressHttpPost asyncProgressHttpPost;
    private MakeSureDialogFragment mMakeSureDialogFragment;// 中断上传确认对话框
    /**
     * Encoder for the file currently being prepared. It is replaced for each file, and its
     * listener starts the post for that index.
     */
    private FileHandle fileHandle;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_up_load_person_file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SETRANGE) {
            // 选择的传阅人员
            mRangeList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
            // 重置接收人
            rangeUserIds = "";
            rangeUserNames = "";
            for (int i = 0; i < mRangeList.size(); i++) {
                if (i == 0) {
                    // The first entry sets the strings without a separator. User_ID is turned into
                    // text by concatenation whatever its type, while UserName is cast to String.
                    rangeUserIds = "" + mRangeList.get(i).get("User_ID");
                    rangeUserNames = (String) mRangeList.get(i).get("UserName");
                } else {
                    // Later entries append a comma first. For example, entries (3, A) and (7, B)
                    // give "3,7" and "A,B".
                    rangeUserIds += "," + mRangeList.get(i).get("User_ID");
                    rangeUserNames += "," + mRangeList.get(i).get("UserName");
                }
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
    }

    @Override
    public void initData() {
        mScrollView.smoothScrollBy(0, 0);
        upLoadFailfileList = new ArrayList<FileBean>();
        mPublicClassifyList = new ArrayList<PublicFileClassify>();
        mPersonClassifyList = new ArrayList<PersonFileClassify>();
        // The adapter wraps this same list object, so the remove() in the delete listener and the
        // status updates show after notifyDataSetChanged.
        fileList = (List<FileBean>) getIntent().getSerializableExtra("list");// 要上传的数据
        mAdapter = new UpLoadFileListAdapter(fileList);
        mFileListView.setAdapter(mAdapter);
        // Builds the static file-name rows once, before any upload.
        getFileListView();
        mPresenter = new UpLoadFilePresenterImp(this);
        mPersonCAdapter = new UploadPersonClassifyAdapter(mPersonClassifyList);
        // mRecFileclassify shows the personal classifications and mRecMyFolder shows the public
        // ones, each in a grid of 4 columns.
        mRecFileclassify.setLayoutManager(new GridLayoutManager(this, 4));
        mRecFileclassify.setAdapter(mPersonCAdapter);

        mPublicCAdapter = new UploadPublicClassifyAdapter(mPublicClassifyList);
        mRecMyFolder.setLayoutManager(new GridLayoutManager(this, 4));
        mRecMyFolder.setAdapter(mPublicCAdapter);
    }

    /**
     * Inflates one row per file into mFileListLl and casts the row's root view to TextView, so
     * item_ll_upload must have a TextView as its root. These rows are not rebuilt when a file is
     * deleted later.
     */
    private void getFileListView() {
        for (int i = 0; i < fileList.size(); i++) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_ll_upload, mFileListLl, false);
            mFileListLl.addView(v);
            TextView file_name = (TextView) v;
            file_name.setText(fileList.get(i).getFileName());
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Both requests are asynchronous. Their results come back through
        // getPublicFileClassifyResponse and getPersonFileClassifyResponse.
        mPresenter.getPublicFileClassify();
        mPresenter.getPersonFileClassify();
        mReturnLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mAllLl is hidden only after upload or re-upload has been clicked, so before that
                // the screen closes at once.
                if (mAllLl.getVisibility() == View.GONE) {
                    //上传中
                    if (isUpLoading || isReUping || isNeedReUp) {
                        showDialog();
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
        mPublicCAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // Single selection: the old entry's flag is cleared before the new one is set, so
                // at most one public entry shows as selected.
                if (pubSelectPosition != -1) {
                    mPublicClassifyList.get(pubSelectPosition).setSelected(false);
                }
                mPublicClassifyList.get(position).setSelected(true);
                pubSelectPosition = position;
                mPublicCAdapter.notifyDataSetChanged();
                mPublicCAdapter.notifyDataSetChanged();
            }
        });
        // 传阅范围
        mSetRangeRel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current recipients travel inside the "extra" bundle, so the picker opens
                // with the earlier choice. The result comes back to onActivityResult under
                // REQUEST_CODE_SETRANGE.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("listSend", (Serializable) mRangeList);
                bundle.putString("Kind", "添加");
                intent.setClass(UpLoadPersonFileActivity.this, SelectMultiPersonActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, REQUEST_CODE_SETRANGE);
            }
        });
        // 文件分类
        mPersonCAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (perSelectPosition > -1) {
                    mPersonClassifyList.get(perSelectPosition).setSelected(false);
                }
                // Entries with an ID of 0 or less are not selectable. The "+" placeholder appended
                // in getPersonFileClassifyResponse has ID -1 and opens the new-classification
                // dialog instead.
                if (mPersonClassifyList.get(position).getUFileClassify_ID() > 0) {
                    mPersonClassifyList.get(position).setSelected(true);
                    perSelectPosition = position;
                    mPersonCAdapter.notifyDataSetChanged();
                } else {
                    showaddClassifyDialog();
                }
            }
        });
        //删除文件
        mAdapter.setOnItemDeleteClickListener(new UpLoadFileListAdapter.OnItemDeleteClickListener() {

            @Override
            public void deleteFile(int position) {
                // Positions up to upPosition are being sent or are done, and upLoadSuccess
                // addresses rows by index. For example, with upPosition 2, deleting index 1 would
                // shift file 2 to index 1, and its result would then land on the wrong row. Later
                // files can be removed because the chain reads fileList afresh at each step.
                if (isUpLoading && position <= upPosition) {
                    MyConfig.makeToast("正在上传,不可操作");
                    return;
                }
                fileList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        //上传
        mUpLoadTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A negative network type means no connection, so nothing is started.
                if (MyConfig.getNetType() < 0) {
                    MyConfig.makeToast(getResources().getString(R.string.no_net));
                    return;
                }
                if (perSelectPosition == -1) {
                    MyConfig.makeToast("请选择个人文件分类");
                    return;
                }
                // Needs at least one file, and the first file must have a non-empty name.
                // Otherwise the click does nothing.
                if (fileList == null || fileList.size() == 0 || fileList.get(0) == null || fileList.get(0).getFileName() == null || fileList.get(0).getFileName().equals("")) {
                    return;
                }
                // 分类ID判断
                personIds = mPersonClassifyList.get(perSelectPosition).getUFileClassify_ID() + "";
                // The public classification is sent only while the "my folder" panel is shown.
                // Otherwise publicIds keeps its previous value (empty at first).
                if (pubSelectPosition != -1 && mToMyFolderLl.getVisibility() == View.VISIBLE) {
                    if (pubSelectPosition >= 0) {
                        publicIds = mPublicClassifyList.get(pubSelectPosition).getPFileClassify_ID() + "";
                    }
                }
                // Marks the pass as running and swaps the chooser panels for the per-file progress
                // list. The hidden mAllLl is what the back handling later checks.
                isUpLoading = true;
                mAllLl.setVisibility(View.GONE);
                mUpLoadRl.setVisibility(View.GONE);
                mFileListView.setVisibility(View.VISIBLE);
                mScrollView.setPadding(0, 0, 0, 0);
                // Only index 0 is prepared here. Each later file is prepared by upLoadSuccess
                // after the previous file's result arrives.
                fileHandle = new FileHandle(fileList.get(0).getFileAppPath());
                mAdapter.notifyDataSetChanged();
                fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                    @Override
                    public void onAnalyzeComplete(String base64) {
                        // The Base64 text is stored on the bean because getParamsFromFile reads it
                        // from there.
                        fileList.get(0).setBase64(base64);
                        upLoad(rangeUserIds, publicIds, personIds, fileList.get(0),
                                0);
                    }
                });

            }
        });
        //重新上传
        mReUpLoadTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MyConfig.getNetType() < 0) {
                    MyConfig.makeToast(getResources().getString(R.string.no_net));
                    return;
                }
                // A pass that is still running must finish before another re-upload starts.
                if (isUpLoading) {
                    return;
                }
                isUpLoading = true;
                // isNeedReUp is cleared for the new pass and is set again by upLoadSuccess if a
                // file fails once more.
                isNeedReUp = false;
                isReUping = true;
                mAllLl.setVisibility(View.GONE);
                mUpLoadTv.setVisibility(View.GONE);
                mReUpLoadTv.setVisibility(View.GONE);
                mFileListView.setVisibility(View.VISIBLE);
                // Files that succeeded in an earlier re-upload are dropped from the failed list.
                upLoadFailfileList.removeAll(reUpSuccessList);
                reUpSuccessList.clear();
                // A new adapter over the failed list, so that progress positions match rows. The
                // delete listener was set on the first adapter and is not attached to this one.
                mAdapter = new UpLoadFileListAdapter(upLoadFailfileList);
                mFileListView.setAdapter(mAdapter);
                // Re-upload encodes each failed entry again with FileHandle, starting from index 0
                // of the failed list.
                final FileBean firstFail = upLoadFailfileList.get(0);
                fileHandle = new FileHandle(firstFail.getFileAppPath());
                fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                    @Override
                    public void onAnalyzeComplete(String base64) {
                        firstFail.setBase64(base64);
                        upLoad(rangeUserIds, publicIds, personIds, firstFail,
                                0);
                    }
                });

            }
        });
        //上传至我的文件夹
        mCheckRel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no public classifications loaded, the panel is not opened at all.
                if (mPublicClassifyList.size() == 0) {
                    MyConfig.makeToast("共享文件现无分类");
                    return;
                }
                // The view's selected state is the toggle. Turning it off resets pubSelectPosition
                // but leaves the selected flag on the list entry unchanged.
                if (!mCheckRel.isSelected()) {
                    mCheckRel.setSelected(true);
                    mToMyFolderLl.setVisibility(View.VISIBLE);
                    mSelectMoreIv.setImageResource(R.drawable.pic_more_up);
                    mCheckIv.setImageResource(R.drawable.pic_check_person);// 更换图片
                } else {
                    pubSelectPosition = -1;
                    mCheckRel.setSelected(false);
                    mToMyFolderLl.setVisibility(View.INVISIBLE);
                    mSelectMoreIv.setImageResource(R.drawable.pic_more_down);
                    mCheckIv.setImageResource(R.drawable.pic_check);// 更换图片
                }
            }
        });
    }
    // 个人文件夹新建分类
    private void showaddClassifyDialog() {
        // The dialog's title text is passed through arguments under "filename". The dialog cannot
        // be cancelled, so it closes only through its confirm callback.
        mReNameFileDialogFragment = new ReNameFileDialogFragment();
        mReNameFileDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        Bundle b = new Bundle();
        b.putString("filename", "新建分类");
        mReNameFileDialogFragment.setArguments(b);
        mReNameFileDialogFragment.setCancelable(false);
        mReNameFileDialogFragment.setOnEditFileNameClickSure(new ReNameFileDialogFragment.OnEditFileNameClickSure() {

            @Override
            public void clickSure(String fileName) {
                // An empty name just closes the dialog. A non-empty name goes to the presenter,
                // and the result returns through addSuccess.
                if (!fileName.equals("")) {
                    mPresenter.addPersonClassify(fileName);
                }
                mReNameFileDialogFragment.dismiss();
            }
        });
    }

    @Override
    public void getPublicFileClassifyResponse(List<PublicFileClassify> list) {
        // The list is updated in place, because the adapter keeps a reference to this list object.
        // A null result keeps the old contents.
        if (list != null) {
            mPublicClassifyList.clear();
            mPublicClassifyList.addAll(list);
            mPublicCAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getPersonFileClassifyResponse(List<PersonFileClassify> list) {
        if (list != null) {
            mPersonClassifyList.clear();
            mPersonClassifyList.addAll(list);
            mPersonCAdapter.notifyDataSetChanged();
            // The placeholder with ID -1 is appended after the notify call, so it shows up at the
            // next redraw. The click handler treats an ID of 0 or less as the request to add a new
            // classification.
            mPersonClassifyList.add(new PersonFileClassify(-1, "+ 新建分类"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rules as the return button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAllLl.getVisibility() == View.GONE) {
                //上传中
                if (isUpLoading || isReUping || isNeedReUp) {
                    showDialog();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }

            // super is not called for back, so the default handling does not run, and the screen
            // closes only through finish() here or in the dialog.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void addSuccess(boolean b, String msg) {
        // On success the personal list is reloaded, and that reload appends the placeholder again.
        // The message is shown in either case.
        if (b) {
            mPresenter.getPersonFileClassify();
        }
        MyConfig.makeToast(msg);
    }

    @Override
    public void setProgressPercent(int position, int percent) {
        (isReUping ? upLoadFailfileList : fileList).get(position).setStatus(percent + "%");
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 记录上传结果并继续上传下一个文件
     */
    public void upLoadSuccess(final int position, boolean isSuccess, String msg) {
        // The status text is the server message or the fixed failure text, and it replaces the
        // percentage shown so far.
        if (!isReUping) {
            fileList.get(position).setStatus(msg);
        } else {
            upLoadFailfileList.get(position).setStatus(msg);
        }
        // Only a failed file is queued for re-upload; once any file has failed, isNeedReUp stays
        // true. Files that succeed during a re-upload are remembered so they are dropped from the
        // failed list before the next re-upload.
        if (!isSuccess) {
            // During a re-upload the file is already in the failed list, so it is not added a
            // second time.
            if (!isReUping) upLoadFailfileList.add(fileList.get(position));
            mReUpLoadTv.setVisibility(View.VISIBLE);
            isNeedReUp = true;
        } else if (isReUping) {
            reUpSuccessList.add(upLoadFailfileList.get(position));
        }
        mAdapter.notifyDataSetChanged();
        // Advances the chain. For example, with three files, a result at position 2 gives
        // nextPosition 3, which is not less than 3, so the pass ends.
        final int nextPosition = position + 1;
        if (nextPosition < (!isReUping ? fileList : upLoadFailfileList).size()) {
            if (!isReUping) {
                // upPosition moves before encoding begins, so a delete of the file about to be
                // sent is refused.
                upPosition = nextPosition;
                fileHandle = new FileHandle(fileList.get(nextPosition).getFileAppPath());
                mAdapter.notifyDataSetChanged();
                fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                    @Override
                    public void onAnalyzeComplete(String base64) {
                        fileList.get(nextPosition).setBase64(base64);
                        upLoad(rangeUserIds, publicIds,
                                personIds, fileList.get(nextPosition),
                                nextPosition);
                    }
                });

            } else {
                // The bean is captured here so the encoder callback sets Base64 on the same object
                // that it posts.
                final FileBean nextFail = upLoadFailfileList.get(nextPosition);
                fileHandle = new FileHandle(nextFail.getFileAppPath());
                fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                    @Override
                    public void onAnalyzeComplete(String base64) {
                        nextFail.setBase64(base64);
                        upLoad(rangeUserIds, publicIds,
                                personIds, nextFail,
                                nextPosition);
                    }
                });
            }
        } else {
            // Clearing this lets re-upload and deletion run again.
            isUpLoading = false;
            // 全部上传结束后退出重新上传状态
            try {
                // During a re-upload, re-upload mode ends only if the failed list is non-empty and
                // its entry at this position already had its Base64 data emptied by the post callback.
                if (isReUping && upLoadFailfileList != null && upLoadFailfileList.size() > 0 && upLoadFailfileList.get(position).getBase64().equals("")) {
                    // After a send failure the bean's Base64 was never emptied, so on that path
                    // the activity stays in re-upload mode.
                    isReUping = false;
                }
            } catch (ArrayIndexOutOfBoundsException e) {

            }
        }
    }

    /**
     * 上传单个文件
     */
    public void upLoad(String userIds, String pubIds, String perIds, final FileBean fileBean, final int position) {
        // Base64 of a whole file is put into one encoded string, which can run out of memory. In
        // that case a toast is shown and params stays null.
        String params = null;
        try {
            params = getParamsFromFile(userIds, pubIds, perIds, fileBean);
        } catch (OutOfMemoryError e) {
            MyConfig.makeToast("上传失败！内存不足！");
        }
        // Each call creates a new request object and replaces the field, so asyncProgressHttpPost
        // always refers to the latest file.
        asyncProgressHttpPost = new AsyncProgressHttpPost(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/UserFile_Upload", params);
        asyncProgressHttpPost.setOnPostFinish(new AsyncProgressHttpPost.OnPostFinish() {

            @Override
            public void onPostFinish(String response) throws JSONException {
                // A reply without a "Jaltelor" object throws JSONException to
                // AsyncProgressHttpPost, and this file neither records a status nor moves on in
                // that case.
                JSONObject obj = new JSONObject(response);
                JSONObject resObj = obj.getJSONObject("Jaltelor");
                // Clearing Base64 releases the encoded data. upLoadSuccess also reads the empty
                // value as a sign that this result came from a server reply.
                fileBean.setBase64("");
                // EID 0 in the "Jaltelor" object marks success. Any other value is an error.
                if (resObj.getInt("EID") == 0) {
                    upLoadSuccess(position, true, "上传成功");
                } else {
                    if (resObj.has("ErrorMessage")) {
                        upLoadSuccess(position, false, resObj.getString("ErrorMessage"));
                    }
                }
            }

        });
        asyncProgressHttpPost.setOnSendProgressUpDate(new AsyncProgressHttpPost.OnSendProgressUpdate() {
            @Override
            public void onSendProgressUpdate(int percent) {
                // Reports for the same position that the final result will use.
                setProgressPercent(position, percent);
            }
        });
        asyncProgressHttpPost.setOnSendFailListener(new AsyncProgressHttpPost.OnSendFailListener() {
            @Override
            public void onSendFail(String msg) {
                // A transport failure counts as a failed file with a fixed message, so it is
                // queued for re-upload like a server error.
                upLoadSuccess(position, false, "服务器连接出错！");
            }
        });
        asyncProgressHttpPost.execute();
    }

    /**
     * 拼接上传档案的上传参数
     */
    public String getParamsFromFile(String userIds, String pubIds, String perIds, FileBean fileBean) {
        // Uri.Builder percent-encodes every value, including the Base64 characters '+', '/' and
        // '='. Title repeats FileName, and ReMark and OrgIDs are sent empty.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("FileName", fileBean.getFileName());
        builder.appendQueryParameter("UserName", MyConfig.USER_NAME);
        builder.appendQueryParameter("ReMark", "");
        builder.appendQueryParameter("Title", fileBean.getFileName());
        builder.appendQueryParameter("ClassifyIDs", perIds);
        builder.appendQueryParameter("PFileClassifyIDs", pubIds);
        builder.appendQueryParameter("OrgIDs", "");
        builder.appendQueryParameter("UserIds", userIds);
        builder.appendQueryParameter("Base64Data", fileBean.getBase64());
        // A builder with only query parameters prints "?a=b&c=d", so substring(1) drops the "?"
        // and leaves the form body "a=b&c=d".
        return builder.toString().substring(1);
    }
    /**
     * 中途中断
     */
    private void showDialog() {
        mMakeSureDialogFragment = new MakeSureDialogFragment();
        Bundle b = new Bundle();
        b.putString("title", "提示");
        b.putString("content",  getString(R.string.upload_cancle));
        mMakeSureDialogFragment.setArguments(b);
        mMakeSureDialogFragment.show(getSupportFragmentManager(), "makeSure");
        // Runs the pending show transaction right away instead of waiting for the next frame.
        getSupportFragmentManager().executePendingTransactions();
        mMakeSureDialogFragment.setCancelable(true);
        mMakeSureDialogFragment.setClickSureListener(new ClickSure() {
            @Override
            public void clickSure() {
                if(asyncProgressHttpPost!=null){
                    // ISCONTINUE is static, so this flag is shared by every AsyncProgressHttpPost
                    // and not only the current request.
                    AsyncProgressHttpPost.ISCONTINUE=false;
                }
                // Confirming opens PersonFileActivity, then closes this screen with RESULT_OK.
                startActivity(new Intent(UpLoadPersonFileActivity.this,PersonFileActivity.class));
                mMakeSureDialogFragment.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        mMakeSureDialogFragment
                .setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
                    @Override
                    public void cancel() {
                        // Cancelling only closes the dialog, and any running pass goes on.
                        mMakeSureDialogFragment.dismiss();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // commit() writes synchronously. The key combines the unit and user IDs with "selectfile",
        // so only this user's stored selection in the "pufile" preferences is removed.
        SharedPreferences pre = AppContext.getInstance().getSharedPreferences("pufile", MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.remove(MyConfig.UNIT_ID + MyConfig.USER_ID + "selectfile");// 清除选择过的共享界面文件夹id
        edit.commit();
    }
}
