/*
 * Base presenter for composing external mail. It reports the send reply through addSuccess or
 * addFail and saves the mail to trash through sendOuterTrashEmail. It also lays out attachment
 * rows and packs attachment files into comma-joined name and Base64 strings. Replies are read from
 * the "Jaltelor" object, where an EID of 0 means success. Unlike the internal-mail presenter, a
 * failed send is reported by passing the server's ErrorMessage to the view rather than by a toast.
 * The trash request also carries the outer mail address id and the bean's own id. The fileList
 * given to getAttachView is kept by each row's cancel button, so removing a row also shortens what
 * getFileBase64Data later packs.
 */
package com.jaltelor.imc.email.presenter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.SendOutEmailBean;
import com.jaltelor.imc.email.view.SendOutEmailView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 外部邮件发送界面 presenter层
 */
public abstract class BaseSendOutEmailPresenterImpl implements SendOutEmailPresenter {

    protected HttpMethods mHttpMethods;
    protected SendOutEmailView mSendOutEmailView;
    /**
     * Application context from AppContext, used for inflating attachment rows and opening files.
     */
    private Context mContext;

    public BaseSendOutEmailPresenterImpl(SendOutEmailView sendOutEmailView) {
        this.mSendOutEmailView = sendOutEmailView;

        mContext = AppContext.getInstance();

        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void handleResponse(String responseBody) {
        try {
            JSONObject jsonObject = new JSONObject(responseBody).getJSONObject("Jaltelor");
            int eid = jsonObject.getInt("EID");
            if (eid == 0) {
                mSendOutEmailView.addSuccess();
            } else {
                // If a failure reply lacks ErrorMessage, getString throws and the catch reports
                // the json_error string resource instead. The view gets one addFail either way.
                mSendOutEmailView.addFail(jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures give the view a localized generic message, since there is no server
            // text to show.
            mSendOutEmailView.addFail(AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    @Override
    public void sendToTrashRequest(SendOutEmailBean sendOutEmailBean) {
        // Transport errors and non-zero EIDs both end in toTrashFail. Only an EID of 0 reaches
        // toTrashSuccess.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSendOutEmailView.toTrashFail();
            }

            @Override
            protected void onResponse(String string) {
                handleToTrashResponse(string);
            }
        };
        // Arguments are positional and must match sendOuterTrashEmail's parameter order. The
        // bean's outer address id comes second and its own id comes last.
        Observable<ResponseBody> observable = mHttpMethods
                .getEmailService()
                .sendOuterTrashEmail(
                        MyConfig.SESSION_ID,
                        sendOutEmailBean.getOutMailAddressId(),
                        sendOutEmailBean.getSubject(),
                        sendOutEmailBean.getBody(),
                        MyConfig.USER_ID,
                        MyConfig.USER_NAME,
                        sendOutEmailBean.getToName(),
                        sendOutEmailBean.getCcName(),
                        sendOutEmailBean.getBccName(),
                        sendOutEmailBean.getIsAttached(),
                        sendOutEmailBean.getCaseId(),
                        sendOutEmailBean.getCaseName(),
                        sendOutEmailBean.getIsSplitSend(),
                        sendOutEmailBean.getOriginAttaches(),
                        sendOutEmailBean.getFileNames(),
                        sendOutEmailBean.getBase64Data(),
                        sendOutEmailBean.getId());
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    @Override
    public void handleToTrashResponse(String string) {
        try {
            JSONObject jaltelorJSONObj = new JSONObject(string).getJSONObject("Jaltelor");
            int resultCode = jaltelorJSONObj.getInt("EID");
            if (resultCode == 0) {
                mSendOutEmailView.toTrashSuccess();
            } else {
                mSendOutEmailView.toTrashFail();
            }
        } catch (JSONException e) {
            // A malformed reply is logged and reported to the view as toTrashFail.
            e.printStackTrace();
            mSendOutEmailView.toTrashFail();
        }
    }

    /**
     * 获取添加的附件
     *
     * @param fileList 附件的List
     * @param attachLl 添加布局的父布局
     */
    @Override
    public void getAttachView(final List<String> fileList, final LinearLayout attachLl) {
        // Existing rows are cleared first, so each call redraws exactly one row per entry in
        // fileList.
        attachLl.removeAllViews();
        for (int i = 0; i < fileList.size(); i++) {
            final String fileName = fileList.get(i);
            String[] split = fileName.split("/");
            // The row label is the last "/" segment of the path. The captured full path is what
            // cancel removes and what a tap opens.
            String fileNameStr = split[split.length - 1];

            final View attachView = LayoutInflater.from(mContext).inflate(R.layout.notice_attach, null);
            TextView textView = (TextView) attachView.findViewById(R.id.tv_title);
            ImageView imageView = (ImageView) attachView.findViewById(R.id.iv_cancel);
            ImageView fileTypePic = (ImageView) attachView.findViewById(R.id.iv_attach);

            // 根据后缀设置文件类型图片
            GetFilePicture getFilePictureByName = new GetFilePicture(fileNameStr);
            int filePicture = getFilePictureByName.getFilePictureByName();
            fileTypePic.setImageResource(filePicture);

            textView.setText(fileNameStr);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mutates the caller's list: the first entry equal to this path is removed,
                    // together with just this row's view.
                    fileList.remove(fileName);
                    attachLl.removeView(attachView);
                }
            });

            attachView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReadFile.readFile(fileName, mContext);

                }
            });
            attachLl.addView(attachView);
        }
    }

    /**
     * 通过路径转换成Base64数据和名字字符串并返回
     *
     * @param fileList
     */
    @Override
    public void getFileBase64Data(List<String> fileList) {
        String fileNameStr = "";
        String base64Str = "";
        // Each path is read whole and Base64-encoded, and names and data are appended in step so
        // the n-th name matches the n-th data block.
        for (int i = 0; i < fileList.size(); i++) {
            String fileName = fileList.get(i);
            String[] split = fileName.split("/");
            String lFileName = split[split.length - 1];

            String fileBase64 = null;
            try {
                // The path is used exactly as stored. Stray spaces make the open fail, and that
                // file is then skipped.
                File file = new File(fileName);
                FileInputStream in = new FileInputStream(file);
                byte[] bt = new byte[(int) file.length()];
                in.read(bt);
                in.close();
                // DEFAULT encoding inserts line breaks but never commas, so "," still separates
                // one file's data from the next.
                byte[] encode = Base64.encode(bt, Base64.DEFAULT);
                fileBase64 = new String(encode, "utf-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Unreadable files are dropped from both strings, keeping them paired. With [a.txt,
            // gone.png], only "a.txt" and its data are sent.
            if (fileBase64 == null) {
                continue;
            }
            if (fileNameStr.isEmpty()) {
                fileNameStr = lFileName;
                base64Str = fileBase64;
            } else {
                fileNameStr += "," + lFileName;
                base64Str += "," + fileBase64;
            }
        }
        // The view is called even when every file failed, receiving two empty strings.
        mSendOutEmailView.getFileNameAndBase64Data(fileNameStr, base64Str);
    }
}
