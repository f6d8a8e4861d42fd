/*
 * Shows the submitted and unsubmitted participants of one document collection task. It lets the
 * user select submitted entries and download them as one package, remind those who have not
 * submitted, and forward a submission to chosen people. initEvent asks the presenter for both
 * lists, and the presenter answers through getStuffSubmitList. For the submitted list that
 * callback replaces mHasSubmitList and requests each entry's files, which getUserFileList then
 * writes back as size and file names. Selection lives in selectList, allSize and each bean's
 * select flag, which the item and select-all handlers keep in step. initEvent uses the presenter
 * built in initData, so initData has to run first.
 */
package com.jaltelor.imc.email.stuff;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.email.model.StuffSubmitBean;
import com.jaltelor.imc.email.model.TaskFileBean;
import com.jaltelor.imc.email.presenter.CheckStuffFilePresenter;
import com.jaltelor.imc.email.presenter.CheckStuffFilePresenterImp;
import com.jaltelor.imc.email.stuff.adapter.StuffCheckFileListAdapter;
import com.jaltelor.imc.email.stuff.fragement.BaseStuffFragment;
import com.jaltelor.imc.email.view.CheckStuffFileView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.MakeSureDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;
import com.jaltelor.imc.util.views.rd.RefreshSwipeMenuListView;
import com.jaltelor.imc.util.views.rd.SwipeMenu;
import com.jaltelor.imc.util.views.rd.SwipeMenuCreator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the pull-to-refresh listener of the list and the view the presenter reports results
 * to.
 */
public class CheckStuffFileActivity extends BaseActivity implements RefreshSwipeMenuListView.OnRefreshListener, CheckStuffFileView {
    private   RelativeLayout mImg_no_content;
    private LinearLayout mSelectLl;
    private RefreshSwipeMenuListView mListView;
    private TextView mDownLoadSizeTv;
    private TextView mDownLoadTv;
    private TextView mTitleTv;
    private TextView mSubmitDateTv;
    private TextView mRemindTv;
    private ImageView mSelectAllIv;
    /**
     * Read from the launching intent and sent with every presenter and download request; it is 0
     * when the extra is absent.
     */
    private int docTask_id;
    private StuffCheckFileListAdapter mAdapter;
    /**
     * Holds only the status 3 entries. It is handed to the adapter at construction and afterwards
     * only changed in place (clear, addAll, remove, setters).
     */
    protected List<StuffSubmitBean> mHasSubmitList;
    protected String mKeyword = "";
    protected int pageIndex = 1;
    /**
     * Load-more grows this by 10 while pageIndex stays 1, so every request re-reads from the first
     * page with a larger page. For example, two load-mores ask for 30 items.
     */
    protected int pageSize = 10;
    private FrameLayout mSubmitFrameLayout;
    private LinearLayout mReturnLl;
    private TextView mSubmittedTv;
    private int sStatus=3;//3已提交，4未提交
    private TextView mUnSubmittedTv;
    private RelativeLayout mUnSubmitRel;
    /**
     * DocUser_ID values stored as strings; an ID is added on the first tap of its row and removed
     * on the next.
     */
    private List<String> selectList;
    private TextView mSubmittedNamesTv;
    private TextView mClosedTv;
    private LinearLayout mTopLl;
    private RelativeLayout mBottomLl;
    private int status_code;
    private CheckStuffFilePresenter mPresenter;
    private String taskName;
    /**
     * Running byte total of the selected entries, built from the sizes getUserFileList stored on
     * each bean.
     */
    private long allSize=0l;
    /**
     * total_items of the last status 3 response; the item click handler compares the selection
     * count against it to decide the select-all icon.
     */
    private int allNum=0;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_check_stuff_file);
    }

    @Override
    protected void initFindView() {
        mReturnLl = ((LinearLayout) findViewById(R.id.ll_return));
        mTopLl = (LinearLayout) findViewById(R.id.ll_top);
        mSelectLl = (LinearLayout) findViewById(R.id.ll_select);
        mBottomLl = (RelativeLayout) findViewById(R.id.bottom_ll);
        mSubmitFrameLayout = ((FrameLayout) findViewById(R.id.frame_layout));
        mUnSubmitRel = (RelativeLayout) findViewById(R.id.rel_un_submit);
        mImg_no_content = (RelativeLayout) findViewById(R.id.relative_no_content_imag);
        mDownLoadTv = (TextView) findViewById(R.id.tv_download);
        mSelectAllIv = (ImageView) findViewById(R.id.check_select_record);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mClosedTv = (TextView)findViewById(R.id.closed_tv);
        mSubmitDateTv = (TextView) findViewById(R.id.tv_submit_date);
        mSubmittedNamesTv = (TextView) findViewById(R.id.tv_submitted_name);
        mRemindTv = (TextView) findViewById(R.id.tv_remind);
        mSubmittedTv = ((TextView) findViewById(R.id.tv_finished));
        mUnSubmittedTv = ((TextView) findViewById(R.id.tv_un_finished));
        mDownLoadSizeTv = (TextView) findViewById(R.id.tv_file_size);
        mListView = ((RefreshSwipeMenuListView) findViewById(R.id.finished_ll));
        mSubmittedTv.setSelected(true);
    }


    @Override
    public void initData() {
        selectList = new ArrayList<>();
        mHasSubmitList = new ArrayList<>();
        Intent intent = getIntent();
        docTask_id = intent.getIntExtra("DocTask_ID", 0);
        status_code = intent.getIntExtra("STATUS_CODE",0);
        String period = intent.getStringExtra("period");
        mSubmitDateTv.setText(period);
        // For a closed task the closed notice replaces the top bar; its text is filled in later by
        // the status 4 response.
        if(status_code==BaseStuffFragment.STUFF_CLOSED){
            mClosedTv.setVisibility(View.VISIBLE);
            mTopLl.setVisibility(View.GONE);
        }
        taskName = intent.getStringExtra("file_name");
        mTitleTv.setText(taskName);
        initListView();
        // Built after the list is set up because initEvent calls it straight away.
        mPresenter = new CheckStuffFilePresenterImp(this);
    }
    private void initListView() {
        mAdapter = new StuffCheckFileListAdapter(mHasSubmitList, taskName);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        mListView.setOnRefreshListener(this);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Adds a single swipe item, which reaches the menu click handler as index 0.
                BaseStuffFragment.addMenuItem(getResources().getColor(R.color.orange),"转发",menu,CheckStuffFileActivity.this);
            }
        };
        mListView.setMenuCreator(creator);
    }
    @Override
    protected void initEvent() {
        super.initEvent();
        // Both lists are fetched up front so the unsubmitted count and names appear even while the
        // submitted tab is active.
        mPresenter.getDocInfoDetail(docTask_id, mKeyword, pageIndex, pageSize,3);
        mPresenter.getDocInfoDetail(docTask_id,mKeyword,pageIndex,pageSize,4);
        mReturnLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmittedTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching tabs re-fetches with the current pageSize, so a page enlarged by
                // load-more keeps its size.
                sStatus = 3;
                mSubmittedTv.setSelected(true);
                mUnSubmittedTv.setSelected(false);
                mSubmitFrameLayout.setVisibility(View.VISIBLE);
                mUnSubmitRel.setVisibility(View.GONE);
                mPresenter.getDocInfoDetail(docTask_id, mKeyword, pageIndex, pageSize,sStatus);
            }
        });
        mUnSubmittedTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sStatus=4;
                mUnSubmittedTv.setSelected(true);
                mSubmittedTv.setSelected(false);
                mSubmitFrameLayout.setVisibility(View.GONE);
                mUnSubmitRel.setVisibility(View.VISIBLE);
                mPresenter.getDocInfoDetail(docTask_id,mKeyword,pageIndex,pageSize,sStatus);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is offset by one from the index in mHasSubmitList.
                StuffSubmitBean stuffSubmitBean = mHasSubmitList.get(position - 1);
                // The bean's flag and the selectList membership are flipped together, so they stay
                // aligned as long as both start in agreement.
                boolean isSelect = !stuffSubmitBean.isSelect();
                String s = "" + stuffSubmitBean.getDocUser_ID();
                if (!selectList.contains(s)) {
                    selectList.add(s);
                    allSize += stuffSubmitBean.getSize();
                } else {
                    allSize -= stuffSubmitBean.getSize();
                    selectList.remove(s);
                }
                // The select-all icon lights only when the count equals allNum. For example, with
                // allNum 3, picking the third entry turns it on and removing any entry turns it
                // off.
                mSelectAllIv.setSelected(selectList.size()==allNum);
                String sizes = MyConfig.getSize(allSize);
                // Text is cleared when nothing is selected; otherwise it shows the count and the
                // size formatted by MyConfig.getSize.
                mDownLoadSizeTv.setText(selectList.size()==0?"":"已选择"+selectList.size()+"个文件，共"+sizes);
                stuffSubmitBean.setSelect(isSelect);
                mAdapter.notifyDataSetChanged();
            }
        });
        mSelectLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flips select-all and rebuilds the selection from scratch. Switching on adds
                // every loaded entry and its size; switching off leaves selectList empty and
                // allSize 0.
                mSelectAllIv.setSelected(!mSelectAllIv.isSelected());
                selectList.clear();
                allSize = 0l;
                for (int i = 0; i < mHasSubmitList.size(); i++) {
                    StuffSubmitBean stuffSubmitBean = mHasSubmitList.get(i);
                    stuffSubmitBean.setSelect(mSelectAllIv.isSelected());
                    if (mSelectAllIv.isSelected()) {
                            selectList.add(""+stuffSubmitBean.getDocUser_ID());
                            allSize += stuffSubmitBean.getSize();
                    }
                }
                String sizes = MyConfig.getSize(allSize);
                mDownLoadSizeTv.setText(selectList.size()==0?"":"已选择"+selectList.size()+"个文件，共"+sizes);
                mAdapter.notifyDataSetChanged();
            }
        });
        mDownLoadTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri.Builder builder=new Uri.Builder();
                // The full base URL goes in as an encoded path, and the query parameters are
                // appended before toString builds the request URL.
                builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson" +
                        ".asmx/DocTask_PackageDownload");
                builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
                builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
                builder.appendQueryParameter("DocTask_ID",docTask_id+"");
                // Returns before the button is disabled, so an empty selection leaves it usable.
                if (selectList.size()==0){
                    MyConfig.makeToast("请选择需要下载的文件");
                    return;
                }
                mDownLoadTv.setEnabled(false);
                mDownLoadTv.setText("正在下载");
                // With select-all on, DocUserIDs is sent empty instead of listing every ID.
                if(mSelectAllIv.isSelected()||selectList.size()==0){
                    builder.appendQueryParameter("DocUserIDs","");
                    String url = builder.toString();
                    downloadFile(url);
                }else{
                    String s="";
                    // Joins the IDs with commas, prepending each new one, so a selection of "5",
                    // "7", "9" is sent as "9,7,5".
                    for (int i = 0; i < selectList.size(); i++) {
                        if(s.equals("")){
                            s=selectList.get(i);
                        }else{
                            s=selectList.get(i)+","+s;
                        }
                    }
                    builder.appendQueryParameter("DocUserIDs",s);
                    String url = builder.toString();
                    downloadFile(url);
                }
            }
        });
        mRemindTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled until the presenter answers through toRemind, which re-enables it.
                mRemindTv.setEnabled(false);
                mPresenter.toRemind(docTask_id,taskName);
            }
        });
        mListView.setOnMenuItemClickListener(new RefreshSwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Remembers the entry's DocUser_ID for onActivityResult and opens the person
                // picker with a new empty list under "listSend".
                StuffSubmitBean userEmailList = mHasSubmitList.get(position);
                switch (index) {
                    case 0:
                        // forward the submission to other people
                        cDocUser_id = userEmailList.getDocUser_ID();
                        Bundle bundle = new Bundle();
                        mForwardUserList = new ArrayList<Map<String, Object>>();
                        bundle.putSerializable("listSend", (Serializable) mForwardUserList);
                        bundle.putString("Kind", "添加");
                        Intent intent = new Intent(CheckStuffFileActivity.this, SelectMultiPersonActivity.class);
                        intent.putExtra("extra", bundle);
                        startActivityForResult(intent, SEL_FORWARD_PERSON_CODE);
                        break;
                }
            }
        });
    }

    private void downloadFile(String url) {
        // The button is restored on every reply. Only what == 1 is treated as success, with obj
        // holding the string passed to ReadFile.readFile.
        ReadFileFromNetBase64.downloadFileByPage(url,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mDownLoadTv.setEnabled(true);
                mDownLoadTv.setText("下载附件");
                if(msg.what==1){
                    String obj = (String) msg.obj;
                    ReadFile.readFile(obj, CheckStuffFileActivity.this);
                }
            }
        });
    }

    /**
     * Asks for confirmation in a non-cancelable dialog, then has the presenter delete using the
     * entry's DocTask_ID. The position is passed along so toDel can drop that row.
     */
    private void delStuffSubmitted(final StuffSubmitBean stuffSubmitBean,final int position) {
        final MakeSureDialogFragment mDialogFragment = new MakeSureDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title","");
        bundle.putString("content","确定删除？");
        mDialogFragment.setArguments(bundle);
        mDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        mDialogFragment.setCancelable(false);
        mDialogFragment.setClickSureListener(new ClickSure() {

            @Override
            public void clickSure() {
                mPresenter.delTaskSubmitted(stuffSubmitBean.getDocTask_ID(), position);
                mDialogFragment.dismiss();
            }
        });
        mDialogFragment.setOnCancelListener(new BaseDialogFragment.OnCancelListener() {
            @Override
            public void cancel() {
                mDialogFragment.dismiss();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns RESULT_OK with the launching intent to the caller, then still hands the key
            // to the superclass.
            setResult(RESULT_OK, getIntent());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Waits one second, resets pageSize to 10 and re-fetches whichever tab sStatus names.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageSize = 10;
                mPresenter.getDocInfoDetail(docTask_id,mKeyword,pageIndex,pageSize,sStatus);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        mListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Enlarges the page instead of advancing pageIndex, so the reply replaces the list
                // rather than appending to it.
                pageSize += 10;
                mPresenter.getDocInfoDetail(docTask_id,mKeyword,pageIndex,pageSize,sStatus);
            }
        }, 1000);
    }
    @Override
    public void getStuffSubmitList(List<StuffSubmitBean> stuffSubmitBeanList, String message,int total_items,int status) {
        // Ends the refresh or load indicator for every reply, including failures.
        mListView.complete();
        if (stuffSubmitBeanList != null) {
            // A status 3 reply replaces the submitted list. getNames is called here only for its
            // per-entry file requests, and its returned text is discarded.
            if (status==3) {
                mHasSubmitList.clear();
                allNum = total_items;
                mHasSubmitList.addAll(stuffSubmitBeanList);
                mImg_no_content.setVisibility(stuffSubmitBeanList!=null&&stuffSubmitBeanList.size()>0?View.GONE:View.VISIBLE);
                mSubmittedTv.setText("已提交（" + mHasSubmitList.size() + "人）");
                getNames(mHasSubmitList,status);
            } else if(status==4){
                    // The status 4 list is not stored; only its names and count are shown. On a
                    // closed task the notice appears only when someone is still missing.
                    String names = getNames(stuffSubmitBeanList,status);
                    mImg_no_content.setVisibility(View.GONE);
                    if(status_code==BaseStuffFragment.STUFF_CLOSED){
                        mClosedTv.setVisibility(names.equals("")?View.GONE:View.VISIBLE);
                        mClosedTv.setText("提交时间已截止，"+names+"尚未提交");
                    }else{
                        mRemindTv.setVisibility(stuffSubmitBeanList.size()==0?View.GONE:View.VISIBLE);
                        mUnSubmittedTv.setText("未提交（" + stuffSubmitBeanList.size() + "人）");
                        mSubmittedNamesTv.setText(names);
                    }
            }
            // The download bar depends on the submitted list whichever status just arrived.
            mBottomLl.setVisibility(mHasSubmitList.size()>0?View.VISIBLE:View.GONE);
        } else {
            MyConfig.makeToast(message);
        }
    }

    /**
     * Joins entries as "name(org)" separated by "、", for example "A(X)、B(Y)". For any status other
     * than 4 it also asks the presenter for each entry's files, tagged with its index.
     */
    private String getNames(List<StuffSubmitBean> list,int status) {
        String s="";
        for (int i = 0; i < list.size(); i++) {
            StuffSubmitBean stuffSubmitBean = list.get(i);
            if(!s.equals("")){
                s=s+"、"+stuffSubmitBean.getUserName()+"("+stuffSubmitBean.getUserOrgName()+")";
            }else{
                s=stuffSubmitBean.getUserName()+"("+stuffSubmitBean.getUserOrgName()+")";
            }
            if (status!=4) {
                mPresenter.getDocFileList(list.get(i).getDocUser_ID(), i);
            }
        }
        return s;
    }

    @Override
    public void getUserFileList(TaskFileBean taskFileBean,String message,int position) {
        // The index and DocUser_ID checks stop a reply that arrives after the list was reloaded
        // from being written onto a different entry.
        if(taskFileBean!=null&&position<mHasSubmitList.size()&&taskFileBean.getDocUser_ID()==mHasSubmitList.get(position).getDocUser_ID()){
            String docFileSize = taskFileBean.getFileSize();
            long fileSize = resolveSize(docFileSize);
            mHasSubmitList.get(position).setSize(fileSize);
            mHasSubmitList.get(position).setFileNames(taskFileBean.getDocFileName());
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void toDel(boolean success, String msg,int position) {
        if (success) {
            // Removes by the position captured when the delete was confirmed.
            mHasSubmitList.remove(position);
            mAdapter.notifyDataSetChanged();
        }
        MyConfig.makeToast(msg);
    }

    /**
     * Takes the last character as the unit and the rest as the number. For example, "1.5K" gives
     * 1536 and "2M" gives 2097152, while any other unit leaves the size at 0.
     */
    private long resolveSize(String docFileSize) {
        String kb = docFileSize.substring(docFileSize.length() - 1, docFileSize.length());
        double sizeThis = Double.parseDouble(docFileSize.substring(0, docFileSize
                .length() - 1));
        long fileSize = 0l;
        switch (kb) {
            case "B":
                fileSize = (long) (sizeThis);
                break;
            case "K":
                fileSize = (long) (sizeThis * 1024);
                break;
            case "M":
                fileSize = (long) (sizeThis * 1024 * 1024);
                break;
        }
        return fileSize;
    }
    /**
     * Request code that links the person picker's result back to the forward flow.
     */
    private static final int SEL_FORWARD_PERSON_CODE = 3;
    private int cDocUser_id;
    private List<Map<String, Object>> mForwardUserList;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and only for the forward picker.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case SEL_FORWARD_PERSON_CODE:
                        // Joins the picked IDs and names with commas in selection order, for
                        // example "12,34". The forward is sent only when at least one person was
                        // picked, for the entry saved in cDocUser_id.
                        mForwardUserList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                        String userIDs = "";
                        String userNames = "";
                        for (int i = 0; i < mForwardUserList.size(); i++) {
                            if (i == 0) {
                                userIDs = userIDs+mForwardUserList.get(i).get("User_ID");
                                userNames = userNames + mForwardUserList.get(i).get("UserName");
                            } else {
                                userIDs = userIDs + "," + mForwardUserList.get(i).get("User_ID");
                                userNames = userNames + "," + mForwardUserList.get(i).get("UserName");
                            }
                        }
                        if (mForwardUserList.size() > 0) {
                            mPresenter.forwardTask(cDocUser_id,userIDs,userNames);
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void forwardDocTask(boolean success, String msg) {
        // Success and failure both just show the presenter's message.
        MyConfig.makeToast(msg);
    }

    @Override
    public void toRemind(boolean success, String msg) {
        // Re-enables the remind button disabled by its click handler, whatever the outcome.
        mRemindTv.setEnabled(true);
        MyConfig.makeToast(msg);
    }
}
