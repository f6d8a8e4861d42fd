/*
 * Shows one file's name, size and date and lets the user pick a classify to move it into: when the
 * bundle's "from" is 0 the target is the personal classifies, otherwise the shared ones together
 * with a range of receiving users. initData reads the bundle and builds both adapters, initEvent
 * asks MoveToPresenter for the matching classify list and wires the clicks, and the presenter
 * answers through the MoveToView callbacks at the end, which fill the list and refresh the grid. A
 * single index, mSelectedPosintion, is used by whichever list is active. A successful move closes
 * the screen, and adding a personal classify reloads the list.
 */
package com.jaltelor.imc.publicfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.publicfile.adapter.UploadPersonClassifyAdapter;
import com.jaltelor.imc.publicfile.adapter.UploadPublicClassifyAdapter;
import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.model.PersonFileClassify;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.publicfile.prsenter.MoveToPresenter;
import com.jaltelor.imc.publicfile.prsenter.MoveToPresenterImp;
import com.jaltelor.imc.publicfile.view.MoveToView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseRecyclerViewAdapter;
import com.jaltelor.imc.util.dialog.ReNameFileDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Description: 文件的移动,存储
 */
public class MoveFileToActivity extends BaseActivity implements MoveToView {

    private LinearLayout mReturnLl;
    private TextView mTitle;

    /**
     * True when the bundle's "from" is 0; it picks the personal list, adapter and request, and
     * hides the range row.
     */
    private boolean isPub=true;

    private TextView mFileSizeTv;
    private TextView mFileDateTv;
    private TextView mFileNameTv;

    private TextView mSureTv;

    private RecyclerView mClassifyRecy;
    private UploadPersonClassifyAdapter mPerAdapter;
    private UploadPublicClassifyAdapter mPubAdapter;

    private List<PersonFileClassify> mPersonClassifylist;
    private List<PublicFileClassify> mPublicClassifylist;

    private ReNameFileDialogFragment mReNameFileDialogFragment;
    /**
     * Index into whichever classify list is active, read by the sure button to choose the target
     * classify; it starts at 0, so the first loaded entry is preselected.
     */
    private int mSelectedPosintion;
    /**
     * formatFrom parses the bean's upload date and formatTo formats it for display, both used by
     * getDate.
     */
    private SimpleDateFormat formatFrom;
    private SimpleDateFormat formatTo;
    private FileBean bean;

    private LinearLayout mSetRangeLl;

    private MoveToPresenter mPresenter; //移动文件的呈现者
    private RelativeLayout mNoClassifyRel;
    private LinearLayout mClassifyLl;

    private static final int REQUEST_CODE_SETRANGE=1; //设置范围的请求码

    /**
     * Selection returned by SelectMultiPersonActivity, null until the first pick; rangeUserIds and
     * rangeUserNames are joined from it with commas, so ids 5 and 9 give "5,9".
     */
    private List<Map<String, Object>> mRangeList; //设置范围
    private String rangeUserIds="";
    private String rangeUserNames="";

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_move_file_to);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, which keeps the previous range.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SETRANGE:
                    // The picker returns the full selection, so the first entry restarts both
                    // strings and earlier values are replaced. An empty list clears both strings.
                    mRangeList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                    rangeUserIds = "";
                    rangeUserNames = "";
                    for (int i = 0; i < mRangeList.size(); i++) {
                        if (i == 0) {
                            rangeUserIds = "" + mRangeList.get(i).get("User_ID");
                            rangeUserNames = (String) mRangeList.get(i).get("UserName");
                        }else {
                            rangeUserIds=rangeUserIds+","+mRangeList.get(i).get("User_ID");
                            rangeUserNames=rangeUserNames+","+mRangeList.get(i).get("UserName");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void initFindView() {
        mReturnLl= (LinearLayout) findViewById(R.id.ll_return);

        mTitle= (TextView) findViewById(R.id.title_tv);

        mFileSizeTv=(TextView) findViewById(R.id.tv_file_size);
        mFileDateTv=(TextView) findViewById(R.id.tv_file_date);
        mFileNameTv=(TextView) findViewById(R.id.tv_file_name);

        mSureTv=(TextView) findViewById(R.id.tv_sure);

        mClassifyRecy= (RecyclerView) findViewById(R.id.person_classify_recyclerView);

        mClassifyLl=(LinearLayout) findViewById(R.id.classify_ll);
        mSetRangeLl=(LinearLayout) findViewById(R.id.relative_set_range);
        mNoClassifyRel=(RelativeLayout) findViewById(R.id.relative_no_content_imag);

    }

    @Override
    public void initData() {
        formatFrom=MyDateFormat.getDateTimeFormat2();
        formatTo=MyDateFormat.getDateFormat();

        mPersonClassifylist =new ArrayList<>();
        mPublicClassifylist =new ArrayList<>();
        // The caller must put an "extra" bundle holding the FileBean under "bean" and an int under
        // "from"; a missing "from" reads as 0 and selects the personal mode.
        Bundle bundle = getIntent().getBundleExtra("extra");
        bean = (FileBean) bundle.getSerializable("bean");
        if (bundle.getInt("from") == 0) {
            isPub = true;
            mTitle.setText("转存到个人文件");
            mSetRangeLl.setVisibility(View.GONE);
        } else {
            isPub = false;
            mTitle.setText("转存到共享文件");
            mSetRangeLl.setVisibility(View.VISIBLE);
        }

        String size;
        try {
            // A numeric size is formatted by MyConfig.getSize; text that doesn't parse as a long
            // is shown unchanged.
            size = MyConfig.getSize(Long.parseLong(bean.getFileSize()));
        } catch (NumberFormatException e) {
            size = bean.getFileSize();
        }

        // Shown empty when the upload date doesn't match formatFrom.
        String date = getDate(bean.getUploadDate());

        mFileNameTv.setText(bean.getFileName());
        mFileSizeTv.setText(size);
        mFileDateTv.setText(date);

        mPerAdapter=new UploadPersonClassifyAdapter(mPersonClassifylist);
        mPubAdapter=new UploadPublicClassifyAdapter(mPublicClassifylist);
        mClassifyRecy.setLayoutManager(new GridLayoutManager(this,4));
        // Both adapters exist in either mode because initEvent registers click listeners on both;
        // only the one for the current mode is attached to the grid.
        mClassifyRecy.setAdapter(isPub?mPerAdapter:mPubAdapter);
        // The presenter gets this activity as its MoveToView, so its replies arrive in the
        // callbacks below.
        mPresenter=new MoveToPresenterImp(this);

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Relies on initData having set isPub, the adapters and mPresenter; the reply arrives
        // later in getPersonFileClassify or getPublicFileClassifyResponse.
        if (isPub) {
            mPresenter.getPersonFileClassify();
        } else {
            mPresenter.getPublicFileClassify();
        }
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveFileToActivity.this.finish();
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPub) {
                    // A -1 at index 0 means no real classify is loaded, since the -1 entry is
                    // appended after the real ones.
                    if (mPersonClassifylist.size() > 0 && mPersonClassifylist.get(0).getUFileClassify_ID() != -1) {
                        String classifyId = mPersonClassifylist.get(mSelectedPosintion).getUFileClassify_ID() + "";
                        // Personal target: sends the file's FileInfo_ID and PublicFile_ID with the
                        // chosen UFileClassify_ID.
                        mPresenter.sendRequestForPer(bean.getFileInfo_ID(), bean.getPublicFile_ID(), classifyId);
                    } else {
                        MyConfig.makeToast("请添加文件分类");
                    }
                } else {
                    if (mPublicClassifylist.size() > 0) {
                        if (rangeUserIds.equals("")) {
                            //如果接受用户ID为空则视为共享给自己
                            rangeUserIds= MyConfig.USER_ID;
                        }
                        // The fallback id is written into rangeUserIds itself, so later presses
                        // keep it until a new range is picked.
                        String classifyId = mPublicClassifylist.get(mSelectedPosintion).getPFileClassify_ID() + "";
                        // Shared target: sends UserFile_ID instead, plus the comma-joined receiver
                        // ids.
                        mPresenter.sendRequestForPub(bean.getFileInfo_ID(), bean.getUserFile_ID(), classifyId, rangeUserIds);
                    } else {
                        MyConfig.makeToast("请添加文件分类");
                    }
                }
            }
        });

        mPerAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Real classifies have ids above 0; the -1 entry opens the new-classify dialog
                // instead of moving the selection.
                if (mPersonClassifylist.get(position).getUFileClassify_ID() > 0) {
                    mPersonClassifylist.get(mSelectedPosintion).setSelected(false);
                    mPersonClassifylist.get(position).setSelected(true);
                    mSelectedPosintion = position;
                    mPerAdapter.notifyDataSetChanged();
                }else{
                    showaddClassifyDialog();
                }
            }
        });
        mPubAdapter.setOnRecyclerViewItemClickListener(new BaseRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The shared list has no add entry, so any item takes the selection; the old
                // highlight is cleared before the new one is set.
                mPublicClassifylist.get(mSelectedPosintion).setSelected(false);
                mPublicClassifylist.get(position).setSelected(true);
                mSelectedPosintion=position;
                mPubAdapter.notifyDataSetChanged();
            }
        });

        mSetRangeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle=new Bundle();
                // Hands the current selection to the picker, null before the first pick; the
                // result comes back in onActivityResult under REQUEST_CODE_SETRANGE.
                bundle.putSerializable("listSend", (Serializable) mRangeList);
                bundle.putString("Kind", "添加");
                intent.setClass(MoveFileToActivity.this, SelectMultiPersonActivity.class);
                intent.putExtra("extra", bundle);
                startActivityForResult(intent, REQUEST_CODE_SETRANGE);
            }
        });
    }

    /**
     * 显示添加新分类的对话框
     */
    private void showaddClassifyDialog() {
        // A new dialog is built on every call and made non-cancelable, so it closes only from its
        // sure callback, which skips an empty name and dismisses in every case.
        mReNameFileDialogFragment=new ReNameFileDialogFragment();
        mReNameFileDialogFragment.show(getSupportFragmentManager(),"dialogFragment");
        Bundle bundle=new Bundle();
        bundle.putString("filename","新建分类");
        mReNameFileDialogFragment.setArguments(bundle);
        mReNameFileDialogFragment.setCancelable(false);
        mReNameFileDialogFragment.setOnEditFileNameClickSure(new ReNameFileDialogFragment.OnEditFileNameClickSure() {
            @Override
            public void clickSure(String classifyName) {
                if (!classifyName.equals("")){
                    // The outcome returns through addSuccess, which reloads the personal list on
                    // success.
                    mPresenter.addPersonClassify(classifyName);
                }
                mReNameFileDialogFragment.dismiss();
            }
        });
    }

    /**
     * 获取时间
     */
    private String getDate(String time) {
        Date date = null;
        try {
            date = formatFrom.parse(time);
            return formatTo.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

    @Override
    public void getPersonFileClassify(List<PersonFileClassify> list) {
        // A null or empty reply leaves the current entries in place; otherwise the saved selection
        // index is reapplied to the new data.
        if (list != null && list.size() > 0) {
            mPersonClassifylist.clear();
            mPersonClassifylist.addAll(list);
            if (mPersonClassifylist.size() > 0) {
                mPersonClassifylist.get(mSelectedPosintion).setSelected(true);
            }
        }
        // Appended after the real classifies, so the -1 entry is always last, and only once.
        if (mPersonClassifylist.isEmpty() || mPersonClassifylist.get(mPersonClassifylist.size() - 1).getUFileClassify_ID() != -1)
            mPersonClassifylist.add(new PersonFileClassify(-1,"+ 新建分类"));
        mPerAdapter.notifyDataSetChanged();
    }

    @Override
    public void getPublicFileClassifyResponse(List<PublicFileClassify> list) {
        // A non-empty reply replaces the list and shows the grid; otherwise the grid is hidden and
        // the no-content placeholder shown, with the adapter left untouched.
        if (list != null && list.size() > 0) {
            mPublicClassifylist.clear();
            mPublicClassifylist.addAll(list);
            mPublicClassifylist.get(mSelectedPosintion).setSelected(true);
            mNoClassifyRel.setVisibility(mPublicClassifylist.size()>0?View.GONE:View.VISIBLE);
            mClassifyLl.setVisibility(mPublicClassifylist.size()>0?View.VISIBLE:View.GONE);
            mPubAdapter.notifyDataSetChanged();
        }else{
            mClassifyLl.setVisibility(View.GONE);
            mNoClassifyRel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void moveSuccess(boolean isSuccess, String msg) {
        // Closes only on success; the server message is toasted either way.
        if (isSuccess) {
            finish();
        }
        MyConfig.makeToast(msg);
    }

    @Override
    public void moveToPubSuccess(boolean isSuccess, String msg) {
        // Same handling for the move into shared files.
        if (isSuccess) {
            finish();
        }
        MyConfig.makeToast(msg);
    }

    @Override
    public void addSuccess(boolean isSuccess,String msg) {
        if (isSuccess) {
            // The reload clears and refills the list and then appends the -1 entry after the new
            // classifies.
            mPresenter.getPersonFileClassify();
        }
        MyConfig.makeToast(msg);
    }
}
