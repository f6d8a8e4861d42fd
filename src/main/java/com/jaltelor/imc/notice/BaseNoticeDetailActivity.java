/*
 * Base screen for a single notice. Subclasses supply the presenter in setPresenter, which initData
 * calls once mNoticeId has been read from the "extra" bundle, and initEvent then asks that
 * presenter for the detail. The answer arrives in getResponse, which hides the loading gif, fills
 * the header texts, loads the HTML body into the WebView and then builds the attachment,
 * refusal-reason and reply sections. Attachments are split by type: images are loaded and scaled
 * to screen width, while files download on tap. The latest non-null response is kept in the bean
 * field, which getReplyList and subclasses read.
 */
package com.jaltelor.imc.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.notice.model.NoticeDetailBean;
import com.jaltelor.imc.notice.model.PublishNoticeBean;
import com.jaltelor.imc.notice.presenter.NoticeDetailPresenter;
import com.jaltelor.imc.notice.view.NoticeDetailView;
import com.jaltelor.imc.picture.CheckPictureActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetByte;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;
import com.jaltelor.imc.util.views.GifView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseNoticeDetailActivity extends BaseActivity implements NoticeDetailView {

    /**
     * Compared with the "state" extra; only this state lets getRefuseView show the refusal box.
     */
    private static final String STATUS_IS_REPLY_AUDITING = "2";

    private LinearLayout mReturnLl;
    protected LinearLayout mMyNoticeLl;
    protected NoticeDetailPresenter mPresenter;
    protected TextView mSenderTv;
    protected TextView mSenderPersonTv;
    protected LinearLayout mOtherLl;
    protected LinearLayout mScrollViewContentLl;
    protected int mNoticeId;
    private WebView mWebView;
    protected LinearLayout mPicLl;
    private TextView mTitleTv;
    protected TextView mName;
    protected ImageView mAddMenuIv;
    protected TextView mReCallTv;
    protected TextView mUpDateTv;
    protected FrameLayout mAllFl;
    protected RelativeLayout mContentRl;
    private ScrollView mScrollView;
    /**
     * 加载本界面的动画图
     */
    private GifView gifView;
    private RelativeLayout mRelativeLayout_loading;
    protected TextView mReplyIv;
    private PublishNoticeBean mPublishNoticeBean;
    private List<NoticeDetailBean.Attach> mPicAttachList;
    private View mAttachView;
    private View mReplyView;
    private LinearLayout addReplyLl;
    private List<NoticeDetailBean.Reply> list;
    private String mState;
    protected View mRefuseView;
    /**
     * Parse format for reply times, paired with md as the output format; both are set in
     * getReplyList before transformDate uses them.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat md;
    /**
     * Starts as an empty bean in initData and is replaced by each non-null response.
     */
    protected NoticeDetailBean bean;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_notice_detail);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.include);
        mMyNoticeLl = (LinearLayout) findViewById(R.id.my_notice_ll);
        mScrollView = (ScrollView) findViewById(R.id.scroll_all);

        mRelativeLayout_loading = (RelativeLayout) findViewById(R.id.relativeLayout_loading);
        gifView = (GifView) mRelativeLayout_loading.findViewById(R.id.gif1);
        gifView.setMovieResource(R.drawable.img_loading);

        mName = (TextView) findViewById(R.id.tv_title_this);
        mReCallTv = (TextView) findViewById(R.id.tv_recall);
        mUpDateTv = (TextView) findViewById(R.id.tv_update);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mAddMenuIv = (ImageView) findViewById(R.id.iv_notice_menu);
        mReplyIv = (TextView) findViewById(R.id.iv_reply);
        mSenderTv = (TextView) findViewById(R.id.tv_sender);
        mSenderPersonTv = (TextView) findViewById(R.id.tv_sender_person);
        mWebView = (WebView) findViewById(R.id.webView);
        mPicLl = (LinearLayout) findViewById(R.id.pic_ll);
        mOtherLl = (LinearLayout) findViewById(R.id.ll_other);
        mScrollViewContentLl = (LinearLayout) findViewById(R.id.ll_content);
        mAllFl = (FrameLayout) findViewById(R.id.fl_all);
        mContentRl = (RelativeLayout) findViewById(R.id.rl_content);
        mAttachView = findViewById(R.id.ll_attach);
        mRefuseView = findViewById(R.id.ll_refuse);
        mReplyView = findViewById(R.id.ll_reply);
        addReplyLl = (LinearLayout) mReplyView.findViewById(R.id.ll_add_reply);
    }

    @Override
    public void initData() {
        bean = new NoticeDetailBean();
        list = new ArrayList<>();
        mAttachView.setVisibility(View.GONE);
        mRefuseView.setVisibility(View.GONE);
        mReplyView.setVisibility(View.GONE);

        // The menu icon is shown only when the second notice permission flag is true.
        mAddMenuIv.setVisibility(MyConfig.NOTICE_AUTHORITIES[1] ? View.VISIBLE : View.GONE);

        // The launching intent must carry a Bundle under "extra"; getBundleExtra returns null when
        // it is absent, and the getInt call below would then throw.
        Bundle bundle = this.getIntent().getBundleExtra("extra");
        mNoticeId = bundle.getInt("noticeId");
        // Called after mNoticeId is set so that subclass presenters receive the notice id.
        setPresenter();
        mPublishNoticeBean = new PublishNoticeBean();

        mPicAttachList = new ArrayList<>();

        mState = bundle.getString("state");
    }

    @Override
    protected void initEvent() {
        // Needs mPresenter, which setPresenter created during initData.
        mPresenter.sendRequest();
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void getResponse(NoticeDetailBean resultBeen, String info) {
        // The loading overlay is hidden on both success and failure.
        mRelativeLayout_loading.setVisibility(View.GONE);
        if (resultBeen != null) {
            bean = resultBeen;
            mPublishNoticeBean.setTitle(resultBeen.getTitle());
            String content = MyConfig.replaceLine(resultBeen.getHtmlContent());
            mPublishNoticeBean.setContent(content);

            // Only the exact string "True" counts as a reply: null leaves mPublishNoticeBean's
            // reply flag untouched and hides the reply button, and any other value sets the flag
            // to 0.
            String isReply = resultBeen.getIsReply();
            if (isReply != null) {
                mPublishNoticeBean.setReply(isReply.equals("True") ? 1 : 0);
            }
            mReplyIv.setVisibility(isReply != null && isReply.equals("True") ? View.VISIBLE : View.GONE);

            mSenderTv.setText("发布部门：" + resultBeen.getSendDeptName());
            mSenderPersonTv.setText("发  布  人：" + resultBeen.getSendUserName() + "        " + forMate(resultBeen.getSubmitDate()));
            mTitleTv.setText(resultBeen.getTitle());

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setSupportZoom(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setTextSize(WebSettings.TextSize.NORMAL);
            LogUtils.e("查看通知----content----" + content);
            // BASE_URL is given as the base so that relative paths in the HTML body resolve
            // against the server.
            mWebView.loadDataWithBaseURL(MyConfig.BASE_URL, content, "text/html", "utf-8", null);

            // The sections are rebuilt in this order from the same response; getReplyList also
            // reads the bean field assigned above.
            handleAttach(resultBeen);

            getRefuseView(resultBeen);

            getReplyList(resultBeen);
        } else {
            MyConfig.makeToast(info);
        }
    }

    /**
     * 处理附件
     *
     * @param resultBeen
     */
    private void handleAttach(NoticeDetailBean resultBeen) {
        // Cleared first because getReplyResponse requests the detail again, so this method runs
        // more than once.
        mPicAttachList.clear();
        List<NoticeDetailBean.Attach> attachList = resultBeen.getAttachList();
        List<NoticeDetailBean.Attach> fileAttachList = new ArrayList<>();

        for (NoticeDetailBean.Attach attach : attachList) {
            // The file name is the text after the last '/', so "files/a/report.pdf" gives
            // "report.pdf"; with no '/' lastIndexOf returns -1 and the whole URL is kept.
            String fileName = attach.getUrl().substring(attach.getUrl().lastIndexOf('/') + 1);
            String fileExtension = MyConfig.getFileExtension(fileName);
            //判断是否为图片
            if (fileExtension != null && fileExtension.contains("image")) {
                mPicAttachList.add(attach);
            } else {
                fileAttachList.add(attach);
            }
        }

        getPicView(mPicAttachList);
        getAttachView(fileAttachList);
    }

    /**
     * 获取附件部分
     *
     * @param list
     */
    protected void getAttachView(List<NoticeDetailBean.Attach> list) {
        if (list.size() > 0) {
            mAttachView.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout llAddAttach = (LinearLayout) mAttachView.findViewById(R.id.ll_add_attach);
            // Old rows are removed first so that a repeated response does not duplicate them.
            llAddAttach.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                final NoticeDetailBean.Attach attach = list.get(i);
                View newView = inflater.inflate(R.layout.notice_attach, llAddAttach, false);
                llAddAttach.addView(newView);

                TextView title = (TextView) newView.findViewById(R.id.tv_title);
                String fileName = attach.getUrl().substring(attach.getUrl().lastIndexOf('/') + 1);
                // The title uses the name sent by the server, which is read before setFileName
                // below replaces it.
                title.setText(attach.getFileName());

                ImageView icon = (ImageView) newView.findViewById(R.id.iv_attach);
                icon.setImageResource(new GetFilePicture(fileName).getFilePictureByName());

                ProgressBar progressBar = (ProgressBar) newView.findViewById(R.id.progressbar);
                // From here the attachment's name is the one taken from its URL, and the click
                // listener passes that name to the download.
                attach.setFileName(fileName);
                newView.setOnClickListener(new OnAttachClickListener(progressBar, attach));

                // The last row hides its divider; with a single attachment, that row is also the
                // first.
                if (i == list.size() - 1) {
                    newView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                // The cancel icon is hidden on every row of this detail view.
                newView.findViewById(R.id.iv_cancel).setVisibility(View.GONE);
            }
        } else {
            mAttachView.setVisibility(View.GONE);
        }
    }

    /**
     * 附加图片
     *
     * @param resultBeen
     */
    private void getPicView(List<NoticeDetailBean.Attach> resultBeen) {
        mPicLl.removeAllViews();

        final List<String> picUrlList = new ArrayList<>();
        for (NoticeDetailBean.Attach attach : resultBeen) {
            // Same URL rule as the file download: the raw path is appended for this exact
            // BASE_URL; otherwise getRealUrl rewrites it first.
            if (MyConfig.BASE_URL.equals("http://school.example")) {
                picUrlList.add(MyConfig.BASE_URL + attach.getUrl());
            } else {
                String realUrl = MyConfig.getRealUrl(attach.getUrl());
                picUrlList.add(MyConfig.BASE_URL + realUrl);
            }
        }
        for (int j = 0; j < picUrlList.size(); j++) {
            View newView = LayoutInflater.from(this).inflate(R.layout.item_pic_sign_diaolog, mPicLl, false);
            mPicLl.addView(newView);
            final ImageView mPic = (ImageView) newView.findViewById(R.id.pic_sign);
            ImageLoader.getInstance().displayImage(picUrlList.get(j), mPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    // The scale factor keeps the aspect ratio at full screen width; for example, a
                    // 1080-pixel screen and a 540x300 bitmap give xs 2.0 and a height of 600.
                    float xs = (float) screenWidth / bitmap.getWidth();
                    float height = xs * bitmap.getHeight();
                    ViewGroup.LayoutParams params = mPic.getLayoutParams();
                    params.width = screenWidth;
                    // The cast drops the fractional part of the scaled height.
                    params.height = (int) height;
                    mPic.setLayoutParams(params);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
            // Copied into a final local so that the click listener sends this picture's index.
            final int position = j;
            mPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BaseNoticeDetailActivity.this, CheckPictureActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("kind", "url");
                    // The full URL list is passed together with the tapped index, so the viewer
                    // receives every picture and the position to open.
                    intent.putExtra("list", (Serializable) picUrlList);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 获取被拒绝的原因区域
     *
     * @param bean
     */
    protected void getRefuseView(NoticeDetailBean bean) {
        //被拒绝的原因
        if (mState != null && mState.equals(STATUS_IS_REPLY_AUDITING)) {
            // The box is touched only for state "2"; the reason is read from the bean's publish
            // date field, and a null or empty value hides the box. For any other state the box
            // keeps its current visibility, which is GONE after initData.
            if (bean.getPublishDate() == null || bean.getPublishDate().equals("")) {
                mRefuseView.setVisibility(View.GONE);
            } else {
                mRefuseView.setVisibility(View.VISIBLE);
                ((TextView) mRefuseView.findViewById(R.id.tv_content)).setText(bean.getPublishDate());
            }
        }
    }

    @Override
    public void getRecallResponse(boolean resultBeen, String info) {
        // The message is shown either way; only success closes the screen.
        MyConfig.makeToast(info);
        if (resultBeen) {
            finish();
        }
    }

    @Override
    public void getReplyResponse(String info) {
        MyConfig.makeToast(info);
        // After a reply the view scrolls to the bottom and the detail is requested again, so
        // getResponse redraws every section, including the new reply.
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        mPresenter.sendRequest();
    }

    @Override
    public void getReplyList(NoticeDetailBean resultBeen) {
        list.clear();
        // The response's reply list must not be null; its entries are copied into the list field.
        list.addAll(resultBeen.getReplyList());
        addReplyLl.removeAllViews();
        if (list.size() > 0) {
            mReplyView.setVisibility(View.VISIBLE);
            // Created before the loop so that transformDate has both formats for each reply.
            dateFormat = MyDateFormat.getDateTimeFormat2();
            md = MyDateFormat.getDateFormatMD4();
            for (NoticeDetailBean.Reply reply : list) {
                View newView = LayoutInflater.from(this).inflate(R.layout.item_notice_reply, addReplyLl, false);
                ((TextView) newView.findViewById(R.id.tv_sender)).setText(reply.getReceiverName());
                ((TextView) newView.findViewById(R.id.tv_date)).setText(transformDate(reply.getLookTime()));
                ((TextView) newView.findViewById(R.id.tv_content)).setText(reply.getBkContent());
                addReplyLl.addView(newView);

                // 非发布者本人只显示第一条回复
                if (!bean.getSendUserName().equals(MyConfig.USER_NAME)) {
                    break;
                }
            }
        } else {
            mReplyView.setVisibility(View.GONE);
        }
    }

    private String transformDate(String lookTime) {
        Date date;
        String result = "";
        // A null or unparsable time gives an empty string instead of an exception.
        try {
            date = dateFormat.parse(lookTime);
            result = md.format(date);
        } catch (NullPointerException | ParseException e) {
        }
        return result;
    }

    /**
     * Edits the passed list in place, removing entries whose receiver IDs match by ==, and returns
     * that same list.
     */
    public List<NoticeDetailBean.Reply> contains(List<NoticeDetailBean.Reply> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int k = 0; k < list.size() - 1; k++) {
                if (list.get(i).getReceiverID() == list.get(k).getReceiverID()) {
                    list.remove(k);
                }
            }
        }
        return list;
    }

    /**
     * 将时间转为不带秒的格式
     *
     * @param meetingstartdate
     */
    private String forMate(String meetingstartdate) {
        // Parses with the full date-time format and prints the result without seconds; if parsing
        // fails, the raw string goes to DataTransform.transform instead.
        SimpleDateFormat dateTimeFormat = MyDateFormat.getDateTimeFormat2();

        Date tempdate;

        String needtime = "";
        try {
            tempdate = dateTimeFormat.parse(meetingstartdate);
            SimpleDateFormat sdf = MyDateFormat.getDateTimeFormatNoSecond();
            needtime = sdf.format(tempdate);
        } catch (ParseException e) {
            needtime = DataTransform.transform(meetingstartdate);
        }
        return needtime;
    }

    /**
     * Per-row listener that holds its own progress bar and attachment, so each tap downloads the
     * file of that row.
     */
    class OnAttachClickListener implements View.OnClickListener {
        ProgressBar mProgressBar;
        NoticeDetailBean.Attach mAttach;

        public OnAttachClickListener(ProgressBar progressBar, NoticeDetailBean.Attach attach) {
            mProgressBar = progressBar;
            mAttach = attach;
        }

        @Override
        public void onClick(View v) {
            // The progress bar is shown before the download starts; on an IOException it is hidden
            // again in the catch below.
            mProgressBar.setVisibility(View.VISIBLE);
            try {
                if (MyConfig.BASE_URL.equals("http://school.example")) {
                    ReadFileFromNetByte.readFileFromNet(MyConfig.BASE_URL + mAttach.getUrl(), mAttach.getFileName(), BaseNoticeDetailActivity.this, mProgressBar);
                } else {
                    ReadFileFromNetByte.readFileFromNet(MyConfig.BASE_URL + MyConfig.getRealUrl(mAttach.getUrl()), mAttach.getFileName(), BaseNoticeDetailActivity.this, mProgressBar);
                }
            } catch (IOException e) {
                e.printStackTrace();
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Subclasses must assign mPresenter here, plus any extra presenters they need; initData calls
     * this after mNoticeId is set, and initEvent then uses mPresenter.
     */
    protected abstract void setPresenter();
}
