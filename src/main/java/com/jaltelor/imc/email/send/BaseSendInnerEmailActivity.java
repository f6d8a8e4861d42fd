/*
 * Composes and sends an internal mail, optionally with external addresses, and subclasses complete
 * it by assigning mPresenter and filling the starting bean. The To field is a tag editor: a text
 * watcher draws each typed character as its own image span, and commas, Enter or moving the cursor
 * away turn untagged runs into tag spans. The text under those tags later fills the shared source
 * list. Cc and Bcc are plain semicolon-separated fields with member autocomplete. On send, tags
 * and field text are resolved against mAllSearchDataList into internal recipient maps and external
 * address lists held in mBean; then attachments are encoded, getFileNameAndBase64Data asks the
 * WebView for its HTML, and the listener set on the JavaScript bridge picks the internal, external
 * or account-choice path, while saving a draft runs the same chain with a different listener.
 */
package com.jaltelor.imc.email.send;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.email.CustomWebViewClient;
import com.jaltelor.imc.email.InJavaScriptLocalObj;
import com.jaltelor.imc.email.model.EmailClassifyBean;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.presenter.SendInnerEmailPresenter;
import com.jaltelor.imc.email.view.SendInnerEmailView;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.util.base.BaseActivity;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.dialog.SendOutEmailDialogFragment;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.views.SpinnerEditText.SpinnerEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseSendInnerEmailActivity extends BaseActivity implements SendInnerEmailView {
  /**
   * Limit for one untagged run in the To field, in the units of calculateLength, where a character
   * up to 0xff counts 1 and any other counts 2, so 30 allows 30 Latin letters or 15 CJK
   * characters.
   */
  private static final int maxLength = 30;
  /**
   * Request codes 1, 2 and 4 identify the three recipient pickers in onActivityResult, 3 the file
   * picker, and 5 the storage permission request made by the send button.
   */
  protected static final int REQUEST_CODE_TO = 1;
  protected static final int REQUEST_CODE_CC = 2;
  protected static final int FOLDER_CODE = 3;
  protected static final int REQUEST_CODE_BCC = 4;
  protected static final int READ_FILE_CODE = 5;
  protected SpinnerEditText<Map<String, Object>> mToEdt;
  protected SpinnerEditText<Map<String, Object>> mCcEdt;
  protected SpinnerEditText<Map<String, Object>> mBccEdt;
  protected EditText mTitleEdt;
  protected List<Map<String, String>> mAttachList;
  /**
   * Member maps read by their "UserName" and "User_ID" keys; the three fields use this list for
   * autocomplete, and isExist and both initBean overloads use it to resolve names, so they find
   * nothing until getAllMember fills it.
   */
  protected List<Map<String, Object>> mAllSearchDataList;
  /**
   * External To addresses, meaning tag texts that contain "@"; initBean(list) refills it on each
   * send, and its size decides whether sendSuccess continues with an external send.
   */
  private List<String> mOutList;
  /**
   * Attachment paths gathered from the file picker; each pick appends to it and the whole list is
   * encoded when sending or saving.
   */
  private List<String> mFileList;
  protected SendInnerEmailPresenter mPresenter;
  protected LinearLayout mAttachLl;
  private TextView mToTrashTv;
  private TextView mSendTv;
  private LinearLayout mReturnLl;
  private LinearLayout mOtherSendLl;
  /**
   * External mailbox accounts: none blocks external sending, one is used directly, and several
   * open the choice dialog.
   */
  protected List<EmailClassifyBean> childList;
  private List<String> mCcList1;// 抄送人集合
  private List<String> mBcList1;// 密送人集合
  /**
   * Accumulates every request field; the send and draft paths fill it in steps and the HTML
   * listener completes it with the body.
   */
  protected SendOutEmailBean mBean;
  private ImageView mOpenIv;
  protected WebView mWebView;
  protected CustomWebViewClient mWebViewClient;
  private LinearLayout mAddAttachLl;
  private LinearLayout mProgressBarLl;
  protected TextView mTitleTv;
  /**
   * Internal recipients resolved to member maps; the send click clears and rebuilds this list and
   * the Cc and Bcc lists each time, so repeated taps do not pile up duplicates.
   */
  protected List<Map<String, Object>> mToList;
  private List<Map<String, Object>> mCcList;
  private List<Map<String, Object>> mBccList;
  private ImageButton mToImageBtn;
  private ImageButton mCcImageBtn;
  private ImageButton mBccImageBtn;
  /**
   * Ordered To, Cc, Bcc, matching the position index taken by MyOnFocusChangedListener.
   */
  private ImageButton imageButtons[];
  /**
   * JavaScript bridge registered under "java_obj"; the script in getBody calls it, and its current
   * listener decides what happens with the page HTML.
   */
  protected InJavaScriptLocalObj mObj;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
      case REQUEST_CODE_TO:// 收件人
        // The picker returns its full selection, which replaces mToList; each name is appended
        // with a trailing comma, and the To watcher then removes that comma and commits the text
        // as a tag.
        mToList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
        for (Map<String, Object> map : mToList) {
          setText(mToEdt, map);
        }
        break;
      case REQUEST_CODE_CC:
        mCcList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
        // Unlike the To field, the Cc list is appended in one go as "name;" entries, skipping
        // names the field already contains.
        setText(mCcEdt, mCcList);
        break;
      case FOLDER_CODE:
        // get(0) needs a non-empty result; when the subject is empty it takes the first file's
        // name, so "/sdcard/Download/report.pdf" gives "report.pdf".
        List<String> urls = data.getStringArrayListExtra("url");
        if (mTitleEdt.getText().toString().equals("")) {
          mTitleEdt.setText(
              urls.get(0).substring(urls.get(0).lastIndexOf("/") + 1));
        }
        // Paths are added, not replaced, so the attachment view rebuilt from mFileList shows every
        // file picked so far.
        mFileList.addAll(urls);
        mPresenter.getAttachView(mFileList, mAttachLl);
        break;
      case REQUEST_CODE_BCC:
        mBccList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
        setText(mBccEdt, mBccList);
        break;
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The send click is repeated only when isAllPermit returns 0 for this request; any other
    // result leaves the user to tap again.
    if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
      switch (requestCode) {
      case READ_FILE_CODE:
        // The send click returned before its checks and page listener; now it can run whole.
        mSendTv.performClick();
        break;
      }
    }
  }

  @Override
  protected void initContentView() {
    setContentView(R.layout.activity_email_send_inner);
  }

  @Override
  protected void initFindView() {
    mReturnLl = findViewById(R.id.ll_return);
    mToTrashTv = findViewById(R.id.tv_trash);
    mTitleTv = findViewById(R.id.tv_kind);
    mToImageBtn = findViewById(R.id.btn_to);
    mCcImageBtn = findViewById(R.id.btn_cc);
    mBccImageBtn = findViewById(R.id.btn_bcc);
    mToEdt = findViewById(R.id.edt_to);
    mCcEdt = findViewById(R.id.edt_cc);
    mBccEdt = findViewById(R.id.edt_bcc);
    mTitleEdt = findViewById(R.id.edt_title);
    mSendTv = findViewById(R.id.tv_send);
    mAttachLl = findViewById(R.id.ll_attach);
    mAddAttachLl = findViewById(R.id.ll_addattach);
    mProgressBarLl = findViewById(R.id.ll_progressbar);
    mWebView = findViewById(R.id.webView);
    mOpenIv = findViewById(R.id.iv_open);
    mOtherSendLl = findViewById(R.id.ll_other_send);

    // Built after the three buttons are found, since the array copies the references as they are
    // at this point.
    imageButtons = new ImageButton[]{mToImageBtn, mCcImageBtn, mBccImageBtn};
  }

  @Override
  public void initData() {
    mProgressBarLl.setVisibility(View.GONE);
    mToList = new ArrayList<>();
    mCcList = new ArrayList<>();
    mBccList = new ArrayList<>();
    mFileList = new ArrayList<>();
    mAttachList = new ArrayList<>();
    mOutList = new ArrayList<>();
    childList = new ArrayList<>();
    mAllSearchDataList = new ArrayList<>();
    mBean = new SendOutEmailBean();

    // The WebView holds the mail body; JavaScript must be enabled for the getBody script to call
    // back through the bridge.
    WebSettings settings = mWebView.getSettings();
    settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
    settings.setTextSize(WebSettings.TextSize.NORMAL);
    mWebViewClient = new CustomWebViewClient();
    mWebView.setWebViewClient(mWebViewClient);
    settings.setJavaScriptEnabled(true);
    mObj = new InJavaScriptLocalObj();
    // The name "java_obj" must match window.java_obj in the script that getBody loads.
    mWebView.addJavascriptInterface(mObj, "java_obj");

    // Order matters: the lists and mBean exist before the subclass hooks run, and init() reads
    // mBean's to-name, which getInfoFromArgument sets, to build the first tags.
    getPresenter();
    getInfoFromArgument();
    initHint();
    init();
  }

  /**
   * Implementations must assign mPresenter; initEvent and every send, draft and attachment step
   * call it.
   */
  protected abstract void getPresenter();

  /**
   * Implementations fill mBean from the launch arguments; init() splits its to-name on commas to
   * build the starting To tags.
   */
  protected abstract void getInfoFromArgument();

  @Override
  protected void initEvent() {
    initEventLabelEdit();

    // Requests all members; the member list used for autocomplete and name checks arrives through
    // getAllMember.
    mPresenter.sendRequestAll();

    mReturnLl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    mToImageBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Each picker gets the current selection under "listSend" inside the "extra" bundle and
        // returns the new one under the same key.
        bundle.putSerializable("listSend", (Serializable) mToList);
        bundle.putString("Kind", "添加");
        intent.setClass(BaseSendInnerEmailActivity.this, SelectMultiPersonActivity.class);
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, REQUEST_CODE_TO);
      }
    });

    mCcImageBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listSend", (Serializable) mCcList);
        bundle.putString("Kind", "添加");
        intent.setClass(BaseSendInnerEmailActivity.this, SelectMultiPersonActivity.class);
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, REQUEST_CODE_CC);
      }
    });

    mBccImageBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("listSend", (Serializable) mBccList);
        bundle.putString("Kind", "添加");
        intent.setClass(BaseSendInnerEmailActivity.this, SelectMultiPersonActivity.class);
        intent.putExtra("extra", bundle);
        startActivityForResult(intent, REQUEST_CODE_BCC);
      }
    });

    // 发送按钮
    mSendTv.setOnClickListener(new View.OnClickListener() {
      // Sending first needs storage permission; once it is granted, onRequestPermissionsResult
      // runs this click again.
      @Override
      public void onClick(View v) {
        if (!MyConfig.checkPermission(
            BaseSendInnerEmailActivity.this,
            new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE},
            READ_FILE_CODE)) {
          return;
        }
        // Commits all pending To text to tags and reloads source from them, so the steps below see
        // every recipient typed so far.
        ok();

        // to
        mToList.clear();
        mBccList.clear();
        mCcList.clear();

        // Splits source into external addresses (mOutList) and internal names resolved to member
        // maps; names not in the member list are dropped here.
        initBean(mToList);
        showPerson();
        // bcc
        initBean(mBccEdt, mBccList);
        showBcList();

        // cc
        initBean(mCcEdt, mCcList);
        showCcList();

        // External To addresses need at least one external mailbox account to send from.
        if (mOutList.size() > 0 && childList.size() == 0) {
          MyConfig.makeToast("未添加外部邮箱，无法发送外部邮件");
          return;
        }

        // Must run before the next check, because it builds mCcList1 and mBcList1 from the Cc and
        // Bcc fields.
        send();

        // External Cc or Bcc addresses are rejected when the To field has no external address.
        if (mOutList.size() == 0 && (mCcList1.size() > 0 || mBcList1.size() > 0)) {
          MyConfig.makeToast("只有内部收件人时无法抄送/密送外部收件人");
          return;
        }

        // Set before sendEmail starts the chain, so the HTML delivered after attachment encoding
        // reaches this listener and not the draft one.
        mObj.setOnHtmlGetListener(
            new InJavaScriptLocalObj.OnHtmlGetListener() {
              @Override
              public void onHtmlGet(String html) {
                // Removes contenteditable through DataTransform and replaces the editor's styled
                // body tag with a plain one before the HTML is stored as the body.
                String source =
                    DataTransform.outEmailRemoveContentEditable(html)
                        .replace(
                            "<body style=\"background: white;width: 100%;min-height: 80px\"",
                            "<body ");
                mBean.setBody(source);
                // Internal ids go first; sendSuccess then sends to any external addresses, while
                // with no internal ids the external send starts here with the single account or
                // after a choice among several.
                if (!mBean.getToIds().equals("")) {
                  mPresenter.sendRequest(mBean);
                } else if (childList.size() == 1) {
                  mBean.setOutMailAddressId("" + childList.get(0).getId());
                  mPresenter.sendRequestOut(mBean, mCcList1, mBcList1);
                } else if (childList.size() > 1) {
                  showSendEmailDialogFragment();
                }
              }
            });

        // Validates To and subject and starts attachment encoding; the listener above runs only
        // when the HTML comes back.
        sendEmail();
      }
    });

    // 添加附件
    mAddAttachLl.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(BaseSendInnerEmailActivity.this, SelectFileActivity.class);
            intent.putExtra("is_single_selection", true);
            startActivityForResult(intent, FOLDER_CODE);
          }
        });

    // 存草稿
    mToTrashTv.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Disabled until toTrashSuccess or toTrashFail re-enables it, which stops double
            // saves.
            mToTrashTv.setEnabled(false);
            ok();
            mBean.setSubject(mTitleEdt.getText().toString());
            // Uses the tag texts gathered by ok(), joined with commas, so external addresses are
            // kept in the draft's To names.
            mBean.setToName(android.text.TextUtils.join(",", source));
            mBean.setCcName(mCcEdt.getText().toString());
            mBean.setBccName(mBccEdt.getText().toString());
            mObj.setOnHtmlGetListener(
                new InJavaScriptLocalObj.OnHtmlGetListener() {
                  @Override
                  public void onHtmlGet(String html) {
                    String source =
                        DataTransform.outEmailRemoveContentEditable(html)
                            .replace(
                                "<body style=\"background: white;width: 100%;min-height: 80px\"",
                                "<body ");
                    mBean.setBody(source);
                    mPresenter.sendToTrashRequest(mBean);
                  }
                });
            // Starts the encode, body and listener chain, which ends in sendToTrashRequest; no
            // recipient or subject checks are made for drafts.
            getSendEmailBeanInfo();
            send();
          }
        });

    // 邮件开关
    mOpenIv.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (mOtherSendLl.getVisibility() == View.GONE) {
              mOtherSendLl.setVisibility(View.VISIBLE);
              mOpenIv.setImageResource(R.drawable.iv_arrow_up);
            } else {
              mOtherSendLl.setVisibility(View.GONE);
              mOpenIv.setImageResource(R.drawable.iv_arrow);
            }
          }
        });

    // Only the To watcher (position 0) edits text; the Cc and Bcc watchers record their change but
    // do nothing else.
    mToEdt.addTextChangedListener(new MyTextWatcher(mToEdt, 0));
    mCcEdt.addTextChangedListener(new MyTextWatcher(mCcEdt, 1));
    mBccEdt.addTextChangedListener(new MyTextWatcher(mBccEdt, 2));
  }

  /**
   * Used for the To field: the trailing comma makes the To watcher turn the appended name into a
   * tag.
   */
  private void setText(SpinnerEditText<Map<String, Object>> editText,
      Map<String, Object> map) {
    String txt = editText.getText().toString();
    String add = map.get("UserName") + ",";
    if (txt.equals("")) {
      editText.setText(add);// setText([1(用户名,)2,3])
    } else {
      editText.append(add);
    }
    LogUtils.e(
        "电函发送" + "-------------接收人" + "---------------姓名=" + add);
  }

  /**
   * Containment is a substring test, so with the field holding "Zhang;" and the list [Zhang, Li],
   * only "Li;" is appended.
   */
  private void setText(SpinnerEditText<Map<String, Object>> editText, List<Map<String, Object>> list) {
    String txt = editText.getText().toString();
    String add = "";
    String addId = "";
    for (int i = 0; i < list.size(); i++) {
      String name = (String) list.get(i).get("UserName");
      if (txt.equals("")) {
        if (i == 0) {
          addId = addId + list.get(i).get("User_ID");
          add = name + ";";
        } else {
          addId = addId + "," + list.get(i).get("User_ID");
          add = add + name + ";";
        }
      } else {
        if (!txt.contains(name)) {
          if (i == 0) {
            addId = addId + list.get(i).get("User_ID");
            add = name + ";";
          } else {
            addId = addId + "," + list.get(i).get("User_ID");
            add = add + name + ";";
          }
        }
      }
    }
    if (txt.equals("")) {
      editText.setText(add);
    } else {
      editText.append(add);
    }
  }

  /**
   * Builds the displayed names from mBccList, while the bean gets ids and names from getIdAndName,
   * whose result is split at a space into ids then names.
   */
  private void showBcList() {
    String name = "";
    String id = "";
    for (int i = 0; i < mBccList.size(); i++) {
      if (i == 0) {
        id = id + mBccList.get(i).get("User_ID");
        name = (String) mBccList.get(i).get("UserName") + ";";
      } else {
        id = id + "," + mBccList.get(i).get("User_ID");
        name = name + mBccList.get(i).get("UserName") + ";";
      }
    }
    // When no typed name resolves, the bean and field are left as they were.
    if (mBccList.size() > 0) {
      String[] str = mPresenter.getIdAndName(mBccList).split(" ");
      mBean.setBccIds(str[0]);
      mBean.setBccName(str[1]);
      String bccEmail = getOutEmail(mBccEdt, ";");
      if (bccEmail != null) {
        name = name + bccEmail;
      }
      mBccEdt.setText(name);
      mBccEdt.setSelection(mBccEdt.getText().length());
    }
  }

  private void showCcList() {
    String id = "";
    String name = "";
    for (int i = 0; i < mCcList.size(); i++) {
      if (i == 0) {
        id = id + mCcList.get(i).get("User_ID");
        name = mCcList.get(i).get("UserName") + ";";
      } else {
        id = id + "," + mCcList.get(i).get("User_ID");
        name = name + mCcList.get(i).get("UserName") + ";";
      }
    }
    if (mCcList.size() > 0) {
      // As in showBcList, the external addresses must be read before setText replaces the field
      // text.
      String ccEmail = getOutEmail(mCcEdt, ";");

      String str = mPresenter.getIdAndName(mCcList);
      String[] strArray = str.split(" ");
      mBean.setCcIds(strArray[0]);
      mBean.setCcName(strArray[1]);
      if (ccEmail != null) {
        name = name + ccEmail;
      }
      mCcEdt.setText(name);
      mCcEdt.setSelection(mCcEdt.getText().length());
    }
  }

  public void sendEmail() {
    mBean.setSubject(mTitleEdt.getText().toString());
    // Checks the raw To text, not the resolved lists, so a To field holding only external
    // addresses passes.
    if (mToEdt.getText().toString().equals("")) {
      MyConfig.makeToast("请选择接收人");
    } else if (mBean.getSubject().equals("")) {
      MyConfig.makeToast("请填写标题");
    } else {
      mProgressBarLl.setVisibility(View.VISIBLE);
      // Only a valid send shows the progress bar and starts encoding; an invalid one stops after
      // the toast.
      getSendEmailBeanInfo();
    }
  }

  /**
   * The type codes 1, 2 and 3 select the To, Cc or Bcc behaviour in the click handler below.
   */
  public void setData(SpinnerEditText<Map<String, Object>> spinnerEditText, final int type) {
    spinnerEditText.setNeedShowSpinner(true);
    spinnerEditText.setList(mAllSearchDataList);
    spinnerEditText.setSelection(0);
    spinnerEditText.setOnItemClickListener(
        new SpinnerEditText.OnItemClickListener<Map<String, Object>>() {
          @Override
          public void onItemClick(Map< String, Object > item, SpinnerEditText< Map< String, Object > > spinnerEditText, View view, int position, long id, String text) {
            switch (type) {
            case 1:
              // Replaces the whole To text with the picked name plus a comma, which the watcher
              // strips and commits as a single tag.
              mToEdt.setText(text + ",");
              mToEdt.setSelection(mToEdt.getText().length());
              break;
            case 2: {
              // 姓名(去重显示)
              String temp = mCcEdt.getText().toString();
              String str;
              // Keeps entries up to the last ";" and drops the partial text after it: "Zhang;Li"
              // with "Liu" picked gives "Zhang;Liu;", while a name already present leaves the text
              // unchanged.
              if (temp.contains(";")) {
                str = temp.substring(0, temp.lastIndexOf(";") + 1);
              } else {
                str = "";
              }
              if (str.equals("")) {
                mCcEdt.setText(text + ";");
              } else if (!str.contains(text)) {
                mCcEdt.setText(str + text + ";");
              }
              mCcEdt.setSelection(mCcEdt.getText().length());
              break;
            }
            case 3: {
              String temp = mBccEdt.getText().toString();
              String str;
              if (temp.contains(";")) {
                str = temp.substring(0, temp.lastIndexOf(";") + 1);
              } else {
                str = "";
              }
              if (str.equals("")) {
                mBccEdt.setText(text + ";");
              } else if (!str.contains(text)) {
                mBccEdt.setText(str + text + ";");
              }
              mBccEdt.setSelection(mBccEdt.getText().length());
              break;
            }
            }
          }
        });
  }

  /**
   * Every member whose UserName equals a ";"-separated part is added, so the list follows the
   * member list's matches and not the field's order of duplicates.
   */
  private void initBean(SpinnerEditText<Map<String, Object>> editText, List<Map<String, Object>> list) {
    String string = editText.getText().toString();
    String[] str = string.split(";");
    String[] str1 = new String[]{};
    if (!string.equals("")) {
      str1 = string.split(";");
    }
    for (int i = 0; i < str.length; i++) {
      for (Map<String, Object> map : mAllSearchDataList) {
        if (((String) map.get("UserName")).equals(str[i])) {
          list.add(map);
        }
      }
    }
  }

  /**
   * Reads source, which processImageSpan must have refilled; any entry containing "@" counts as
   * external, everything else is looked up by exact name.
   */
  private void initBean(List<Map<String, Object>> list) {
    mOutList.clear();
    for (int i = 0; i < source.size(); i++) {
      if (source.get(i).contains("@")) {
        mOutList.add(source.get(i));
      } else {
        for (Map<String, Object> map1 : mAllSearchDataList) {
          if (((String) map1.get("UserName")).equals(source.get(i))) {
            list.add(map1);
          }
        }
      }
    }
  }

  public String getOutEmail(EditText editText, String tips) {
    String[] strings = editText.getText().toString().split(tips);
    String res = null;
    for (int c = 0; c < strings.length; c++) {
      String tag = strings[c];
      if ((tag.contains("@") && tag.contains("."))) {
        if (res == null) {
          res = tag;
        } else {
          res = res + ";" + tag;
        }
      }
    }
    return res;
  }

  /**
   * With no resolved To members, the bean keeps whatever ids getInfoFromArgument set; otherwise it
   * is updated when empty or when the names differ.
   */
  protected void showPerson(){
    if (mToList.size() > 0) {
      String toPerson = mPresenter.getIdAndName(mToList);
      String[] str = toPerson.split(" ");
      if (mBean.getToIds().equals("")) {
        mBean.setToIds(str[0]);
        mBean.setToName(str[1]);
      } else if (!mBean.getToName().equals(str[1])) {
        mBean.setToIds(str[0]);
        mBean.setToName(str[1]);
      }
    }
  }

  /**
   * Reached after the internal send; external addresses still need sending through one account or
   * the account dialog, and the screen closes only when none remain.
   */
  @Override
  public void sendSuccess() {
    mProgressBarLl.setVisibility(View.GONE);
    if (mOutList.size() > 0 && childList.size() == 1) {
      mBean.setOutMailAddressId("" + childList.get(0).getId());
      mPresenter.sendRequestOut(mBean, mCcList1, mBcList1);
    } else if (mOutList.size() > 0 && childList.size() > 1) {
      showSendEmailDialogFragment();
    } else {
      mSendTv.setEnabled(true);
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  public void sendFail() {
    mProgressBarLl.setVisibility(View.GONE);
    mSendTv.setEnabled(true);
  }

  /**
   * Closes the screen with RESULT_OK so the caller can refresh.
   */
  @Override
  public void toTrashSuccess() {
    mProgressBarLl.setVisibility(View.GONE);
    setResult(RESULT_OK);
    finish();
    mToTrashTv.setEnabled(true);
  }

  @Override
  public void toTrashFail() {
    mProgressBarLl.setVisibility(View.GONE);
    MyConfig.makeToast("保存失败");
    mToTrashTv.setEnabled(true);
  }

  /**
   * Starts the chain: the presenter encodes mFileList, and getFileNameAndBase64Data receives the
   * result.
   */
  private void getSendEmailBeanInfo() {
    mPresenter.getFileBase64data(mFileList);
  }

  /**
   * Runs in the page and passes the full documentElement innerHTML to the bridge registered as
   * java_obj.
   */
  protected void getBody() {
    // js通信接口.
    mWebView.loadUrl(
        "javascript:window.java_obj.getSource(document.documentElement.innerHTML);");
  }

  /**
   * Stores the encoded files and only then asks for the body, so the listener always sees a bean
   * that already carries the attachments.
   */
  @Override
  public void getFileNameAndBase64Data(String fileName, String base64) {
    mBean.setFileNames(fileName);
    mBean.setBase64Data(base64);
    getBody();
  }

  private void showSendEmailDialogFragment() {
    final SendOutEmailDialogFragment dialogFragment = new SendOutEmailDialogFragment();
    Bundle bundle = new Bundle();
    // The dialog lists childList and cannot be closed with Back; cancelling through its own
    // listener hides the progress bar without sending.
    bundle.putSerializable("mList", (Serializable) childList);
    dialogFragment.setArguments(bundle);
    dialogFragment.show(getSupportFragmentManager(), "dialogFragment");
    dialogFragment.setCancelable(false);
    dialogFragment.setOnSwitchOutEmailClickListener(
        new SendOutEmailDialogFragment.OnSwitchOutEmailClickListener() {
          @Override
          public void switchOutEmail(int position) {
            // The value the dialog hands back is stored as the outgoing account id as is.
            mBean.setOutMailAddressId("" + position);
            mPresenter.sendRequestOut(mBean, mCcList1, mBcList1);
          }
        });
    dialogFragment.setOnCancelListener(
        new BaseDialogFragment.OnCancelListener() {
          @Override
          public void cancel() {
            dialogFragment.dismiss();
            mProgressBarLl.setVisibility(View.GONE);
          }
        });
  }

  private void send() {
    String address;
    mBean.setEmailName("");
    for (int i = 0; i < mOutList.size(); i++) {
      String emailName = mBean.getEmailName();
      if (emailName == null || emailName.equals("")) {
        address = mOutList.get(i);
        mBean.setEmailName(address);
      } else {
        address = mOutList.get(i);
        mBean.setEmailName(emailName + ";" + address);
      }
    }
    // Fresh lists on each call, so addresses removed from the fields do not linger from an earlier
    // attempt.
    mCcList1 = new ArrayList<>();
    String ccList = mCcEdt.getText().toString();
    if (ccList != null && !ccList.equals("")) {
      String[] strs = ccList.split(";");
      for (int i = 0; i < strs.length; i++) {
        String tag = strs[i];
        if (tag.contains("@") && tag.contains(".")) {
          mCcList1.add(tag);
        }
      }
    }

    mBcList1 = new ArrayList<>();
    String bcList = mBccEdt.getText().toString();
    if (bcList != null && !bcList.equals("")) {
      String[] strs = bcList.split(";");
      for (int j = 0; j < strs.length; j++) {
        String tag = strs[j];
        if (tag.contains("@") && tag.contains(".")) {
          mBcList1.add(tag);
        }
      }
    }
  }

  /**
   * Shows the returned message and closes with RESULT_OK whether or not the external send
   * succeeded.
   */
  @Override
  public void sendOut(boolean success, String message) {
    MyConfig.makeToast(message);
    setResult(RESULT_OK);
    finish();
    mSendTv.setEnabled(true);
  }

  @Override
  public void getAllMember(List<Map<String, Object>> list) {
    // Replaced in place, not reassigned, so a field that already holds this list also sees the new
    // members.
    mAllSearchDataList.clear();
    mAllSearchDataList.addAll(list);
    setData(mToEdt, 1);
    setData(mCcEdt, 2);
    setData(mBccEdt, 3);
  }

  // -------------------标签输入框---------------------

  private void initEventLabelEdit() {
    mToEdt.setOnKeyListener(
        new View.OnKeyListener() {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Enter, and the numpad comma key, finalize the tags and consume the key so no line
            // break is inserted.
            if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_COMMA) { // 若是点击了enter，即插入一个标签
              initTags();
              return true;
            }
            return false;
          }
        });

    // 禁止输入特殊符号
    setEditTextInhibitInputSpeChat(mToEdt);
  }

  /**
   * Sets both filters and replaces any filters the field had before.
   */
  public static void setEditTextInhibitInputSpeChat(EditText editText) {
    InputFilter filter =
        new InputFilter() {
          @Override
          public CharSequence filter(
              CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // When the inserted text holds a CR, LF, tab or space, the whole source is returned
            // with those removed; returning null keeps the input as typed.
            String speChat = "\r\n\t ";
            String speChat1 = "[" + speChat + "]";
            Pattern pattern = Pattern.compile(speChat1);
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) {
              source = source.toString();
              for (char c : toCharArray(speChat)) {
                source = source.toString().replaceAll(new String(new char[]{c}), "");
              }
              return source;
            } else {
              return null;
            }
          }
        };

    InputFilter filter1 =
        new InputFilter() {
          @Override
          public CharSequence filter(
              CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Any surrogate char, as in most emoji, rejects the whole insertion by returning an
            // empty string.
            for (int i = start; i < end; i++) {
              if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                return "";
              }
            }
            return null;
          }
        };

    editText.setFilters(new InputFilter[]{filter, filter1});
  }

  @NonNull
  private static MyImageSpanImage[] getSortedImageSpans(final Editable editable) {
    MyImageSpanImage[] imageSpans =
        editable.getSpans(0, editable.length(), MyImageSpanImage.class);

    Arrays.sort(
        imageSpans,
        new Comparator<MyImageSpanImage>() {
          @Override
          public int compare(MyImageSpanImage span1, MyImageSpanImage span2) {
            int start1 = editable.getSpanStart(span1);
            int start2 = editable.getSpanStart(span2);
            if (start1 > start2) {
              return 1;
            } else if (start1 < start2) {
              return -1;
            } else {
              return 0;
            }
          }
        });
    return imageSpans;
  }

  // 超过字数上限，剔除多余文字，并且返回多余文字个数
  private int delIfOverMax() {
    // Looks at each untagged gap before a tag and then the trailing gap, and stops at the first
    // gap that needed trimming.
    Editable editable = mToEdt.getText();
    int selectionEnd = Selection.getSelectionEnd(editable);
    MyImageSpanImage[] imageSpans = getSortedImageSpans(editable);
    int lastEnd = 0;
    for (MyImageSpanImage imageSpan : imageSpans) {
      int start = editable.getSpanStart(imageSpan);
      int delCount = init(editable, selectionEnd, lastEnd, start);
      if (delCount > 0) {
        return delCount;
      }
      lastEnd = Math.max(editable.getSpanEnd(imageSpan), lastEnd);
    }

    int delCount = init(editable, selectionEnd, lastEnd, editable.length());
    if (delCount > 0) {
      return delCount;
    }

    return 0;
  }

  /**
   * Handles the untagged gap from lastEnd to start: empty gaps are skipped, and a gap without the
   * cursor becomes a tag.
   */
  private int init(Editable editable, int selectionEnd, int lastEnd, int start) {
    if (lastEnd >= start)
      return 0;

    if (!(selectionEnd >= lastEnd && selectionEnd <= start)) {
      setImageSpan(editable, lastEnd, start);
      return 0;
    }

    String nowText =
        editable.subSequence(lastEnd, start).toString(); // 未被纳入添加邮箱域的原来文本
    // Only a gap holding the cursor and longer than maxLength is trimmed.
    if (calculateLength(nowText) <= maxLength) {
      return 0;
    }

    String after =
        editable.subSequence(selectionEnd, start).toString(); // 光标后的未被转义的文字
    String before =
        editable.subSequence(lastEnd, selectionEnd).toString(); // 光标前的未被转义的文字
    int afterLength = calculateLength(after);
    int originLength = calculateLength(before); // 原始字符串长度
    int beforeLength = originLength;
    int offset = selectionEnd;
    char[] chars = toCharArray(before);
    // Removes characters just before the cursor, weighted 1 or 2 like calculateLength, until the
    // gap fits; 32 Latin letters with the cursor at the end lose the last 2.
    for (int i = chars.length - 1; i >= 0; i--) {
      if ((chars[i] & 0xffff) <= 0x00ff) {
        beforeLength -= 1;
      } else {
        beforeLength -= 2;
      }

      offset -= 1;

      if (beforeLength + afterLength <= maxLength) break;
    }

    editable.replace(offset, selectionEnd, "");

    // The count of removed characters, which the watcher subtracts from its insertion count.
    return selectionEnd - offset;
  }

  private void initHint() {
    String prompt = "多个收件人请用逗号或回车分割";
    SpannableString spannableString = new SpannableString(prompt);
    // The hint is drawn as a grey image span so it matches the look of the typed characters.
    Bitmap bitmap = getImage(prompt, true);
    spannableString.setSpan(new MyImageSpanText(this, bitmap), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    mToEdt.setHint(spannableString);
  }

  private void init() {
    // Recipients put in by getInfoFromArgument (reply, group send, draft) become the first tags.
    if (source.isEmpty()) source.addAll(Arrays.asList(mBean.getToName().split(",")));
    String string = "";
    for (String sout : source) {
      String chat;
      // Entries containing an ASCII comma lose those; otherwise full-width commas are removed,
      // along with surrounding whitespace, newlines and tabs.
      if (sout.contains(",")) {
        chat = ",";
      } else {
        chat = "，";
      }
      sout = sout.trim().replaceAll(chat, "").replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
      if (sout.length() == 0)
        continue;
      string += sout;
    }
    LogUtils.e("输入框标签----------init----string=" + string);
    mToEdt.setText(string);
    mToEdt.setSelection(mToEdt.length());

    int start = 0;
    int end = 0;
    Editable editable = mToEdt.getText();
    // Cleans each entry exactly as the first loop did, so the running offsets match the joined
    // text: [Zhang, Li] gives "ZhangLi" with tags 0–5 and 5–7.
    for (String s : source) {
      String chat;
      if (s.contains(",")) {
        chat = ",";
      } else {
        chat = "，";
      }
      s = s.trim().replaceAll(chat, "").replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "");
      if (s.length() == 0)
        continue;
      end = end + s.length();
      Bitmap bitmap = getTagImage(s);
      MyImageSpanImage imageSpanImage = new MyImageSpanImage(this, bitmap);
      editable.setSpan(imageSpanImage, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      start = end;
    }
  }

  private void initTags() {
    Editable editable = mToEdt.getText();
    MyImageSpanImage[] imageSpans = getSortedImageSpans(editable);
    // With no tags, the whole text is kept only if it contains "@" or matches a member name;
    // otherwise the field is cleared.
    if (imageSpans.length == 0 && !editable.toString().contains("@") && !isExist(editable.toString())) {
      MyConfig.makeToast("没有此人！");
      mToEdt.setText("");
      return;
    }

    int lastEnd = 0;
    for (MyImageSpanImage imageSpan : imageSpans) {
      int start = editable.getSpanStart(imageSpan);
      int end = editable.getSpanEnd(imageSpan);
      String content = editable.subSequence(start, end).toString();
      // Tags that are neither addresses nor member names are deleted from the text.
      if (!content.contains("@") && !isExist(content)) {
        MyConfig.makeToast("没有此人！");
        editable.replace(start, end, "");
        continue;
      }

      if (lastEnd < start) {
        setImageSpan(editable, lastEnd, start);
      }

      if (end > lastEnd) {
        lastEnd = end;
      }
    }

    // Any text after the last tag, such as characters just typed, becomes one more tag.
    if (lastEnd != editable.length()) {
      setImageSpan(editable, lastEnd, editable.length());
    }
  }

  /**
   * Exact match on UserName across the whole member list.
   */
  private boolean isExist(String content) {
    for (Map<String, Object> map : mAllSearchDataList) {
      if (map.get("UserName").toString().equals(content)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Copies the characters one by one, so any CharSequence, including a spanned Editable, can be
   * read as a char array.
   */
  private static char[] toCharArray(CharSequence sequence) {
    char[] actual;
    if (sequence instanceof SpannableStringBuilder) {
      sequence.length();
    }
    actual = new char[sequence.length()];
    for (int i = 0; i < sequence.length(); i++) {
      actual[i] = sequence.charAt(i);
    }
    return actual;
  }

  private void setImageSpan(Editable editable, int start, int end) {
    String content = editable.subSequence(start, end).toString();
    Bitmap tagImage = getTagImage(content);
    // Removes every per-character span in the whole field, not only in this range, before the new
    // tag is placed.
    MyImageSpanText[] spans = editable.getSpans(0, mToEdt.length(), MyImageSpanText.class);
    for (MyImageSpanText span : spans) {
      editable.removeSpan(span);
    }
    editable.setSpan(
        new MyImageSpanImage(this, tagImage),
        start,
        end,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * Tags must be committed before processImageSpan runs, because it reads only text that is under
   * a tag.
   */
  private void ok() {
    initTags();
    processImageSpan();
  }

  /**
   * Ordered To entries taken from the tags; init() seeds it from the bean, processImageSpan
   * refills it, and the send and draft paths read it.
   */
  List<String> source = new ArrayList<>();

  private void processImageSpan() {
    Editable editable = mToEdt.getText();
    MyImageSpanImage[] imageSpans = getSortedImageSpans(editable);
    source.clear();

    int lastEnd = 0;
    for (MyImageSpanImage imageSpan : imageSpans) {
      int start = editable.getSpanStart(imageSpan);
      int end = editable.getSpanEnd(imageSpan);
      // Skips zero-length spans and a span ending where the previous one ended, so a repeated tag
      // range is read once.
      if (lastEnd != end && start != end) {
        source.add(editable.toString().substring(start, end));
      }
      lastEnd = end;
    }
  }

  /**
   * Hint and typed characters differ only in colour; the bitmap is as wide as the measured text
   * and 32dp high with 8dp of top padding.
   */
  private Bitmap getImage(String txt, boolean isHint) {
    if (txt == null)
      return null;

    FrameLayout flContent = new FrameLayout(this);
    flContent.setPadding(0, getPx(8), 0, 0);

    TextView label = new TextView(this);
    label.setLines(1);
    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    label.setText(txt);
    label.setTextColor(Color.parseColor(isHint ? "#b5b5b5" : "#333333"));
    flContent.addView(label);

    return getBitmapViewByMeasure(flContent, (int) getTextViewLength(label, txt), getPx(32));
  }

  /**
   * Measures with the label's own paint, so the text size must be set before this is called.
   */
  public static float getTextViewLength(TextView textView, String text) {
    if (text == null)
      return 0;
    TextPaint paint = textView.getPaint();
    return paint.measureText(text);
  }

  /**
   * Returns null when only commas were given; the tag bitmap is the text width plus 32dp wide and
   * 32dp high, drawn on the tag background.
   */
  private Bitmap getTagImage(String txt) {
    if (txt == null)
      return null;
    String chat;
    if (txt.contains(",")) {
      chat = ",";
    } else {
      chat = "，";
    }

    txt = txt.replaceAll(chat, "");
    if (txt.length() == 0)
      return null;

    FrameLayout flContent = new FrameLayout(this);
    flContent.setPadding(getPx(4), getPx(2), getPx(4), getPx(2));

    TextView label = new TextView(this);
    label.setPadding(getPx(getPx(4)), getPx(4), getPx(4), getPx(4));
    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    label.setText(txt);
    label.setTextColor(Color.parseColor("#333333"));
    label.setBackgroundResource(R.drawable.background_color_add_meeting_part);
    flContent.addView(label);

    return getBitmapViewByMeasure(flContent, (int) getTextViewLength(label, txt) + getPx(32), getPx(32));
  }

  /**
   * Marks committed tags; a separate class from MyImageSpanText lets getSpans tell tags apart from
   * single-character spans.
   */
  class MyImageSpanImage extends ImageSpan {
    public MyImageSpanImage(Context context, Bitmap bitmap) {
      super(context, bitmap);
    }
  }

  class MyImageSpanText extends ImageSpan {
    public MyImageSpanText(Context context, Bitmap bitmap) {
      super(context, bitmap);
    }
  }

  /**
   * Width is always exact; height is exact when positive and unmeasured otherwise, and the bitmap
   * comes from the drawing cache, with null returned if that throws.
   */
  public static Bitmap getBitmapViewByMeasure(View view, int fixedWidth, int fixedHeight) {
    view.setDrawingCacheEnabled(true);
    if (fixedHeight <= 0) {
      view.measure(
          View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    } else if (fixedHeight > 0) {
      view.measure(
          View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(fixedHeight, View.MeasureSpec.EXACTLY));
    }
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    Bitmap bitmap = null;
    try {
      bitmap = view.getDrawingCache();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return bitmap;
  }

  // 弹出或隐藏软键盘
  public void setSoftInputVis(View view, boolean isVisible) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (isVisible) {
      imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    } else {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * onTextChanged stores where the last insertion began and how long it was, and afterTextChanged
   * acts on those values.
   */
  class MyTextWatcher implements TextWatcher {
    EditText editText;
    int position;

    int start, before, count;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      this.start = start;
      this.before = before;
      this.count = count;
    }

    public MyTextWatcher(EditText editText, int position) {
      this.editText = editText;
      this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Deletions (count 0) are ignored; the watcher removes itself while it edits, so its own
      // changes do not trigger it again.
      if (count <= 0) return;

      editText.removeTextChangedListener(this);
      if (position == 0) onChange(s);
      editText.addTextChangedListener(this);
    }

    private void onChange(Editable s) {
      // Typing "," after "Li" gives count 1 and delCount 1, so count drops to 0 and initTags
      // commits "Li".
      int delCount = removeAllComma(s);
      count -= delCount;

      count -= delIfOverMax();

      if (delCount > 0) {
        initTags();
        return;
      }

      if (count == 0) return;

      LogUtils.e("输入框标签----------onChange----count=" + count);
      setTextSpan(s);
    }

    /**
     * Each inserted character gets its own image span: an insertion at 3 of length 2 yields spans
     * 3–4 and 4–5.
     */
    private void setTextSpan(Editable editable) {
      char[] chars = toCharArray(editable.subSequence(start, start + count));
      int lastOffset = 0;
      for (char aChar : chars) {
        Bitmap bitmap = getImage(new String(new char[]{aChar}), false);
        MyImageSpanText imageSpanText = new MyImageSpanText(BaseSendInnerEmailActivity.this, bitmap);
        editable.setSpan(imageSpanText, start + lastOffset, start + lastOffset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastOffset++;
      }
    }

    /**
     * Removes ASCII commas first, then full-width ones, one per pass, and moves the cursor back
     * when the comma was before it: "ab,c" with the cursor at 4 gives "abc" with the cursor at 3.
     */
    private int removeAllComma(Editable s) {
      int delCount = 0;
      while (s.toString().contains(",") ||
          s.toString().contains("，")) { // 若是点击了",或，"，即插入一个标签
        int offset;
        if (s.toString().contains(",")) {
          offset = s.toString().indexOf(",");
        } else {
          offset = s.toString().indexOf("，");
        }
        int selStart = Selection.getSelectionEnd(s);
        s.replace(offset, offset + 1, "");
        Selection.setSelection(s, selStart - (selStart >= offset ? 1 : 0));
        delCount++;
      }
      return delCount;
    }
  }

  /**
   * Truncates toward zero: 32dp at density 2.75 gives 88px.
   */
  public int getPx(int dp) {
    final float scale = getResources().getDisplayMetrics().density;
    return (int) (dp * scale);
  }

  /**
   * Halves are doubled back to integers: "ab中" gives 0.5 + 0.5 + 1 = 2, returned as 4.
   */
  public int calculateLength(CharSequence text) {
    double len = 0.0;
    for (int i = 0; i < text.length(); i++) {
      int tmp = (int) text.charAt(i);
      if (tmp <= 0x00ff) {
        len += 0.5;
      } else {
        len++;
      }
    }
    return (int) Math.round(len * 2);
  }

  /**
   * position indexes imageButtons, so it must be 0, 1 or 2, and only position 0 reacts.
   */
  class MyOnFocusChangedListener implements View.OnFocusChangeListener {
    int position;
    ImageButton iBtn;

    public MyOnFocusChangedListener(int position) {
      this.position = position;
      this.iBtn = imageButtons[this.position];
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      String temp = mToEdt.getText().toString();
      // A non-empty To text gets a trailing ";", grows to wrap its content while focused, and
      // shrinks to dp_44 with the cursor at the start when focus leaves.
      if (position == 0 && !temp.equals("")) {
        if (!temp.substring(temp.length() - 1).equals(";")) {
          mToEdt.setText(mToEdt.getText().append(";"));
        }
        if (hasFocus) {
          RelativeLayout.LayoutParams layoutParams =
              (RelativeLayout.LayoutParams) mToEdt.getLayoutParams();
          layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
          mToEdt.setLayoutParams(layoutParams);
        } else {
          RelativeLayout.LayoutParams layoutParams =
              (RelativeLayout.LayoutParams) mToEdt.getLayoutParams();
          layoutParams.height = (int) getResources().getDimension(R.dimen.dp_44);
          mToEdt.setLayoutParams(layoutParams);
          mToEdt.setSelection(0);
        }
      }
    }
  }
}
