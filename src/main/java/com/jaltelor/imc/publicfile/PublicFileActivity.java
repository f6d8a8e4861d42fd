/*
 * Shows public files in two panes: file categories on the left and the files of the selected
 * category on the right. The screen also supports search, pull-to-refresh and load-more, upload,
 * open or download, delete, rename, move, copy and setting who can see a file. Every data request
 * goes through the presenter, which reports back through the PublicFileView callbacks in this
 * class. Those callbacks clear and refill the shared mClassifyList and mFileList, and the adapters
 * hold these same lists. A category response always leads to a file request for the selected
 * category, and every later file request reads mClassifyList at mOldPosition, so categories must
 * load first.
 */
package com.jaltelor.imc.publicfile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.publicfile.adapter.PublicFileClassifyAdapter;
import com.jaltelor.imc.publicfile.adapter.PublicFileListAdapter;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.publicfile.prsenter.PublicFilePresenter;
import com.jaltelor.imc.publicfile.prsenter.PublicFilePresenterImp;
import com.jaltelor.imc.publicfile.view.PublicFileView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.MovePubFileDialogFragment;
import com.jaltelor.imc.util.dialog.ReNameFileDialogFragment;
import com.jaltelor.imc.util.dialog.SwitchEditPubFileFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.IconCenterEditText;
import com.jaltelor.imc.util.views.MyScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublicFileActivity extends BaseActivity implements PublicFileView {
    /**
     * Request code handed to MyConfig.checkPermission before the upload screen is opened.
     */
    public static final int PERMISSION_CODE_EXTERNAL = 2;
    /**
     * Request code for SelectMultiPersonActivity; onActivityResult matches it to apply the chosen
     * visibility scope.
     */
    private static final int REQUEST_CODE_SETRANGE = 1;
    private GifView gifView;
    private RelativeLayout relativeLayout_loading;
    private RelativeLayout relative_no_content_imag;
    private ListView mLeftListView;
    private MyScrollListView mRightListView;
    private LinearLayout mAllLl;
    private IconCenterEditText mSearchEdit;
    private ImageView        mSearchDelete;
    private ImageView        mNoContentIv;
    private LinearLayout mReturnLl;
    private RelativeLayout   mUpLoadImg;
    /**
     * Index into mClassifyList of the highlighted category; every file request sends that
     * category's ID. Index 0 is the synthetic entry added in getFileClassifyResponse.
     */
    private int mOldPosition = 0 ;
    /**
     * Page size sent with every file request. Load-more raises it by 10 instead of advancing
     * mPage, so each response replaces the whole list with the first mSize files. Pull-to-refresh
     * resets it to 10.
     */
    private int mSize=10;
    /**
     * Total file count parsed from the last non-empty file response; load-more compares mSize with
     * it to decide whether more files exist.
     */
    private int maxCount=0;
    private int mPage = 0;
    /**
     * Current search text, where empty means no filter. Category taps, refreshes and reloads after
     * edits all pass it, so a search stays in force until cleared.
     */
    private String keyWord = "";
    private List<PublicFileClassify> mClassifyList;
    private List<FileBean> mFileList;
    private PublicFileClassifyAdapter mLeftAdapter;
    private PublicFileListAdapter mRightAdapter;

    /**
     * People returned by the selection screen; each map is read through its "User_ID" and
     * "UserName" keys.
     */
    protected  List<Map<String,Object>> mRangeList;
    /**
     * Comma-joined user IDs built in onActivityResult; cleared before each scope request so
     * earlier selections do not carry over.
     */
    private String rangeUserIds = "";
    private String rangeUserNames = "";

    private PublicFilePresenter mPresenter ;
    private MakeSureDialogFragment mMakeSureDialogFragment;
    private SwitchEditPubFileFragment mSwitchEditPubFileFragment;
    private ReNameFileDialogFragment mReNameFileDialogFragment;
    private MovePubFileDialogFragment mMovePubFileDialogFragment;
    /**
     * Row of mFileList whose scope is being set; it is saved before leaving for the selection
     * screen so the result can be applied to that file.
     */
    private int currentPosition;

    @Override
    protected void initContentView() {

        setContentView(R.layout.activity_public_file);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are processed; a cancelled selection leaves the scope unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SETRANGE) {
                // The selection screen returns the chosen people under "listSend", the same key
                // used to send the current scope in getPublicScopeListResponse.
                Serializable serializable = data.getSerializableExtra("listSend");
                mRangeList = (List<Map<String, Object>>) serializable;
                // Joins the values with commas, with no comma before the first item. For example,
                // users 7 and 9 give "7,9", and the names are joined the same way.
                for (int i = 0; i < mRangeList.size(); i++) {
                    if (i == 0) {
                        rangeUserIds = "" + mRangeList.get(i).get("User_ID");
                        rangeUserNames = (String) mRangeList.get(i).get("UserName");
                    } else {
                        rangeUserIds += "," + mRangeList.get(i).get("User_ID");
                        rangeUserNames += "," + mRangeList.get(i).get("UserName");
                    }
                }
                int selectedFileID = mFileList.get(currentPosition).getPublicFile_ID();
                // Sends the joined IDs together with the PublicFile ID of the row saved in
                // currentPosition.
                mPresenter.delPubScope(selectedFileID,rangeUserIds);
            }
        }

    }

    @Override
    protected void initFindView() {

        relativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        relative_no_content_imag=(RelativeLayout) findViewById(R.id.relative_no_content_imag);
        // The no-content image starts hidden, while the loading overlay stays visible until the
        // first category response hides it.
        relative_no_content_imag.setVisibility(View.GONE);
        gifView = (GifView) findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
        mAllLl=(LinearLayout)findViewById(R.id.all_ll);
        mReturnLl=(LinearLayout)findViewById(R.id.ll_return);
        mUpLoadImg=(RelativeLayout)findViewById(R.id.img_upload);
        mLeftListView = (ListView) findViewById(R.id.listView_left);
        mRightListView = (MyScrollListView) findViewById(R.id.right_left);
        mNoContentIv=(ImageView)findViewById(R.id.classify_no_content);
        mSearchEdit=(IconCenterEditText)findViewById(R.id.edt_search);
        mSearchDelete = (ImageView) findViewById(R.id.search_delete_iv);
    }

    @Override
    public void initData() {
        // Sets the shared MyConfig flag; this class only ever sets it to true.
        MyConfig.isPubFile = true;
        mRangeList = new ArrayList<>();
        mClassifyList = new ArrayList<>();
        mFileList = new ArrayList<>();
        // Each adapter wraps the same list instance that the responses later clear and refill. The
        // lists are therefore mutated and never reassigned, so notifyDataSetChanged shows the new
        // data.
        mLeftAdapter = new PublicFileClassifyAdapter(mClassifyList);
        mLeftListView.setAdapter(mLeftAdapter);
        mLeftListView.setDivider(null);
        mRightAdapter = new PublicFileListAdapter(mFileList);
        mRightListView.setAdapter(mRightAdapter);
        mRightListView.setDivider(null);
        // The presenter receives this activity as its PublicFileView and answers through the
        // callbacks at the end of the class.
        mPresenter = new PublicFilePresenterImp(this);
        MobclickAgent.onEvent(this, "into_PublicFileActivity", MyConfig.getMapUM());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Categories are reloaded each time the activity comes to the front, so changes made on
        // other screens show on return. The presenter is recreated first if it is missing.
        if(mPresenter!=null){
            mPresenter.getfileClassify(mPage, mSize);
        }else {
            mPresenter=new PublicFilePresenterImp(this);
            mPresenter.getfileClassify(mPage, mSize);
        }
        // Removes the key built from UNIT_ID, USER_ID and "selectfile" from the "pufile"
        // preferences. commit writes the change synchronously.
        SharedPreferences preferences = AppContext.getInstance().getSharedPreferences("pufile", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove(MyConfig.UNIT_ID+MyConfig.USER_ID+"selectfile");
        edit.commit();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Categories are also requested once when the listeners are set up.
        mPresenter.getfileClassify(mPage, mSize);
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchEdit.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                keyWord = mSearchEdit.getText().toString();
                // An empty search is ignored and the current list stays as it is; clearing a
                // search goes through the delete icon instead.
                if (!keyWord.equals("")) {
                    mPresenter.getfileList(
                            mClassifyList.get(mOldPosition).getPFileClassify_ID(), mPage, mSize, keyWord);
                }
            }
        });
        mSearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing resets the keyword and reloads the unfiltered list for the current
                // category. Focus then moves to mAllLl and isLeft is set to false, so the search
                // icon is redrawn centered.
                keyWord = "";
                mSearchEdit.setText("");
                mPresenter.getfileList(
                        mClassifyList.get(mOldPosition).getPFileClassify_ID(), mPage, mSize, keyWord);
                mSearchDelete.setVisibility(View.GONE);
                mSearchEdit.clearFocus();
                mAllLl.requestFocus();
                mSearchEdit.isLeft = false;
                mSearchEdit.invalidate();
                mSearchEdit.requestLayout();
            }
        });
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // isLeft keeps the search icon at the left while the field has focus or still
                // holds text; only an unfocused, empty field recenters it.
                if (hasFocus) {
                    mSearchEdit.isLeft = true;
                } else if (!hasFocus&&!mSearchEdit.getText().toString().equals("")) {
                    mSearchEdit.isLeft = true;
                }else {
                    mSearchEdit.isLeft = false;
                }
                mSearchEdit.invalidate();
                mSearchEdit.requestLayout();
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible exactly when the field holds text.
                if (mSearchEdit.getText().toString().length() > 0) {
                    mSearchDelete.setVisibility(View.VISIBLE);
                } else {
                    mSearchDelete.setVisibility(View.GONE);
                }
            }
        });

        mRightListView.setInterface(new MyScrollListView.LoadListener() {
            @Override
            public void onLoad() {
                // Grows the size while it does not exceed the total. For example, with 25 files,
                // mSize goes 10 to 20 to 30; at 30 the next load ends with the "no more" toast.
                if (mSize <= maxCount) {
                    mSize = mSize + 10;
                    sendRequest();
                } else {
                    mRightListView.loadComplete();
                    MyConfig.makeToast("没有更多了");
                }
            }

            @Override
            public void pullLoad() {
                // Pull-to-refresh goes back to the first 10 files of the current category and
                // keyword.
                mSize = 10;
                sendRequest();
            }
        });
        mUpLoadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] mPermissionList = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // If the check returns false, the tap ends here without opening the upload screen.
                if (!MyConfig.checkPermission(PublicFileActivity.this, mPermissionList, PERMISSION_CODE_EXTERNAL)) {
                    return;
                }
                Intent intent =  new Intent(PublicFileActivity.this, SelectFileActivity.class);
                startActivity(intent);
            }
        });
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Requests the tapped category's files with the current keyword and size. The
                // selected flag then moves from the old row to the new one.
                mPresenter.getfileList(
                        mClassifyList.get(position).getPFileClassify_ID(), mPage, mSize, keyWord);
                mClassifyList.get(mOldPosition).setSelected(false);
                mOldPosition = position;
                mClassifyList.get(mOldPosition).setSelected(true);
                mLeftAdapter.notifyDataSetChanged();
            }
        });
        mRightAdapter.setOnFileClickListener(new PublicFileListAdapter.OnFileClickListener() {
            @Override
            public void clickFile(int position,boolean isLocal) {
                FileBean bean = mFileList.get(position);
                // A local file is opened from IMC/file on external storage by its file name;
                // otherwise the bean goes to DownLoadFileActivity.
                if (isLocal) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/" + bean.getFileName());
                    LogUtils.e("公共文件-----------------打开本地文件-------------"+file.getAbsolutePath());
                    ReadFile.readFile(file.getAbsolutePath(), AppContext.getInstance());
                } else {
                    Intent intent = new Intent(AppContext.getInstance(), DownLoadFileActivity.class);
                    intent.putExtra("bean", bean);
                    startActivity(intent);
                }
            }
        });
        mRightAdapter.setOnEditPubFileClickListener(new PublicFileListAdapter.OnEditPubFileClickListener() {
            @Override
            public void editClick(final int position) {
                // Opens the edit sheet with "from" set to "pub". Each of its three options
                // receives the tapped row's position.
                mSwitchEditPubFileFragment = new SwitchEditPubFileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from","pub");
                mSwitchEditPubFileFragment.setArguments(bundle);
                mSwitchEditPubFileFragment.show(getSupportFragmentManager(), "bottm");
                mSwitchEditPubFileFragment.setCancelable(true);
                mSwitchEditPubFileFragment.setOnReNameClickListener(new SwitchEditPubFileFragment.OnReNameClickListener() {
                    @Override
                    public void reNameClick() {   showReNameDialog(position);}
                });
                mSwitchEditPubFileFragment.setOnMovePubFileClickListener(new SwitchEditPubFileFragment.OnMovePubFileClickListener() {
                    @Override
                    public void onMoveClick() {  showMovePubFile(position);
                    }
                });

                mSwitchEditPubFileFragment.setOnSetPubScopeClickListener(new SwitchEditPubFileFragment.OnSetPubScopeClickListener() {
                    @Override
                    public void setPubScope() {
                        // Saves the row and clears the previous joined strings before fetching the
                        // current scope. The flow continues in getPublicScopeListResponse and then
                        // in onActivityResult.
                        currentPosition = position;
                        rangeUserIds = "";
                        rangeUserNames = "";
                        mPresenter.getPublicScopeList(mFileList.get(position).getPublicFile_ID());
                    }
                });
            }
        });

        mRightAdapter.setOnFileDeleteListener(new PublicFileListAdapter.OnFileDeleteListener() {
            @Override
            public void deleteFile(final int id) {
                // Deletion asks for confirmation first. On confirm, the id given by the adapter
                // goes to deletePuFile, and the result arrives in deleteSuccess.
                mMakeSureDialogFragment = new MakeSureDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("content", "确定要删除该文件？");
                mMakeSureDialogFragment.setArguments(bundle);
                mMakeSureDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
                mMakeSureDialogFragment.setCancelable(true);
                mMakeSureDialogFragment.setClickSureListener(new ClickSure() {
                    @Override
                    public void clickSure() {
                        mPresenter.deletePuFile(id);
                        mMakeSureDialogFragment.dismiss();
                    }
                });
                mMakeSureDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
                    @Override
                    public void cancel() {mMakeSureDialogFragment.dismiss();
                    }
                });
            }
        });

        mRightAdapter.setOnPubCopyToUserClickListener(new PublicFileListAdapter.OnPubCopyToUserClickListener() {
            @Override
            public void pubCopyToUser(final int position) {
                // Copying opens MoveFileToActivity with the bean and "from" set to 0, both inside
                // the "extra" bundle.
                FileBean fileBean = mFileList.get(position);
                Intent PublicIntent = new Intent();
                PublicIntent.setClass(PublicFileActivity.this, MoveFileToActivity.class);
                Bundle bundlepu = new Bundle();
                bundlepu.putSerializable("bean", fileBean);
                bundlepu.putInt("from",0);
                PublicIntent.putExtra("extra", bundlepu);
                startActivity(PublicIntent);
            }
        });

    }

       /**
        * Waits 1000 ms on a Handler bound to the calling thread, then requests the current
        * category's files. mSize and keyWord are read when the request runs, not when it is
        * scheduled.
        */
       void sendRequest() {
           new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                   mPresenter.getfileList(
                           mClassifyList.get(mOldPosition).getPFileClassify_ID(), mPage, mSize, keyWord);
               }
           }, 1000);
       }

    /**
     * The move dialog receives the full category list, including the synthetic entry at index 0.
     * On confirm, the chosen ID string is sent with the row's FileInfo and PublicFile IDs.
     */
    private void showMovePubFile(final int position){
        mMovePubFileDialogFragment = new MovePubFileDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ClassifyList", (Serializable) mClassifyList);
        mMovePubFileDialogFragment.setArguments(bundle);
        mMovePubFileDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mMovePubFileDialogFragment.setCancelable(true);
        mMovePubFileDialogFragment
                .setClickSure(new MovePubFileDialogFragment.OnUpdateClassifyClickListener() {
                    @Override
                    public void updateClassify(String IDString){
                        int fileInfoId = mFileList.get(position).getFileInfo_ID();
                        int pubFileId = mFileList.get(position).getPublicFile_ID();
                        mPresenter.updateClassify(fileInfoId, pubFileId, IDString);
                        mMovePubFileDialogFragment.dismiss();
                    }
                });
    }

    /**
     * Original title of the file being renamed; the confirm handler compares the entered name
     * against it.
     */
    private String fileName;
    private void showReNameDialog(int position){
        final FileBean fileBean = mFileList.get(position);
        fileName = fileBean.getTitle();
        mReNameFileDialogFragment = new ReNameFileDialogFragment();
        mReNameFileDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        Bundle bundle1 = new Bundle();
        bundle1.putString("filename", fileName);
        mReNameFileDialogFragment.setArguments(bundle1);
        mReNameFileDialogFragment.setCancelable(false);
        mReNameFileDialogFragment.setOnEditFileNameClickSure(new ReNameFileDialogFragment.OnEditFileNameClickSure() {
            @Override
            public void clickSure(String fileName) {
                // A name already used by a file in the local IMC/file folder is rejected.
                // Otherwise the rename is sent only if the name differs from the original title,
                // and the toast appears right away, before renameSuccess reports the result.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/" + fileName);
                if(file.exists()) {
                    MyConfig.makeToast("文件已存在");
                }else {
                // The callback parameter hides the field, so the original title is reached through
                // PublicFileActivity.this.
                if (!fileName.equals(PublicFileActivity.this.fileName)) {
                    mPresenter
                            .fileRename(fileBean.getFileInfo_ID(), fileBean.getPublicFile_ID(), fileName);
                    MyConfig.makeToast("重命名为：" + fileName);
                }
                }
            }
        });
    }

    @Override
    public void getFileClassifyResponse(List<PublicFileClassify> list, String tip) {
        // The loading overlay is hidden on every response. A null list changes nothing else: there
        // is no toast and the no-content image stays hidden.
        relativeLayout_loading.setVisibility(View.GONE);
        if (list!= null) {
            if (list.size()>0){
                relative_no_content_imag.setVisibility(View.GONE);
                mClassifyList.clear();
                // Position 0 is always a synthetic "全部" entry with ID -1. Every server category
                // therefore sits one index higher than in the received list. mOldPosition is kept
                // across refreshes and falls back to 0 when it is beyond the rebuilt list.
                mClassifyList.add(new PublicFileClassify(-1, "全部"));
                mClassifyList.addAll(list);
                // For example, if index 5 was selected and a refresh returns 3 categories, the
                // rebuilt list holds 4 entries and the selection falls back to 0.
                if (mOldPosition >= mClassifyList.size()) {
                    mOldPosition = 0;
                }
                PublicFileClassify PublicFileClassify = mClassifyList.get(mOldPosition);
                mLeftAdapter.notifyDataSetChanged();
                PublicFileClassify.setSelected(true);
                // Loads the files of the selected category, which keeps both panes in step after
                // every category refresh.
                mPresenter.getfileList(PublicFileClassify.getPFileClassify_ID(), mPage, mSize, keyWord);
            }else {
                // An empty result keeps the previous categories, shows the no-content image and
                // shows the server's tip.
                relative_no_content_imag.setVisibility(View.VISIBLE);
                MyConfig.makeToast(tip);
            }
        }
    }

    @Override
    public void getFileListResponse(List<FileBean> list, String count) {
        // The loading indicator is ended first, so it stops whether or not files arrived.
        mRightListView.loadComplete();
        if (list != null&&list.size()>0) {
            // count is parsed only for a non-empty list; a non-numeric count makes
            // Integer.parseInt throw NumberFormatException.
            maxCount=Integer.parseInt(count);
            mFileList.clear();
            mFileList.addAll(list);
            mRightAdapter.notifyDataSetChanged();
            mNoContentIv.setVisibility(View.GONE);
            mRightListView.setVisibility(View.VISIBLE);
        }else {
            // An empty or null result hides the list and shows the no-content image without
            // clearing mFileList.
            mNoContentIv.setVisibility(View.VISIBLE);
            mRightListView.setVisibility(View.GONE);
        }

    }

    @Override
    public void deleteSuccess(boolean success, String tip) {
        // A successful delete reloads the current category with the current keyword; the tip is
        // shown in both cases.
        if(success){
            mPresenter.getfileList(mClassifyList.get(mOldPosition).getPFileClassify_ID(), mPage, mSize, keyWord);
        }
        MyConfig.makeToast(tip+"");
    }

    @Override
    public void setPubScopeSuccess(boolean success, String tip) {
        // After a scope change succeeds, the current category is reloaded; the tip is shown either
        // way.
        if (success) {
            mPresenter.getfileList(
                    mClassifyList.get(mOldPosition).getPFileClassify_ID(), mPage, mSize, keyWord);
        }
        MyConfig.makeToast(tip + "");
    }

    @Override
    public void renameSuccess(boolean success, String tip, String newFileName) {
        // A successful rename reloads the list so the new title appears; newFileName is not read
        // here.
        if(success){
            mPresenter.getfileList(mClassifyList.get(mOldPosition).getPFileClassify_ID(), mPage, mSize, keyWord);
        }
        MyConfig.makeToast(tip+"");
    }

    @Override
    public void getPublicScopeListResponse(List<Map<String, Object>> list, String tip) {
        // Any non-null list, even an empty one, opens the selection screen preloaded with the
        // current scope under "listSend" and with "Kind" set to "添加". The choice comes back
        // through onActivityResult with REQUEST_CODE_SETRANGE.
        if (list != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("listSend", (Serializable) list);
            bundle.putString("Kind", "添加");
            intent.setClass(PublicFileActivity.this, SelectMultiPersonActivity.class);
            intent.putExtra("extra", bundle);
            startActivityForResult(intent, REQUEST_CODE_SETRANGE);
        } else {
            MyConfig.makeToast(tip);
        }
    }
}
