/*
 * Base presenter for composing internal mail. It reports send and save-to-trash replies to the
 * SendInnerEmailView, where an EID of 0 inside the "Jaltelor" object means success. It draws the
 * attachment rows into a LinearLayout and packs attachment files into comma-joined name and Base64
 * strings. It also builds the id and name strings for recipients and loads the member list used to
 * pick them. The fileList given to getAttachView is kept by the cancel buttons, which remove
 * entries from it, so a later getFileBase64data on the same list packs only the files still shown.
 * The member list comes through a CacheSubscriber, and handleAllMemberResponse builds maps with
 * the same keys that getIdAndName reads.
 */
package com.jaltelor.imc.email.presenter;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.email.model.SendInnerEmailBean;
import com.jaltelor.imc.email.view.SendInnerEmailView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JsonHandler;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.picture.GetFilePicture;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public abstract class BaseSendInnerPresenterImpl implements SendInnerEmailPresenter {
    protected SendInnerEmailView mSendInnerEmailView;
    /**
     * Application-wide context from AppContext, used to inflate attachment rows and to open files.
     * It is not tied to an activity.
     */
    protected Context mContext;
    protected HttpMethods mHttpMethods;

    public BaseSendInnerPresenterImpl(SendInnerEmailView SendInnerEmailView) {
        this.mSendInnerEmailView = SendInnerEmailView;
        mContext = AppContext.getInstance();
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void handleResponse(String string) {
        try {
            JSONObject jaltelorJSONObj = new JSONObject(string).getJSONObject("Jaltelor");
            int resultCode = jaltelorJSONObj.getInt("EID");
            if (resultCode == 0) {
                mSendInnerEmailView.sendSuccess();
            } else {
                // If the failure reply lacks ErrorMessage, getString throws here and the catch
                // below still ends in sendFail, so the view gets exactly one callback either way.
                MyConfig.makeToast(jaltelorJSONObj.getString("ErrorMessage"));
                mSendInnerEmailView.sendFail();
            }
        } catch (JSONException e) {
            // A malformed reply is logged and reported to the view as a failed send.
            e.printStackTrace();
            mSendInnerEmailView.sendFail();
        }
    }

    @Override
    public void sendToTrashRequest(SendInnerEmailBean emailBean) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSendInnerEmailView.toTrashFail();
            }

            @Override
            protected void onResponse(String string) {
                handleToTrashRequest(string);
            }
        };
        // Arguments are positional and must match the service method's parameter order. The last
        // one is the constant -1 here, whereas the outer-mail presenter passes the bean's getId().
        Observable<ResponseBody> observable = mHttpMethods.getEmailService()
                .sendInnerTrashEmail(
                        MyConfig.SESSION_ID,
                        emailBean.getSubject(),
                        emailBean.getBody(),
                        MyConfig.USER_ID,
                        MyConfig.USER_NAME,
                        emailBean.getToName(),
                        emailBean.getCcName(),
                        emailBean.getBccName(),
                        emailBean.getToIds(),
                        emailBean.getCcIds(),
                        emailBean.getBccIds(),
                        emailBean.getIsAttached(),
                        emailBean.getCaseId(),
                        emailBean.getCaseName(),
                        emailBean.getIsEncrypt(),
                        emailBean.getEncryptPassword(),
                        emailBean.getIsSplitSend(),
                        emailBean.getOriginAttaches(),
                        emailBean.getFileNames(),
                        emailBean.getBase64Data(),
                        -1);
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

    @Override
    public void handleToTrashRequest(String string) {
        try {
            JSONObject jaltelorJSONObj = new JSONObject(string).getJSONObject("Jaltelor");
            int resultCode = jaltelorJSONObj.getInt("EID");
            if (resultCode == 0) {
                mSendInnerEmailView.toTrashSuccess();
            } else {
                // Unlike handleResponse, a non-zero EID shows no toast; only toTrashFail is
                // called.
                mSendInnerEmailView.toTrashFail();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mSendInnerEmailView.toTrashFail();
        }
    }

    /**
     * 获取添加的附件
     *
     * @param fileList
     * @param attachLl
     */
    @Override
    public void getAttachView(final List<String> fileList, final LinearLayout attachLl) {
        // Rows are rebuilt from scratch on each call, so calling again after fileList changes does
        // not duplicate rows.
        attachLl.removeAllViews();
        for (int i = 0; i < fileList.size(); i++) {
            final String fileName = fileList.get(i);
            // The label is the part after the last "/", e.g. "/sdcard/docs/report.pdf" shows as
            // "report.pdf". The full path is kept for removing and opening the file.
            String[] split = fileName.split("/");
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
                    // Removes the first entry equal to this path from the caller's list and drops
                    // only this row. Other rows keep their own captured path.
                    fileList.remove(fileName);
                    attachLl.removeView(attachView);
                }
            });

            attachView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row body opens the file by its full path. Only the cancel icon
                    // removes the file.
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
    public void getFileBase64data(List<String> fileList) {
        String fileNameStr = "";
        String base64Str = "";
        // For each path, the file is read whole into memory and Base64-encoded. Names and data are
        // then appended in the same order, so the n-th name pairs with the n-th data block.
        for (int i = 0; i < fileList.size(); i++) {
            String fileName = fileList.get(i);
            String[] split = fileName.split("/");
            String lFileName = split[split.length - 1];

            String fileBase64 = null;
            try {
                // The path is trimmed before opening. The outer-mail version opens it as given.
                File file = new File(fileName.toString().trim());
                FileInputStream in = new FileInputStream(file);
                byte[] bt = new byte[(int) file.length()];
                in.read(bt);
                in.close();
                // Base64.DEFAULT wraps its output with line breaks. Commas never occur in Base64
                // output, so splitting on "," cleanly separates the files.
                byte[] encode = Base64.encode(bt, Base64.DEFAULT);
                fileBase64 = new String(encode, "utf-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A file that cannot be read is left out of both strings, keeping names and data
            // paired. For example, [a.txt, gone.png, b.jpg] with gone.png missing gives
            // "a.txt,b.jpg" and two data blocks.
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
        // The view is always called. If nothing could be read, both strings are empty.
        mSendInnerEmailView.getFileNameAndBase64Data(fileNameStr, base64Str);
    }

    /**
     * 通过集合返回 id字符串和名字字符串, 以空格分隔
     *
     * @param maps
     * @return
     */
    @Override
    public String getIdAndName(List<Map<String, Object>> maps) {

        // Ids are joined with ";" and names with ",", and the two parts are then joined by one
        // space. For example, users 5/A and 9/B give "5|0|A|默认分类;9|0|B|默认分类 A,B". An empty list
        // returns a single space.
        String id = "";
        String name = "";

        for (int j = 0; j < maps.size(); j++) {
            if (name.equals("")) {
                //第一个
                name = (String) maps.get(j).get("UserName");
                id = maps.get(j).get("User_ID") + "|0|"
                        + maps.get(j).get("UserName") + "|默认分类";
            } else {
                name += "," + maps.get(j).get("UserName");
                id += ";" + maps.get(j).get("User_ID") + "|0|"
                        + maps.get(j).get("UserName") + "|默认分类";
            }
        }
        id = id + " " + name;
        return id;
    }

    /**
     * 设置textView的html格式文字
     *
     * @param text
     * @return
     */
    @Override
    public String textHtmlFormat(String text) {
        // Each comma-separated part gets its own coloured font tag and a trailing ";". For
        // example, "A,B" becomes two tags, wrapping "A;" and "B;".
        String[] split = text.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
            stringBuilder.append("<font color='#01a8ef'>" + split[i] + ";</font>");
        }
        return stringBuilder.toString();
    }

    @Override
    public void sendRequestAll() {
        // The URL built here only keys the CacheSubscriber. The real request is searchPerson with
        // the same user, unit and empty keyword.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGCase/InterfaceJson.asmx/User_GetSearchList");
        uriBuilder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        uriBuilder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        // 当是全部显示时 关键字传空 返回全部
        uriBuilder.appendQueryParameter("Keyword", "");

        // Cached and fresh replies both go through handleAllMemberResponse, so the view's
        // getAllMember can be fed by either.
        CacheSubscriber cacheSubscriber = new CacheSubscriber(uriBuilder.toString()) {
            @Override
            protected void getCache(String string) {
                handleAllMemberResponse(string);
            }

            @Override
            protected void onResponse(String string) {
                handleAllMemberResponse(string);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getMoreService().searchPerson(MyConfig.USER_ID,
                MyConfig.UNIT_ID, MyConfig.SESSION_ID, "");
        mHttpMethods.doSubscribe(observable, cacheSubscriber);
    }

    private void handleAllMemberResponse(String string) {
        // Each kept map stores UserName and User_ID under the keys getIdAndName reads, plus a
        // "state" flag that starts false.
        final List<Map<String, Object>> list = new ArrayList<>();
        new JsonHandler(string, new JsonHandler.OnJsonHandler() {
            @Override
            public void handler(JSONObject object) throws JSONException {
                Map<String, Object> map = new HashMap<String, Object>();
                // 用户类型
                String userTypeName = object.getString("UserTypeName");
                map.put("UserTypeName", userTypeName);
                // 如果用户类型不是家长、学生、管理员才进行添加
                if (!userTypeName.equals("家长") && !userTypeName.equals("学生") && !userTypeName.equals("管理员")) {
                    map.put("UserName", object.getString("UserName"));
                    map.put("OrganizationName", object.getString("OrganizationName"));
                    map.put("User_ID", object.getString("User_ID"));
                    map.put("state", false);
                    list.add(map);
                }
            }
        }).handler();
        // The view receives the filtered list after the whole reply has been walked, including
        // when it is empty.
        mSendInnerEmailView.getAllMember(list);
    }
}
