/*
 * Gathers a notice form and hands it to the presenter, which reports back through the
 * PublishNoticeView callbacks below: chosen receivers, department, audit person, photos, files,
 * the must-audit flag and the send result. mBean is the same object the presenter was built with,
 * so whatever getSelAuditPerson and send() write into it is what the presenter works with. Photos
 * and picked files live in two lists that only showAttach merges for display, and both go to
 * getAttach on send. initData writes into the views, so the lookups in initFindView must already
 * have run.
 */
package com.jaltelor.imc.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.AuditPersonBean;
import com.jaltelor.imc.notice.model.NoticeDetailBean;
import com.jaltelor.imc.notice.model.OrgBean;
import com.jaltelor.imc.notice.model.PublishNoticeBean;
import com.jaltelor.imc.notice.presenter.PublishNoticePresenter;
import com.jaltelor.imc.notice.presenter.PublishNoticePresenterImpl;
import com.jaltelor.imc.notice.view.PublishNoticeView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布通知: title, content, receivers, sending department, reply option, audit person and
 * attachments. With a "transmit" bundle it forwards a received notice: title, content and the
 * notice's server attachments are filled in, and the notice goes out as a resend (isReSend).
 */
public class PublishNoticeActivity extends BaseActivity implements PublishNoticeView {
    /**
     * True while forwarding, so the presenter sends to the endpoint that takes the forwarded
     * attachments.
     */
    public static boolean isReSend = false;

    private LinearLayout mReturnLl;
    private EditText mTitleEdt;
    private EditText mContentEdt;
    private TextView mPersonTv;
    private TextView mOrgTv;
    private CheckBox mReplyCb;
    private LinearLayout mAuditLl;
    private TextView mAuditTv;
    private TextView mCameraTv;
    private TextView mAlbumTv;
    private TextView mAttachTv;
    private LinearLayout mAttachLl;
    private TextView mSendTv;

    /**
     * Filled in two places: the audit user id when one is picked, every other field in send().
     */
    private PublishNoticeBean mBean;
    private PublishNoticePresenter mPresenter;
    private List<OrgBean> mOrgList;
    /**
     * Picked file paths and, when forwarding, the forwarded notice's attachment URLs; removals go
     * through the row crosses in showAttach.
     */
    private ArrayList<String> mAttachList;
    /**
     * Photo paths from camera or album, kept apart from mAttachList and listed first.
     */
    private List<String> mPicList;
    /**
     * HasRight of "must audit": 1 means the notice needs an audit person.
     */
    private int mMustAudit = 0;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_publish_notice);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mTitleEdt = (EditText) findViewById(R.id.edt_title);
        mContentEdt = (EditText) findViewById(R.id.edt_content);
        mPersonTv = (TextView) findViewById(R.id.tv_person);
        mOrgTv = (TextView) findViewById(R.id.tv_org);
        mReplyCb = (CheckBox) findViewById(R.id.cb_reply);
        mAuditLl = (LinearLayout) findViewById(R.id.ll_audit);
        mAuditTv = (TextView) findViewById(R.id.tv_audit);
        mCameraTv = (TextView) findViewById(R.id.tv_camera);
        mAlbumTv = (TextView) findViewById(R.id.tv_album);
        mAttachTv = (TextView) findViewById(R.id.tv_attach);
        mAttachLl = (LinearLayout) findViewById(R.id.ll_add_attach);
        mSendTv = (TextView) findViewById(R.id.tv_send);
    }

    @Override
    public void initData() {
        mBean = new PublishNoticeBean();
        mAttachList = new ArrayList<>();
        mPicList = new ArrayList<>();
        mOrgList = new ArrayList<>();
        mPresenter = new PublishNoticePresenterImpl(mBean, this, this);
        // The flag is static and outlives any one screen, so it is reset before checking for a
        // forward; otherwise an earlier forward would leave a plain new notice marked as a resend.
        isReSend = false;
        Bundle transmit = getIntent().getBundleExtra("transmit");
        if (transmit != null) {
            isReSend = true;
            mTitleEdt.setText((String) transmit.getSerializable("transmitTitle"));
            mContentEdt.setText((String) transmit.getSerializable("transmitContent"));
            // The forwarded attachments arrive as server URLs; they join mAttachList, show with an
            // empty size because getFileSize finds no local file, and can be removed like any
            // picked file.
            List<NoticeDetailBean.Attach> picList = (List<NoticeDetailBean.Attach>) transmit.getSerializable("transmitPicList");
            if (picList != null) {
                for (NoticeDetailBean.Attach attach : picList) {
                    mAttachList.add(attach.getUrl());
                }
            }
            showAttach();
        }
        // Hidden until getCheckAudit reports 1.
        mAuditLl.setVisibility(View.GONE);
        // The list arrives later through getOrgList; a tap on the department field before then
        // passes selOrg an empty list.
        mPresenter.getOrgListRequest();
        mPresenter.isMustCheckAudit();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPersonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selPerson();
            }
        });
        mOrgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selOrg(mOrgList);
            }
        });
        mAuditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selAuditPerson();
            }
        });
        mCameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 asks for the camera and 1 for the album; the photo path comes back through
                // takePic(String).
                mPresenter.takePic(0);
            }
        });
        mAlbumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.takePic(1);
            }
        });
        mAttachTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.selAttach();
            }
        });
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Checks title, receivers, then audit person, stopping at the first gap with a toast and
     * leaving the bean untouched. Only then is the bean filled: the title trimmed, the content as
     * typed, reply 1 or 0, audit set to the must-audit flag.
     */
    private void send() {
        String title = mTitleEdt.getText().toString().trim();
        if (title.equals("")) {
            MyConfig.makeToast("请填写标题");
            return;
        }
        if (mPresenter.getReceiveUserList() == null || mPresenter.getReceiveUserList().size() == 0) {
            MyConfig.makeToast("请选择接收人");
            return;
        }
        // An audit user id of zero or less counts as none chosen; the check applies only when
        // audit is required.
        if (mMustAudit == 1 && mBean.getAuditUserId() <= 0) {
            MyConfig.makeToast("请选择审核人");
            return;
        }
        mBean.setTitle(title);
        mBean.setContent(mContentEdt.getText().toString());
        mBean.setReply(mReplyCb.isChecked() ? 1 : 0);
        mBean.setAudit(mMustAudit);
        mBean.setReceiver(mPresenter.getReceiveUserStr());
        // Blocks a second tap from sending twice; isSendSuccess is the only place that enables it
        // again.
        mSendTv.setEnabled(false);
        mPresenter.getAttach(mAttachList, mPicList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the presenter as is; this screen reads none itself.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPresenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void isSendSuccess(boolean result, String message) {
        // Runs for success and failure alike: the button comes back and the message is shown,
        // while the form and the screen stay as they are.
        mSendTv.setEnabled(true);
        MyConfig.makeToast(message);
    }

    @Override
    public void getSelOrg(String org) {
        mOrgTv.setText(org);
    }

    @Override
    public void takePic(String path) {
        mPicList.add(path);
        showAttach();
    }

    @Override
    public void getSelPerson(List<Map<String, Object>> userList) {
        // Joins the UserName values with commas, e.g. two people A and B give "A,B"; an empty list
        // leaves the field blank.
        StringBuilder names = new StringBuilder();
        for (Map<String, Object> map : userList) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(map.get("UserName"));
        }
        mPersonTv.setText(names.toString());
    }

    @Override
    public void getOrgList(List<OrgBean> orgBeans, int level, String parentId) {
        // Contents are swapped in place so mOrgList stays the list that the department tap hands
        // to selOrg; level and parentId are not used here.
        mOrgList.clear();
        mOrgList.addAll(orgBeans);
    }

    @Override
    public void getSelAuditPerson(AuditPersonBean auditPersonBean) {
        mBean.setAuditUserId(auditPersonBean.getID());
        mAuditTv.setText(auditPersonBean.getUserName());
    }

    @Override
    public void getSelAttach(ArrayList<String> filePaths) {
        mAttachList.addAll(filePaths);
        showAttach();
    }

    @Override
    public void getCheckAudit(int fileSize) {
        // The value is kept as the must-audit flag: 1 shows the audit row and makes send() require
        // an audit person, anything else hides it.
        mMustAudit = fileSize;
        mAuditLl.setVisibility(fileSize == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per picture and attachment, with its name and size; the cross removes it.
     */
    private void showAttach() {
        // Rebuilds every row from scratch on each change, photos first, then files.
        mAttachLl.removeAllViews();
        List<String> all = new ArrayList<>(mPicList);
        all.addAll(mAttachList);
        for (final String path : all) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_publish_notice_attach, mAttachLl, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(MyConfig.getFileName(path));
            ((TextView) view.findViewById(R.id.tv_size)).setText(getFileSize(path));
            ((ImageView) view.findViewById(R.id.iv_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A path is taken out of mPicList first and out of mAttachList only if no
                    // photo matched; List.remove drops one equal entry, so a path added twice
                    // needs two taps.
                    if (!mPicList.remove(path)) {
                        mAttachList.remove(path);
                    }
                    showAttach();
                }
            });
            mAttachLl.addView(view);
        }
    }

    /**
     * The size of a local file as text ("12.5KB"), or "" for a file that is not on the phone.
     */
    public static String getFileSize(String path) {
        File file = new File(path);
        // A URL or a missing path is not an existing file, so it gets an empty size rather than an
        // error.
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        return MyConfig.getSize(file.length());
    }
}
