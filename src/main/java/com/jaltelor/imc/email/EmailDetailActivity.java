/*
 * Shows one email's detail and offers reply, forward, delete, remark (project tagging) and move.
 * initData reads the list item, the folder lists and the position from the "extra" bundle. It
 * treats a negative list id as an external email and asks EmailDetailPresenter to load the detail.
 * The loaded detail arrives in getResponse, which fills the header, the recipients, the HTML body
 * and the attachments. The action buttons open dialog fragments, and each choice is passed to
 * EmailHandlePresenter. Its *Succeed callbacks set the activity result for the caller; a delete
 * also finishes the activity, returning the DELETE flag and the original position.
 */
package com.jaltelor.imc.email;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.CaseBean;
import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.presenter.EmailDetailPresenter;
import com.jaltelor.imc.email.presenter.EmailDetailPresenterImpl;
import com.jaltelor.imc.email.presenter.EmailHandlePresenter;
import com.jaltelor.imc.email.presenter.EmailHandlePresenterImpl;
import com.jaltelor.imc.email.send.AnswerInnerEmailActivity;
import com.jaltelor.imc.email.send.AnswerOutEmailActivity;
import com.jaltelor.imc.email.send.TransmitInnerEmailActivity;
import com.jaltelor.imc.email.send.TransmitOutEmailActivity;
import com.jaltelor.imc.email.view.EmailDetailView;
import com.jaltelor.imc.email.view.EmailHandleView;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.dialog.DeleteEmailDialogFragment;
import com.jaltelor.imc.util.dialog.MoveEmailDialogFragment;
import com.jaltelor.imc.util.dialog.RemarkEmailDialogFragment;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.GifView;

import java.io.Serializable;
import java.util.List;

public class EmailDetailActivity extends BaseActivity implements EmailHandleView, EmailDetailView {
    protected TextView mReceivePersonTv;
    private LinearLayout mReturnLl;
    protected TextView mShowReceivePersonTv;
    protected TextView mCloseReceivePersonTv;
    private LinearLayout mAttachViewLl;
    private TextView mAnswerTv;
    private TextView mProjectTv;
    protected TextView mSendPersonTv;
    protected TextView mShowCcTv;
    private TextView mCcTv;
    private View mCcLineView;
    protected TextView mCloseCcTv;
    private LinearLayout mCcLl;
    private TextView mCcRemind;
    private ImageButton mDeleteImageBtn;
    private ImageButton mTransmitImageBtn;
    protected ImageButton mMoveImageBtn;
    private ImageButton mRemarkImageBtn;
    private TextView mTitleTv;
    private TextView mDateTv;
    private WebView mWebView;
    private EmailDetailPresenter mPresenter;
    /**
     * Null until getResponse runs; the reply handler ignores clicks while it is null.
     */
    private EmailDetailBean mEmailDetailBean;
    private EmailHandlePresenter mEmailHandlePresenter;
    private List<CaseBean> mCaseList;
    private List<EmailClassifyBean> mInnerList;
    /**
     * Row index in the caller's list, sent back on delete so the caller knows which row was
     * affected.
     */
    private int mPosition;
    /**
     * The list item this screen was opened for; every handle action (delete, forward, remark,
     * move) acts on it rather than on the loaded detail.
     */
    private EmailListBean mEmailListBean;
    private RelativeLayout mLoadingRl;
    private GifView mGifView;
    /**
     * True when the list item's id is negative; passed to the detail presenter.
     */
    private boolean mIsOutEmail = false;
    /**
     * Taken from the loaded detail in getResponse and passed along when forwarding.
     */
    private String mEmailName;

    /**
     * Stored under "flag" in the result intent when the email is deleted.
     */
    public static final int DELETE=2;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_email_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mLoadingRl = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        mGifView = (GifView) findViewById(R.id.gif1);
        mGifView.setMovieResource(R.drawable.img_loading);
        mAnswerTv = (TextView) findViewById(R.id.tv_answer);
        mProjectTv = (TextView) findViewById(R.id.tv_project);
        mSendPersonTv = (TextView) findViewById(R.id.tv_send_person);
        //收件人
        mReceivePersonTv = (TextView) findViewById(R.id.tv_rece_person);
        //抄送
        mCcTv = (TextView) findViewById(R.id.tv_cc);
        mCcLineView = findViewById(R.id.lineview_cc);
        mShowReceivePersonTv = (TextView) findViewById(R.id.tv_open);
        mCcRemind = (TextView) findViewById(R.id.tv_cc_remind);
        mDeleteImageBtn = (ImageButton) findViewById(R.id.ibtn_delete);
        mTransmitImageBtn = (ImageButton) findViewById(R.id.ibtn_transmit);
        mMoveImageBtn = (ImageButton) findViewById(R.id.ibtn_move);
        mRemarkImageBtn = (ImageButton) findViewById(R.id.ibtn_remark);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        //时间
        mDateTv = (TextView) findViewById(R.id.tv_date);
        mWebView = (WebView) findViewById(R.id.webView);
        mAttachViewLl = (LinearLayout) findViewById(R.id.ll_attach_view);
        mCcLl = (LinearLayout) findViewById(R.id.ll_cc);
        //联系人展开关闭
        mCloseReceivePersonTv = (TextView) findViewById(R.id.tv_close);
        mShowCcTv = (TextView) findViewById(R.id.tv_cc_open);
        mCloseCcTv = (TextView) findViewById(R.id.tv_cc_close);
    }

    @Override
    public void initData() {
        //设置字体
        WebSettings wvSettings = mWebView.getSettings();
        // Enables pinch zoom with the built-in controls, and overview mode so a wide HTML body
        // first appears zoomed out to fit the screen width.
        wvSettings.setSupportZoom(true);    //支持缩放
        wvSettings.setBuiltInZoomControls(true);
        wvSettings.setLoadWithOverviewMode(true);
        wvSettings.setTextSize(WebSettings.TextSize.NORMAL);

        //获取传递的内、外部列表文件夹
        Bundle bundle = getIntent().getBundleExtra("extra");
        // Unchecked casts: the caller must put these lists under "listInner" and "listCase". They
        // are later handed to the move and remark dialogs.
        mInnerList = (List<EmailClassifyBean>) bundle.getSerializable("listInner");
        mCaseList = (List<CaseBean>) bundle.getSerializable("listCase");
        //接收传入参数：收件箱，收件箱，还是草稿箱(本箱只可回复邮件)
        mEmailListBean = (EmailListBean) bundle.getSerializable("emailListBean");
        mPosition = bundle.getInt("position");
        // EmailFlag.SEND (0) marks a sent item, and there is nothing to reply to, so the reply
        // button is hidden.
        if (mEmailListBean.getIsInBox() == EmailFlag.SEND) {
            mAnswerTv.setVisibility(View.GONE);
        }
        // The sign of the list id separates email kinds: for example, id -7 is treated as external
        // and id 7 as internal.
        if (mEmailListBean.getId() < 0) {
            mIsOutEmail = true;
        }

        //请求邮件详情
        mPresenter = new EmailDetailPresenterImpl(this, mIsOutEmail, mEmailListBean);
        // The box flag (sent or received) goes with the request.
        mPresenter.sendRequest(mEmailListBean.getIsInBox());

        // Only the button and dialog callbacks use this presenter, so creating it after the detail
        // request is enough.
        mEmailHandlePresenter = new EmailHandlePresenterImpl(this);
    }

    @Override
    protected void initEvent() {
        //返回
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //跳转至回复邮件页
        mAnswerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmailDetailBean == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                //mEmailDetailBean.getId()大于0,则跳转至回复内部邮件
                if ((mEmailDetailBean.getId()) > 0) {
                    intent.setClass(EmailDetailActivity.this, AnswerInnerEmailActivity.class);
                } else {
                    intent.setClass(EmailDetailActivity.this, AnswerOutEmailActivity.class);
                }
                bundle.putSerializable("emailDetailBean", mEmailDetailBean);
                intent.putExtra("extra", bundle);
                startActivity(intent);
            }
        });
        //删除
        mDeleteImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list item, not the loaded detail, so delete works before the detail
                // has arrived.
                getDeleteDialogFragment(mEmailListBean);
            }
        });
        //转发
        mTransmitImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transmit(mEmailListBean);
            }
        });
        //备注
        mRemarkImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRemarkDialogFragment(mEmailListBean);
            }
        });

        //移动到
        mMoveImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMoveDialogFragment(mEmailListBean);
            }
        });
    }

    @Override
    public void getDeleteDialogFragment(final EmailListBean emailListBean) {
        // Reads the launching bundle to learn whether this email was opened from the recycle bin;
        // only that key is copied into the dialog's arguments.
        Bundle bundle = getIntent().getBundleExtra("extra");
        DeleteEmailDialogFragment deleteDialogFragment = new DeleteEmailDialogFragment();
        deleteDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        if (bundle != null && bundle.containsKey("isRecycle")) {
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("isRecycle", bundle.getBoolean("isRecycle"));
            //设置参数，记录当前信息为回收箱删除
            deleteDialogFragment.setArguments(bundle1);
        }
        //等待Fragment加载完毕后再setCancelable
        getFragmentManager().executePendingTransactions();
        //Dialog以外的点击无效
        deleteDialogFragment.setCancelable(false);
        // The flag chosen in the dialog goes unchanged to the presenter together with the list
        // item.
        deleteDialogFragment.setOnDeleteListener(new DeleteEmailDialogFragment.OnDeleteListener() {
            @Override
            public void delete(int flag) {
                mEmailHandlePresenter.deleteEmail(flag, emailListBean);
            }
        });
    }

    @Override
    public void getRemarkDialogFragment(final EmailListBean emailListBean) {
        RemarkEmailDialogFragment remarkEmailDialogFragment = new RemarkEmailDialogFragment();
        Bundle bundle = new Bundle();
        // The case list from the caller becomes the dialog's choices; the CaseBean picked is
        // applied to the email.
        bundle.putSerializable("listCase", (Serializable) mCaseList);
        remarkEmailDialogFragment.setArguments(bundle);
        remarkEmailDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        //等待Fragment加载完毕后再setCancelable
        getFragmentManager().executePendingTransactions();
        //Dialog以外的点击无效
        remarkEmailDialogFragment.setCancelable(false);
        remarkEmailDialogFragment.setOnItemClickListener(new RemarkEmailDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(CaseBean caseBean) {
                mEmailHandlePresenter.remarkEmail(caseBean, emailListBean);
            }
        });
    }

    @Override
    public void getMoveDialogFragment(final EmailListBean emailListBean) {
        MoveEmailDialogFragment moveEmailDialogFragment = new MoveEmailDialogFragment();
        //将内、外部列表文件夹传入moveEmailDialogFragment
        Bundle bundle = new Bundle();
        // Only the inner folder list is put in the dialog's arguments.
        bundle.putSerializable("listInner", (Serializable) mInnerList);
        moveEmailDialogFragment.setArguments(bundle);
        moveEmailDialogFragment.show(getSupportFragmentManager(), "dialogFragment");
        getFragmentManager().executePendingTransactions();
        //Dialog以外的点击无效
        moveEmailDialogFragment.setCancelable(false);

        moveEmailDialogFragment.setMyOnItemClickListener(new MoveEmailDialogFragment.MyOnItemClickListener() {
            //将邮件移动到指定的文件夹
            @Override
            public void onItemClick(int inBoxSon) {
                // inBoxSon is the folder value the user picked in the dialog.
                mEmailHandlePresenter.moveEmail(inBoxSon, emailListBean);
            }
        });
    }

    //请求转发信息
    @Override
    public void transmit(EmailListBean emailListBean) {
        // mEmailName is set from the loaded detail, so it is null until getResponse has run.
        mEmailHandlePresenter.transmitEmail(emailListBean,mEmailName);

    }

    @Override
    public void deleteEmailSucceed(EmailListBean emailListBean) {
        // Reuses the launching intent as the result data, so the caller gets its original extras
        // back plus "flag" = DELETE (2) and "position".
        Intent intent= getIntent();
        intent.putExtra("flag",DELETE);
        intent.putExtra("position",mPosition);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void remarkEmailSucceed(EmailListBean emailListBean, CaseBean caseBean) {
        // Reloads the detail so getResponse redraws the project label and the remark icon. The
        // result carries no data, only RESULT_OK.
        mPresenter.sendRequest(mEmailListBean.getIsInBox());
        setResult(RESULT_OK);
    }

    @Override
    public void getTransmitEmailInfoSucceed(EmailDetailBean emailDetailBean) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("emailDetailBean", emailDetailBean);
        // Compares as strings, in lexicographic order: "12" sorts after "0" and opens the external
        // forward screen. "0", "" and "-3" do not, so they fall through to the internal screen, as
        // does a null id.
        if (emailDetailBean.getOuterMailId() != null) {
            if (emailDetailBean.getOuterMailId().compareTo("0") > 0) {
                arguments.putString("OuterMailAddr_ID", "" + emailDetailBean.getOuterMailId());
                Intent intent = new Intent(this, TransmitOutEmailActivity.class);
                intent.putExtra("extra", arguments);
                startActivity(intent);
                return;
            }
        }
        Intent intent = new Intent(this, TransmitInnerEmailActivity.class);
        intent.putExtra("extra", arguments);
        startActivity(intent);
    }

    @Override
    public void moveEmailSucceed(EmailListBean emailListBean) {
        // Marks the result so the caller can refresh, but the screen stays open.
        setResult(RESULT_OK);
    }

    @Override
    public void getResponse(final EmailDetailBean emailDetailBean) {
        // The loading overlay stays visible until the first detail arrives.
        mLoadingRl.setVisibility(View.GONE);
        mEmailDetailBean = emailDetailBean;
        mEmailName = mEmailDetailBean.getEmailName();
        //项目备注
        if (emailDetailBean.getCaseId() == 0) {
            mProjectTv.setVisibility(View.GONE);
            mRemarkImageBtn.setImageResource(R.drawable.pic_email_remark_blue);
        } else {
            mProjectTv.setVisibility(View.VISIBLE);
            mProjectTv.setText("所有项目:" + emailDetailBean.getCaseName());
            mRemarkImageBtn.setImageResource(R.drawable.pic_email_remark_on);
        }
        //发送人
        setSendPersonText(emailDetailBean);
        //收件人
        showReceivers(emailDetailBean.getReceiver(), mShowReceivePersonTv,
                mCloseReceivePersonTv, mReceivePersonTv);
        //邮件主题
        mTitleTv.setText(emailDetailBean.getSubject());
        //抄送人
        if (!emailDetailBean.getCc().equals("")) {
            String receiver = emailDetailBean.getCc();
            mCcTv.setVisibility(View.VISIBLE);
            mCcRemind.setVisibility(View.VISIBLE);
            mCcLineView.setVisibility(View.VISIBLE);
            mCcLl.setVisibility(View.VISIBLE);
            showReceivers(receiver, mShowCcTv, mCloseCcTv, mCcTv);

        } else {
            mCcTv.setVisibility(View.GONE);
            mCcRemind.setVisibility(View.GONE);
            mCcLineView.setVisibility(View.GONE);
            mCcLl.setVisibility(View.GONE);
        }

        //邮件日期
        mDateTv.setText(mPresenter.getDate(emailDetailBean.getDate()));
        String data = emailDetailBean.getBody();
        //邮件内容
        mWebView.loadDataWithBaseURL(MyConfig.BASE_URL, data, "text/html", "utf-8", null);
        // The attachment view is only requested when the list is non-empty; getAttachList must be
        // non-null.
        if (emailDetailBean.getAttachList().size() > 0) {
            mPresenter.getAttachView(emailDetailBean, this);
        }
    }

    /**
     * Protected so that subclasses can show the sender differently.
     */
    protected void setSendPersonText(EmailDetailBean emailDetailBean) {
        mSendPersonTv.setText(emailDetailBean.getSender());
    }

    /**
     * Shortens a comma-separated list of more than two names to its first two plus "等", and wires
     * the show and close views to switch between the short and full text. For example, "a,b,c"
     * shows "a,b等" and expands back to "a,b,c". Two or fewer names are shown as they are, and the
     * show and close views are left untouched.
     */
    protected void showReceivers(String str, final TextView showTv, final TextView closeTv, final TextView personTv) {
        //长度大于两个的情况,开始进行展开功能操作
        final String allReceivers;
        final String twoReceivers;
        if (str.split(",").length > 2) {
            allReceivers = str;
            String[] arr = str.split(",");
            twoReceivers = arr[0] + "," + arr[1] + "等";
            personTv.setText(twoReceivers);
            showTv.setVisibility(View.VISIBLE);
            showTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // INVISIBLE rather than GONE keeps each toggle's space, so the layout does not
                    // shift when they swap.
                    showTv.setVisibility(View.INVISIBLE);
                    closeTv.setVisibility(View.VISIBLE);
                    personTv.setText(allReceivers);
                }
            });
            closeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTv.setVisibility(View.VISIBLE);
                    closeTv.setVisibility(View.INVISIBLE);
                    personTv.setText(twoReceivers);
                }
            });
        } else {
            personTv.setText(str);
        }
    }

    @Override
    public void getAttachView(View view) {
        // Clears earlier content so that repeated loads, such as the reload after a remark, do not
        // stack attachment views.
        mAttachViewLl.removeAllViews();
        mAttachViewLl.addView(view);
    }

    @Override
    public void finish() {
        // Only calls the superclass.
        super.finish();
    }
}
