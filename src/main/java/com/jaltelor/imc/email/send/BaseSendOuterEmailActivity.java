/*
 * Provides the shared compose screen for external mail; subclasses fill the form in
 * getInfoFromArgument and pick a presenter in getPresenter, both called from initData after the
 * web view and JavaScript bridge exist. The body is edited inside a WebView, and getBody asks the
 * page to pass its innerHTML to the java_obj bridge. The listener set on that bridge strips
 * editing markup and hands the bean to the presenter. Send and save-to-trash share this path and
 * differ only in the presenter call. The presenter answers through the SendOutEmailView callbacks,
 * which hide the progress bar and either finish or show an error.
 */
package com.jaltelor.imc.email.send;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.CustomWebViewClient;
import com.jaltelor.imc.email.InJavaScriptLocalObj;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.presenter.SendOutEmailPresenter;
import com.jaltelor.imc.email.view.SendOutEmailView;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseSendOuterEmailActivity extends BaseActivity implements SendOutEmailView {

    protected WebView mWebView;
    protected EditText mToEdt;
    protected EditText mCcEdt;
    protected EditText mBccEdt;
    protected EditText mTitleEdt;
    protected TextView mTitleTv;
    protected LinearLayout mAttachLl;
    private ImageView mOpenIv;
    private LinearLayout mProgressBarLl;
    protected CustomWebViewClient mWebViewClient;
    protected InJavaScriptLocalObj mObj;  //获取网页源码
    protected SendOutEmailPresenter mPresenter;
    protected SendOutEmailBean mBean;
    protected LinearLayout mAddAttachLl;
    private LinearLayout mReturnLl;
    private TextView mSendTv;
    private TextView mTrashTv;
    private LinearLayout mOtherSendLl;
    protected List<Map<String, String>> mAttachList;
    /**
     * Local paths of picked attachments, accumulated across picks; the whole list is passed to the
     * presenter both to redraw attachment views and to encode Base64 data before sending.
     */
    private List<String> mFileList;
    /**
     * Request code for the file picker; onActivityResult acts only on results carrying it.
     */
    private static final int FOLDER_CODE = 0;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_email_send_outer);
    }

    @Override
    protected void initFindView() {
        mReturnLl = (LinearLayout) findViewById(R.id.ll_return);
        mSendTv = (TextView) findViewById(R.id.tv_send);
        mTrashTv = (TextView) findViewById(R.id.tv_trash);
        mToEdt = (EditText) findViewById(R.id.edt_to);
        mCcEdt = (EditText) findViewById(R.id.edt_cc);
        mBccEdt = (EditText) findViewById(R.id.edt_bcc);
        mTitleEdt = (EditText) findViewById(R.id.edt_title);
        mProgressBarLl = (LinearLayout) findViewById(R.id.ll_progressbar);
        // The progress overlay starts hidden and is shown only after a send passes validation.
        mProgressBarLl.setVisibility(View.GONE);

        mAttachLl = (LinearLayout) findViewById(R.id.ll_attach);
        mAddAttachLl = (LinearLayout) findViewById(R.id.ll_addattach);
        mTitleTv = (TextView) findViewById(R.id.tv_kind);
        mWebView = (WebView) findViewById(R.id.webView);

        mOpenIv = (ImageView) findViewById(R.id.iv_open);
        mOtherSendLl = (LinearLayout) findViewById(R.id.ll_other_send);
    }

    @Override
    public void initData() {
        mFileList = new ArrayList<>();
        mAttachList = new ArrayList<>();
        mBean = new SendOutEmailBean();
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mObj = new InJavaScriptLocalObj();
        mWebViewClient = new CustomWebViewClient();
        mWebView.setWebViewClient(mWebViewClient);
        // JavaScript and the java_obj bridge must be in place before any page loads, because
        // getBody's script calls window.java_obj.getSource.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mObj = new InJavaScriptLocalObj();
        mWebView.addJavascriptInterface(mObj, "java_obj");
        // Runs after mBean and the web view are ready because subclasses write into mBean and load
        // the page; draft subclasses replace mBean entirely. mPresenter is still null here, so
        // getInfoFromArgument must not use it.
        getInfoFromArgument();
        getPresenter();
    }

    /**
     * 获取页面传过来的信息
     */
    protected abstract void getInfoFromArgument() ;

    /**
     * 获取presenter
     */
    protected abstract void getPresenter();

    @Override
    protected void initEvent() {
        mReturnLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the form into mBean synchronously and starts the asynchronous body fetch,
                // so the recipient and subject checks below see current text.
                getSendEmailBeanInfo();
                // Only an exactly empty string is rejected; whitespace-only recipients or subjects
                // pass.
                if (mBean.getToName().equals("")) {
                    MyConfig.makeToast("请填写接收人");
                } else if (mBean.getSubject().equals("")) {
                    MyConfig.makeToast("请填写标题");
                } else {
                    // The send button stays disabled until addSuccess or addFail re-enables it,
                    // which blocks repeated taps during a pending send.
                    mSendTv.setEnabled(false);
                    mProgressBarLl.setVisibility(View.VISIBLE);
                    // The request itself goes out only when the bridge delivers the page HTML to
                    // this listener.
                    mObj.setOnHtmlGetListener(new InJavaScriptLocalObj.OnHtmlGetListener() {
                        @Override
                        public void onHtmlGet(String html) {
                            String body = DataTransform.outEmailRemoveContentEditable(html);
                            // Only an exact match of this styled body tag is reduced to a plain
                            // "<body "; any other body tag is left unchanged.
                            mBean.setBody(body.replace("<body style=\"background: white;width: 100%;min-height: 80px\"", "<body "));
                            mPresenter.sendRequest(mBean);
                        }
                    });
                }
            }
        });
        mAddAttachLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseSendOuterEmailActivity.this,
                        SelectFileActivity.class);
                // The picker is asked for single selection, but its result still arrives as a
                // list.
                intent.putExtra("is_single_selection", true);
                startActivityForResult(intent, FOLDER_CODE);
            }
        });
        mTrashTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving to trash skips the recipient and subject checks, so incomplete drafts can
                // be stored.
                getSendEmailBeanInfo();
                mObj.setOnHtmlGetListener(new InJavaScriptLocalObj.OnHtmlGetListener() {
                    @Override
                    public void onHtmlGet(String html) {
                        mBean.setBody(DataTransform.outEmailRemoveContentEditable(html).replace("<body style=\"background: white;width: 100%;min-height: 80px\"", "<body "));
                        mPresenter.sendToTrashRequest(mBean);
                    }
                });
            }
        });
        mOpenIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the extra-recipient section and swaps the arrow icon to match its
                // visibility.
                if (mOtherSendLl.getVisibility() == View.GONE) {
                    mOtherSendLl.setVisibility(View.VISIBLE);
                    mOpenIv.setImageResource(R.drawable.iv_arrow_up);
                } else {
                    mOtherSendLl.setVisibility(View.GONE);
                    mOpenIv.setImageResource(R.drawable.iv_arrow);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == FOLDER_CODE) {
            ArrayList<String> urls = data.getStringArrayListExtra("url");
            if (mTitleEdt.getText().toString().equals("")) {
                // An empty subject is filled with the first picked file's name, the text after its
                // last '/', e.g. "/sdcard/a/report.pdf" gives "report.pdf"; a path with no '/' is
                // used whole.
                mTitleEdt.setText(urls.get(0).substring(urls.get(0).lastIndexOf("/") + 1));
            }
            // New picks are appended, so attachments accumulate and duplicates are not filtered.
            mFileList.addAll(urls);
            mPresenter.getAttachView(mFileList, mAttachLl);
        }
    }

    /**
     * Requests Base64 encoding of the attachments, whose result comes back through
     * getFileNameAndBase64Data, and triggers the JavaScript body fetch, whose result comes back
     * through the bridge listener.
     */
    private void getSendEmailBeanInfo() {
        mBean.setSubject(mTitleEdt.getText().toString());
        mPresenter.getFileBase64Data(mFileList);
        getBody();
        mBean.setToName(mToEdt.getText().toString());
        mBean.setCcName(mCcEdt.getText().toString());
        mBean.setBccName(mBccEdt.getText().toString());
    }

    protected void getBody() {
        // Injects a script that hands document.documentElement.innerHTML to the bridge's
        // getSource; the HTML then reaches whichever OnHtmlGetListener is currently set on mObj.
        mWebView.loadUrl("javascript:window.java_obj.getSource(document.documentElement.innerHTML);");
    }

    @Override
    public void addSuccess() {
        mProgressBarLl.setVisibility(View.GONE);
        setResult(RESULT_OK);
        finish();
        mSendTv.setEnabled(true);
    }

    @Override
    public void addFail(String message) {
        mProgressBarLl.setVisibility(View.GONE);
        MyConfig.makeToast(message);
        mSendTv.setEnabled(true);
    }

    @Override
    public void toTrashSuccess() {
        mProgressBarLl.setVisibility(View.GONE);
        setResult(RESULT_OK);
        finish();
        mTrashTv.setEnabled(true);
    }

    @Override
    public void toTrashFail() {
        mProgressBarLl.setVisibility(View.GONE);
        MyConfig.makeToast("保存失败");
        mTrashTv.setEnabled(true);
    }

    @Override
    public void getFileNameAndBase64Data(String fileNames, String base64Data) {
        mBean.setFileNames(fileNames);
        mBean.setBase64Data(base64Data);
    }

}
