/*
 * Shows a two-pane file browser: a left list of classifications and a right list of files in the
 * selected one, both loaded through PersonFilePresenterImp, which reports back through the
 * PersonFileView methods here. A classification request comes from initEvent and from each
 * onResume; its response rebuilds the left list, marks the entry at mOldPosition and requests that
 * entry's files, and the file response refills the right list. Every file request reuses the
 * shared fields mOldPosition, mPage, mSize, keyWord and isPersonFragment. initEvent uses
 * mPresenter and mRightAdapter, so it relies on initData having created them. Subclasses only set
 * isPersonFragment after calling super.initData.
 */
package com.jaltelor.imc.publicfile.perfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltelor.imc.R;
import com.jaltelor.imc.publicfile.DownLoadFileActivity;
import com.jaltelor.imc.publicfile.MoveFileToActivity;
import com.jaltelor.imc.publicfile.adapter.PersonFileClassifyAdapter;
import com.jaltelor.imc.publicfile.adapter.PublicFileListAdapter;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.model.PersonFileClassify;
import com.jaltelor.imc.publicfile.prsenter.PersonFilePresenter;
import com.jaltelor.imc.publicfile.prsenter.PersonFilePresenterImp;
import com.jaltelor.imc.publicfile.view.PersonFileView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.dialog.MovePerFileDialogFragment;
import com.jaltelor.imc.util.dialog.ReNameFileDialogFragment;
import com.jaltelor.imc.util.dialog.SwitchEditPubFileFragment;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.views.GifView;
import com.jaltelor.imc.util.views.IconCenterEditText;
import com.jaltelor.imc.util.views.MyScrollListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePersonFileFragment extends BaseFragment implements PersonFileView {

    /**
     * Holds the original title of the file being renamed, so the rename callback can skip a
     * request when the new name equals it.
     */
    protected String fileName;
    protected PublicFileListAdapter mRightAdapter;
    protected List<PersonFileClassify> mClassifyList;
    /**
     * Index in mClassifyList of the selected classification; every file-list refresh builds its
     * request from the entry at this index.
     */
    protected int mOldPosition = 0;
    private RelativeLayout relativeLayout_loading;
    private RelativeLayout relative_no_content_imag;
    /**
     * Set only from a non-empty file-list response, so an empty response keeps the previous total.
     */
    protected int maxCount = 0;//文件列表的最大条目数目

    private GifView gifView;
    protected PersonFileClassifyAdapter mLeftAdapter;
    protected List<FileBean> mFileList;
    protected SwitchEditPubFileFragment mSwitchEditPubFileFragment;
    protected MakeSureDialogFragment mMakeSureDialogFragment;
    protected MovePerFileDialogFragment mMovePubFileDialogFragment;
    protected ReNameFileDialogFragment mReNameFileDialogFragment;
    /**
     * Item count sent with each file request; load-more raises it by 10 and pull-to-refresh sets
     * it back to 10, while mPage stays 1 in this class, so more items come from a larger first
     * page.
     */
    protected int mSize = 10;
    protected int mPage = 1;
    /**
     * Search text sent with every file request; it persists when the user switches classification
     * and is reset to "" only by the delete button.
     */
    protected String keyWord = "";
    protected PersonFilePresenter mPresenter;


    protected ListView mLeftListView;
    protected MyScrollListView mRightListView;
    protected ImageView mNoContentIv;
    protected IconCenterEditText mSearchEdit;
    protected ImageView mSearchDelete;
    protected boolean isPersonFragment = true;// true--个人共享  false--其他共享

    @Override
    public View initView(LayoutInflater mInflater) {
        return mInflater.inflate(R.layout.fragment_person_file, null);
    }

    /**
     * 初始化控件
     *
     * @param contentView
     */
    @Override
    protected void initFindViewById(View contentView) {
        relativeLayout_loading = (RelativeLayout) contentView.findViewById(R.id.relativeLayout_loading);
        relative_no_content_imag = (RelativeLayout) contentView.findViewById(R.id.relative_no_content_imag);
        relative_no_content_imag.setVisibility(View.GONE);
        gifView = (GifView) contentView.findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);
        mLeftListView = (ListView) contentView.findViewById(R.id.listView_left);
        mRightListView = (MyScrollListView) contentView.findViewById(R.id.right_left);
        mNoContentIv = (ImageView) contentView.findViewById(R.id.classify_no_content);
        mSearchEdit = (IconCenterEditText) contentView.findViewById(R.id.edt_search);
        mSearchDelete = (ImageView) contentView.findViewById(R.id.search_delete_iv);
    }


    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        MyConfig.isPubFile = false;
        // The adapters are built around these same list instances, and the response methods refill
        // them in place before notifyDataSetChanged, so the fields must not be reassigned later.
        mClassifyList = new ArrayList<>();
        mFileList = new ArrayList<>();
        mLeftAdapter = new PersonFileClassifyAdapter(mClassifyList);
        mLeftListView.setAdapter(mLeftAdapter);
        mLeftListView.setDivider(null);
        mRightAdapter = new PublicFileListAdapter(mFileList);
        mRightListView.setAdapter(mRightAdapter);
        mRightListView.setDivider(null);
        // The presenter receives this fragment as its PersonFileView, and its results come back
        // through the get...Response and ...Success methods below.
        mPresenter = new PersonFilePresenterImp(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Requests classifications on every resume, creating the presenter first if it is still
        // null.
        if (mPresenter != null) {
            mPresenter.getfileClassify(mPage, mSize,isPersonFragment);
            LogUtils.e("PersonFileFragment.共享文件分类--------getfileClassify()**" + "mPage=" + mPage + "***mSize=" + mSize);
        } else {
            mPresenter = new PersonFilePresenterImp(this);
            mPresenter.getfileClassify(mPage, mSize,isPersonFragment);
            LogUtils.e("PersonFileFragment.共享文件分类-----------new**" + "mPage=" + mPage + "***mSize=" + mSize);
        }


    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        // First classification request; its response chains into the file request for the selected
        // entry.
        mPresenter.getfileClassify(mPage, mSize,isPersonFragment);
        mSearchEdit.setOnSearchClickListener(new IconCenterEditText.OnSearchClickListener() {
            @Override
            public void onSearchClick(View view) {
                keyWord = mSearchEdit.getText().toString();
                // Assumes classifications have loaded, so that mOldPosition indexes a real entry
                // of mClassifyList.
                mPresenter.getfileList(mClassifyList.get(mOldPosition).getUFileClassify_ID(), mPage, mSize, keyWord,isPersonFragment);
            }
        });
        //搜索删除按钮的事件
        mSearchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                keyWord = "";//搜索文件名的参数重置为空
                mSearchEdit.setText("");//搜索框文本清空
                mPresenter.getfileList(mClassifyList.get(mOldPosition).getUFileClassify_ID(), mPage, mSize, keyWord,isPersonFragment);
                mSearchDelete.setVisibility(View.GONE);
                // Hides the soft keyboard using the window token of the view that currently holds
                // focus in the activity.
                InputMethodManager inputManager =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().

                        getCurrentFocus().

                        getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mSearchEdit.isLeft = false;
            }

        });
        //输入搜索框中的文本时，显示删除按钮，方便删除
        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = mSearchEdit.getText().toString().length();
                // Only ever shows the delete button; it is hidden again only by its own click
                // handler, even if the text is deleted by typing.
                if (length > 0) {
                    mSearchDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        mRightListView.setInterface(new MyScrollListView.LoadListener() {
            @Override
            public void onLoad() {
                // With maxCount 25, mSize goes 10 to 20 and then 20 to 30, with a request each
                // time; at 30, which is greater than 25, loading stops and the "no more" toast
                // appears.
                if (mSize <= maxCount) {   //mSize:可以加载的最大条目数        maxCount：总条目数
                    mSize = mSize + 10;    //mSize：每次加载时，可加载的最大条目数
                    sendRequest();
                } else {
                    mRightListView.loadComplete();//加载完停止加载
                    MyConfig.makeToast("没有更多了");
                }
            }

            @Override
            public void pullLoad() {
                // Pull-to-refresh shrinks the request back to 10 items and reloads the current
                // classification after the delay in sendRequest.
                mSize = 10;    //初始化mSize：每次加载时，可加载的最大条目数
                sendRequest();


            }
        });


        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The request uses the clicked index i directly, before mOldPosition is updated;
                // the selected flag then moves from the old entry to the new one and the left list
                // is redrawn.
                mPresenter.getfileList(mClassifyList.get(i).getUFileClassify_ID(), mPage, mSize, keyWord,isPersonFragment);
                mClassifyList.get(mOldPosition).setSelected(false);
                mOldPosition = i;//将新位置赋给mOldPosition
                mClassifyList.get(mOldPosition).setSelected(true);
                mLeftAdapter.notifyDataSetChanged();

            }
        });

        mRightAdapter.setOnFileClickListener(new PublicFileListAdapter.OnFileClickListener() {
            @Override
            public void clickFile(int position, boolean isLocal) {
                // position indexes mFileList, the same list the right adapter displays.
                FileBean bean = mFileList.get(position);

                // isLocal comes from the adapter. The local copy is looked up by file name under
                // IMC/file on external storage.
                if (isLocal) {// 有保存的文件-进入阅读界面
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/" + bean.getFileName());
                    String filePath = file.getAbsolutePath();
                    // ReadFile opens the local copy with the application context rather than the
                    // activity.
                    ReadFile.readFile(filePath, AppContext.getInstance());
                } else {

                    Intent mIntent = new Intent(AppContext.getInstance(), DownLoadFileActivity.class);
                    // Without a local copy, the bean goes to DownLoadFileActivity under the key
                    // "bean".
                    mIntent.putExtra("bean", bean);
                    startActivity(mIntent);
                }
            }
        });

        mRightAdapter.setOnPubCopyToUserClickListener(new PublicFileListAdapter.OnPubCopyToUserClickListener() {
            @Override
            public void pubCopyToUser(int i) {
                FileBean fileBean = mFileList.get(i);
                Intent intent = new Intent();
                intent.setClass(getActivity(), MoveFileToActivity.class);
                Bundle bundle = new Bundle();
                // The bean and the "from" value 1 go to MoveFileToActivity inside a Bundle stored
                // under the key "extra".
                bundle.putSerializable("bean", fileBean);
                bundle.putInt("from", 1);
                intent.putExtra("extra", bundle);
                startActivity(intent);

            }
        });

        mRightAdapter.setOnEditPubFileClickListener(new PublicFileListAdapter.OnEditPubFileClickListener() {
            @Override
            public void editClick(final int position) {
                // position is captured as final, so the rename and move actions chosen in this
                // bottom sheet both act on the row that was tapped.
                mSwitchEditPubFileFragment = new SwitchEditPubFileFragment();
                Bundle bundle = new Bundle();
                bundle.putString("from", "per");
                mSwitchEditPubFileFragment.setArguments(bundle);
                mSwitchEditPubFileFragment.show(getFragmentManager(), "bottm");
                mSwitchEditPubFileFragment.setOnReNameClickListener(new SwitchEditPubFileFragment.OnReNameClickListener() {
                    @Override
                    public void reNameClick() { showReNameDialog(position); }
                });
                mSwitchEditPubFileFragment.setOnMovePubFileClickListener(new SwitchEditPubFileFragment.OnMovePubFileClickListener() {
                    @Override
                    public void onMoveClick() { showMovePubFile(position); }
                });
            }
        });
        mRightAdapter.setOnFileDeleteListener(new PublicFileListAdapter.OnFileDeleteListener() {
            @Override
            public void deleteFile(final int id) {
                // The id comes straight from the adapter and is sent to deletePuFile only once the
                // user confirms; the result arrives in deleteSuccess.
                mMakeSureDialogFragment = new MakeSureDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("content", "确定要删除该文件？");
                mMakeSureDialogFragment.setArguments(bundle);
                mMakeSureDialogFragment.show(getFragmentManager(), "dialogFragment");
                mMakeSureDialogFragment.setClickSureListener(new com.jaltelor.imc.util.interfaces.ClickSure() {
                    @Override
                    public void clickSure() {
                        mPresenter.deletePuFile(id);
                        mMakeSureDialogFragment.dismiss();
                    }
                });
            }
        });
    }



    //移动公共文件
    private void showMovePubFile(final int position) {
        mMovePubFileDialogFragment = new MovePerFileDialogFragment();
        Bundle bundle = new Bundle();
        // The cast holds because mClassifyList is the ArrayList created in initData; in personal
        // mode the list includes the "全部" entry with ID -1.
        bundle.putSerializable("ClassifyList", (Serializable) mClassifyList  );//所有分类
        mMovePubFileDialogFragment.setArguments(bundle);
        mMovePubFileDialogFragment.show(getFragmentManager(), "dialogFragment");
        mMovePubFileDialogFragment.setCancelable(true);

        mMovePubFileDialogFragment.setClickSure(new MovePerFileDialogFragment.OnUpdateClassifyClickListener() {
            @Override
            public void updateClassify(String classifyStr) {

                // Both IDs are read from mFileList when the user confirms, not when the dialog
                // opens, so they come from whatever the list holds at that moment.
                int fileInfo_id = mFileList.get(position).getFileInfo_ID();
                int userFile_ID = mFileList.get(position).getUserFile_ID();
                mPresenter.updateClassify(fileInfo_id, userFile_ID, classifyStr);
                mMovePubFileDialogFragment.dismiss();
                // The dialog reference is dropped after dismissal; the next move creates a new
                // one.
                mMovePubFileDialogFragment = null;
            }
        });

    }


    private void showReNameDialog(final int i) {
        final FileBean fileBean = mFileList.get(i);
        fileName = fileBean.getTitle();
        mReNameFileDialogFragment = new ReNameFileDialogFragment();
        mReNameFileDialogFragment.show(getFragmentManager(), "dialogFragment");
        Bundle bundle = new Bundle();
        bundle.putString("filename", fileName);
        mReNameFileDialogFragment.setArguments(bundle);
        mReNameFileDialogFragment.setCancelable(false);

        mReNameFileDialogFragment.setOnEditFileNameClickSure(new ReNameFileDialogFragment.OnEditFileNameClickSure() {
            @Override
            public void clickSure(String name) {
                // The new name is checked against a local file under IMC/file; if one exists, only
                // the "文件已存在" toast appears and nothing is sent. For example, a title "a.doc"
                // entered again unchanged with no local copy sends nothing and shows no toast.
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/" + name);
                if (!file.exists()) {
                    if (!name.equals(fileName)) {
                        mPresenter.fileRename(fileBean.getUserFile_ID(), name);//重命名服务器
                        MyConfig.makeToast("重命名为：" + name);
                    }
                } else {
                    MyConfig.makeToast("文件已存在");
                }
            }
        });


    }


    @Override
    public void getFileClassifyResponse(List<PersonFileClassify> file) {
        // The loading overlay is hidden on every response, including a null list.
        relativeLayout_loading.setVisibility(View.GONE);
        if (file != null) {
            if (file.size() > 0) {
                relative_no_content_imag.setVisibility(View.GONE);
                mClassifyList.clear();
                if (isPersonFragment==true){
                    // Only the personal mode gets the "全部" entry, so in the other mode server
                    // classifications start at index 0.
                    mClassifyList.add(new PersonFileClassify(-1,"全部") );//“全部”分类放在首位，ID为-1
                }
                mClassifyList.addAll(file);
                // mOldPosition is kept across reloads; it falls back to the first entry when the
                // new list is shorter.
                if (mOldPosition >= mClassifyList.size()) {
                    mOldPosition = 0;
                }
                // If a previous selection was at index 5 and the new list has 5 entries, 5 is not
                // less than 5, so the check above resets it to 0 and the first entry is selected
                // and loaded.
                PersonFileClassify classify = mClassifyList.get(mOldPosition);
                mLeftAdapter.notifyDataSetChanged();
                classify.setSelected(true);
                mPresenter.getfileList(classify.getUFileClassify_ID(), mPage, mSize, keyWord,isPersonFragment);
            } else {
                // An empty result leaves the earlier classifications and files in place and sends
                // no file request.
                relative_no_content_imag.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void getFileListResponse(List<FileBean> lists, String maxCount1) {
        // Ends the list's loading state first, so pull and load-more indicators stop even when the
        // response is empty.
        mRightListView.loadComplete();
        if (lists != null && lists.size() > 0) {
            // maxCount1 must be a decimal integer string, because Integer.parseInt throws on
            // anything else.
            maxCount = Integer.parseInt(maxCount1);
            mFileList.clear();
            mFileList.addAll(lists);
            for (int i = 0; i < mFileList.size(); i++) {
                // Every loaded bean gets isCreate set to 1 before the adapter redraws.
                mFileList.get(i).setIsCreate(1);
            }
            mRightAdapter.notifyDataSetChanged();
            mNoContentIv.setVisibility(View.GONE);
            mRightListView.setVisibility(View.VISIBLE);
        } else {
            // An empty or null response hides the list without clearing mFileList, so the previous
            // items come back on the next non-empty load.
            mNoContentIv.setVisibility(View.VISIBLE);
            mRightListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteSuccess(boolean status, String message) {
        // On success the current classification is reloaded with the same page, size and keyword;
        // the server message is shown either way, and a null message shows as "null".
        if (status) {

            //删除成功后，刷新界面
            mPresenter.getfileList(mClassifyList.get(mOldPosition).getUFileClassify_ID(), mPage, mSize, keyWord,isPersonFragment);
        }
        MyConfig.makeToast("" + message);
    }

    @Override
    public void setPubScopeSuccess(boolean status, String message) {
        // Same refresh-then-toast pattern as deleteSuccess.
        if (status) {
            //成功后，刷新界面
            mPresenter.getfileList(mClassifyList.get(mOldPosition).getUFileClassify_ID(), mPage, mSize, keyWord,isPersonFragment);
        }
        MyConfig.makeToast("" + message);
    }

    @Override
    public void renameSuccess(boolean status, String message, String newname) {
        // Same refresh-then-toast pattern; the list is reloaded from the server rather than
        // patched with the new name.
        if (status) {
            //重命名成功后，刷新界面
            mPresenter.getfileList(mClassifyList.get(mOldPosition).getUFileClassify_ID(), mPage, mSize, keyWord,isPersonFragment);
        }
        MyConfig.makeToast("" + message);
    }

    void sendRequest() {

        // The Handler binds to the calling thread's Looper, which here is the UI thread of the
        // listener. mSize and mOldPosition are read when the runnable runs one second later, not
        // when it is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPresenter.getfileList(mClassifyList.get(mOldPosition).getUFileClassify_ID(), mPage, mSize, keyWord,isPersonFragment);
            }
        }, 1000);

    }

}
