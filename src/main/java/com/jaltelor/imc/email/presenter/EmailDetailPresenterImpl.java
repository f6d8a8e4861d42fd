/*
 * Loads one mail's detail, turns the JSON reply into an EmailDetailBean for EmailDetailView, and
 * builds the attachment block that opens or downloads each file on tap. sendRequest sends the
 * request for the mail held in mEmailListBean and routes both the cached reply and the network
 * reply into handleResponse, so the view may receive getResponse more than once for one request.
 * getDate formats a send time with a weekday for display. getAttachView reads the attachment list
 * that handleResponse stored in the bean. mIsOutEmail is fixed at construction and decides which
 * sender and receiver ids are parsed.
 */
package com.jaltelor.imc.email.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.EmailDetailBean;
import com.jaltelor.imc.email.model.EmailListBean;
import com.jaltelor.imc.email.view.EmailDetailView;
import com.jaltelor.imc.schedule.ScheduleFlag;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.DataTransform;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class EmailDetailPresenterImpl implements EmailDetailPresenter {
    private HttpMethods mHttpMethods;
    private EmailDetailView mEmailDetailView;
    private EmailListBean mEmailListBean;
    /**
     * True for an external mailbox; handleResponse then reads OuterMailAddr_ID instead of
     * SendUser_ID and ToIDs.
     */
    private boolean mIsOutEmail;
    /**
     * Request code sent with the storage permission request; the activity's permission-result
     * callback receives this value.
     */
    private static final int READ_FILE_CODE = 5;

    private Context mContext;

    public EmailDetailPresenterImpl(EmailDetailView emailDetailView, boolean isOutEmail, EmailListBean emailListBean) {
        mEmailDetailView = emailDetailView;
        // Layout inflation and the permission check use the application context, not the activity
        // passed to getAttachView.
        mContext = AppContext.getInstance();
        mIsOutEmail = isOutEmail;
        mEmailListBean = emailListBean;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void sendRequest(int id) {
        // The URL built here is only handed to CacheSubscriber. The request itself goes out
        // through getEmailDetail below, with the same user, mail and IsInBox values plus the
        // session id.
        Uri.Builder requestBuilder = new Uri.Builder();
        requestBuilder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/EMail_GetSingleInfo");
        requestBuilder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        requestBuilder.appendQueryParameter("EMail_ID", mEmailListBean.getId() + "");
        requestBuilder.appendQueryParameter("IsInBox", mEmailListBean.getIsInBox() + "");
        String url = requestBuilder.toString();
        // Cached and fresh replies take the same path, so handleResponse must cope with running
        // twice for one request.
        CacheSubscriber subscriber = new CacheSubscriber(url) {
            @Override
            protected void getCache(String result) {
                handleResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                handleResponse(result);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getEmailService().getEmailDetail(MyConfig.SESSION_ID, MyConfig.USER_ID, mEmailListBean.getId(), mEmailListBean.getIsInBox());
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(String result) {
        // Id and IsInBox come from the list entry rather than the reply, so the later download
        // requests in getAttachView use the values the list was loaded with.
        final EmailDetailBean emailDetailBean = new EmailDetailBean();
        emailDetailBean.setId(mEmailListBean.getId());
        emailDetailBean.setIsInBox(mEmailListBean.getIsInBox());
        try {
            // Every field below is read with getInt or getString, which throw when a key is
            // absent. One missing key ends the parse in the catch, and the view is never told.
            JSONObject R = new JSONObject(result).getJSONObject("Jaltelor").getJSONObject("R");
            emailDetailBean.setCaseId(R.getInt("Case_ID"));
            emailDetailBean.setCaseName(R.getString("CaseName"));
            emailDetailBean.setSubject(R.getString("Subject"));
            emailDetailBean.setBody(R.getString("Body"));
            emailDetailBean.setSender(R.getString("From"));
            emailDetailBean.setTo(R.getString("To"));
            // Internal mail carries user ids for the sender and receivers; external mail carries
            // the outer mailbox id instead.
            if (!mIsOutEmail) {
                int sendUserId = R.getInt("SendUser_ID");
                String toIds = R.getString("ToIDs");
                emailDetailBean.setSendUserId(sendUserId);
                emailDetailBean.setToIds(toIds);
            } else {
                String outerId = R.getString("OuterMailAddr_ID");
                emailDetailBean.setOuterMailId(outerId);
            }
            // Receiver and To both hold the reply's To field.
            emailDetailBean.setReceiver(R.getString("To"));
            emailDetailBean.setCc(R.getString("Cc"));
            emailDetailBean.setDate(R.getString("Date"));
            final List<Map<String, String>> attachList = new ArrayList<>();
            // When Attach is missing or JSON null, the list stays empty. The bean then gets a
            // non-null, empty list, and getAttachView shows a count of 0.
            if (!R.isNull("Attach")) {
                JudgeIsJsonArray.judge(R, "Attach", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        // Each attachment object becomes one map keyed ID, Url, Name and Size.
                        // getAttachView later reads Name for the icon and label, and ID for the
                        // download request.
                        Map<String, String> map = new HashMap<>();
                        String id = object.getString("ID");
                        String url = object.getString("Url");
                        String name = object.getString("Name");
                        String size = object.getString("Size");
                        map.put("ID", id);
                        map.put("Url", url);
                        map.put("Name", name);
                        map.put("Size", size);
                        attachList.add(map);
                    }
                });
            }
            emailDetailBean.setAttachList(attachList);
            mEmailDetailView.getResponse(emailDetailBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SPACE holds a single space, which separates the date part from the time part.
     */
    private static final String SPACE = " ";

    @Override
    public String getDate(String sendDate) {
        // If parsing fails, date stays at the current time, so the weekday shown is today's rather
        // than the mail's.
        Date date = new Date();
        try {
            date = MyDateFormat.getDateFormat2().parse(sendDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Wednesday gives 4 and reads
        // WEEKS[3]. WEEKS needs seven entries starting at Sunday.
        String weekStr = ScheduleFlag.WEEKS[cal.get(Calendar.DAY_OF_WEEK) - 1];
        sendDate = DataTransform.getDateTimeStr(sendDate);
        // The reformatted string must contain a space, or index 1 throws. For a result of the form
        // "date time", the output is "date(weekday)time", with no space around the weekday.
        return sendDate.split(SPACE)[0] + "(" + weekStr + ")" + sendDate.split(SPACE)[1];
    }

    @Override
    public void getAttachView(EmailDetailBean emailDetailBean, final Activity activity) {
        final List<Map<String, String>> attachList = emailDetailBean.getAttachList();
        // Inflated without a parent; the whole block is handed to EmailDetailView.getAttachView at
        // the end rather than attached here.
        View attachView = LayoutInflater.from(mContext).inflate(R.layout.view_attach, null);
        LinearLayout llAttachContainer = (LinearLayout) attachView.findViewById(R.id.ll_attach);
        TextView tvAttachNum = (TextView) attachView.findViewById(R.id.tv_attach_num);
        // For three attachments the header reads "附件：共3个".
        String num = "附件：共" + attachList.size() + "个";
        tvAttachNum.setText(num);
        // One row per attachment; each click listener captures its own map and progress bar.
        for (int i = 0; i < attachList.size(); i++) {
            final Map<String, String> map = attachList.get(i);
            View attachItem = LayoutInflater.from(mContext).inflate(R.layout.view_attach_item, null);
            llAttachContainer.addView(attachItem);
            ImageView ivAttach = (ImageView) attachItem.findViewById(R.id.iv_attach);
            GetFilePicture filePicture = new GetFilePicture(map.get("Name"));
            int ivAttachResource = filePicture.getFilePictureByName();
            ivAttach.setImageResource(ivAttachResource);
            TextView tvFileName = (TextView) attachItem.findViewById(R.id.tv_filename);
            tvFileName.setText(attachList.get(i).get("Name"));
            RelativeLayout rlAttachItem = (RelativeLayout) attachItem.findViewById(R.id.rl_attach_item);
            final ProgressBar progressBar = (ProgressBar) attachItem.findViewById(R.id.progressbar);
            rlAttachItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Below Android 6.0 the install-time grant is enough. On newer versions a
                    // missing grant triggers the request and the tap ends there, so the user has
                    // to tap the attachment again once permission is given.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_FILE_CODE);
                            return;
                        }
                    }
                    final String filename = map.get("Name");
                    // Files are stored under IMC/file on external storage, named by the attachment
                    // name. An existing file of the same name is therefore opened instead of
                    // downloaded.
                    File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/");
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/" + filename);
                    // A name such as "../x" resolves outside IMC/file, and the tap then does
                    // nothing.
                    if (!isInsideFolder(fileDir, file)) {
                        return;
                    }
                    // A file that is already present opens locally. Otherwise the progress bar is
                    // shown and passed to the download helper.
                    if (file.exists()) {
                        ReadFile.readFile(file.getAbsolutePath(), mContext);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        // Unlike in sendRequest, the session id travels as a query parameter here,
                        // because this URL is passed straight to the download helper.
                        Uri.Builder requestBuilder = new Uri.Builder();
                        requestBuilder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGMail/InterfaceJson.asmx/File_Download");
                        requestBuilder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
                        requestBuilder.appendQueryParameter("User_ID", MyConfig.USER_ID);
                        requestBuilder.appendQueryParameter("Mail_ID", emailDetailBean.getId() + "");
                        requestBuilder.appendQueryParameter("IsInBox", emailDetailBean.getIsInBox() + "");
                        requestBuilder.appendQueryParameter("Attach_ID", map.get("ID"));
                        final String attachUrl = requestBuilder.toString();
                        try {
                            ReadFileFromNetBase64.readFileFromNet(attachUrl, filename, mContext, progressBar);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // The view receives the container even when the list is empty; it then shows only the
        // header with a count of 0.
        mEmailDetailView.getAttachView(attachView);
    }

    /**
     * Both paths are canonicalized, so "..", "." and symbolic links are resolved before comparing.
     * The separator is appended so that a sibling folder sharing the prefix fails: with folder
     * /s/IMC/file, the path /s/IMC/filex/a does not start with /s/IMC/file/. Any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

}
