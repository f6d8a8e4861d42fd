/*
 * Backs the meeting-appointment detail screen: it loads one meeting's detail, opens or downloads
 * its attachments, and sends cancel and attend/decline requests, reporting each outcome to the
 * view held in mView. Each network method gets an Observable from the meeting service using the
 * session and user IDs in MyConfig, then passes it to mHttpMethods.doSubscribe with an anonymous
 * subscriber. That subscriber sends the raw JSON to a private handler. Every handler reads the
 * "Jaltelor" object and treats EID 0 as success; a non-zero EID, a missing key or a parse failure
 * becomes a negative result with a message.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.MeetBean;
import com.jaltelor.imc.plan.view.BaseMeetingConfirmView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * 会议预约-获取详情
 */
public class BaseMeetingDetailPresenterImp implements BaseMeetingDetailPresenter {
    /**
     * Shared HttpMethods singleton; every request in this class goes through its meeting service
     * and doSubscribe.
     */
    protected HttpMethods mHttpMethods;
    /**
     * Receives every result callback; the constructor stores it and nothing here ever clears or
     * replaces it.
     */
    protected BaseMeetingConfirmView mView;

    public BaseMeetingDetailPresenterImp(BaseMeetingConfirmView view) {
        mHttpMethods = HttpMethods.getInstance();
        mView = view;
    }

    //获取会议详情
    @Override
    public void getMeetingSingle(final String mMeetingAppoint_id) {
        // The URL built here only goes to CacheSubscriber; the request itself is made at the
        // getMeetingDetail call below with the same user and meeting IDs plus the session ID.
        Uri.Builder uri_str = new Uri.Builder();
        uri_str.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_GetSingle");
        uri_str.appendQueryParameter("User_ID", MyConfig.USER_ID);
        uri_str.appendQueryParameter("MeetingAppoint_ID", mMeetingAppoint_id);
        CacheSubscriber subscriber = new CacheSubscriber(uri_str.toString()) {
            @Override
            protected void getCache(String json) {
                LogUtils.e("会议预约-------编辑前获取详情getCache：" + json);
                handleDetailResponse(json);
            }

            @Override
            protected void onResponse(String json) {
                LogUtils.e("会议预约-------编辑前获取详情onResponse：" + json);
                handleDetailResponse(json);
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("会议预约-------编辑前获取详情onError：" + e.getMessage());
                // On a network failure the view gets a null bean with the connect_error string,
                // the same shape the handler uses for server-side failures.
                mView.getDetail(null, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }
        };
        Observable<ResponseBody> getDetailResult = mHttpMethods.getMeetingService().getMeetingDetail(MyConfig.SESSION_ID, MyConfig.USER_ID, mMeetingAppoint_id);
        mHttpMethods.doSubscribe(getDetailResult, subscriber);
    }

    /**
     * Converts a detail response into exactly one getDetail call: a populated MeetBean with an
     * empty message on success, otherwise a null bean with an error text.
     */
    private void handleDetailResponse(String json) {
        try {
            JSONObject products_object = new JSONObject(json).getJSONObject("Jaltelor");
            // getInt throws if EID is absent or not numeric; the catch below then reports
            // json_error instead of a server message.
            if (products_object.getInt("EID") == 0) {
                // Gson maps the whole "Jaltelor" object onto MeetBean; the attachments are rebuilt
                // separately as plain string maps and set on it afterwards.
                final MeetBean detailBean = new Gson().fromJson(products_object.toString(), MeetBean.class);
                final List<Map<String, String>> attachList = new ArrayList<>();
                // isNull is true both for a missing "Attach" key and for JSON null; in either case
                // the list stays empty but is still set, so a successful bean gets an empty list
                // rather than a null one.
                if (!products_object.isNull("Attach")) {
                    JudgeIsJsonArray.judge(products_object, "Attach", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject jsonObject) throws JSONException {
                            Map<String, String> map = new HashMap<>();
                            map.put("Attach_ID", jsonObject.getString("Attach_ID"));
                            map.put("AttachUrl", jsonObject.getString("AttachUrl"));
                            map.put("AttachName", jsonObject.getString("AttachName"));
                            attachList.add(map);
                        }
                    });
                }
                detailBean.setAttachList(attachList);
                mView.getDetail(detailBean, "");
            } else {
                // getString throws if ErrorMessage is missing, which also ends up in the
                // json_error branch.
                mView.getDetail(null, products_object.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.getDetail(null, AppContext.getInstance().getResources().getString(R.string.json_error));
        }
    }

    //点击附件
    @Override
    public void checkAttach(String attach_ID, String Atach_name, ProgressBar pb, final String mMeetingAppoint_id) {
        // Attachments are cached locally by name under IMC/file on external storage, so the same
        // name is opened later without another download.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/");
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/" + Atach_name);
        // Rejects a name whose resolved path leaves the directory, for example "../x.pdf"; the
        // user sees a toast and nothing is read or downloaded.
        if (!isInsideDir(dir, file)) {
            MyConfig.makeToast("文件出错");
            return;
        }
        // An existing file with this name is opened directly, with no check that it matches
        // attach_ID.
        if (file.exists()) {
            ReadFile.readFile(file.getAbsolutePath(), AppContext.getInstance());
        } else {
            // The bar is shown before the download starts and is passed to the reader; this method
            // hides it only when an IOException reaches the catch below.
            pb.setVisibility(View.VISIBLE);
            Uri.Builder url_str = new Uri.Builder();
            // Unlike the detail URL, this one is the actual request and carries SessionID as a
            // query parameter.
            url_str.encodedPath(MyConfig.BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/MeetingAppoint_Download");
            url_str.appendQueryParameter("User_ID", MyConfig.USER_ID);
            url_str.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
            url_str.appendQueryParameter("MeetingAppoint_ID", mMeetingAppoint_id);
            url_str.appendQueryParameter("Attach_ID", attach_ID);
            String urlPath = url_str.toString();
            try {
                ReadFileFromNetBase64.readFileFromNet(urlPath, Atach_name, AppContext.getInstance(), pb);
            } catch (IOException e) {
                e.printStackTrace();
                pb.setVisibility(View.GONE);
                MyConfig.makeToast("文件出错");
            }

        }
    }


    /**
     * Compares canonical paths, which resolve ".." and symlinks. The trailing separator keeps a
     * sibling such as "/IMC/filex/a" from matching the prefix "/IMC/file". An empty name resolves
     * to the directory itself, "…/IMC/file", which lacks the trailing separator and is rejected. A
     * canonicalisation IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    //撤销会议
    @Override
    public void cancelMeeting(String mMeetingAppoint_id) {
        LogUtils.e("参加/不参加  会议预约--接口参数：mMeetingAppoint_id=" + mMeetingAppoint_id);
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                LogUtils.e("会议预约----------取消成功：" + response);
                handleRecallResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("会议预约----------取消失败：" + e.getMessage());
                mView.isCancelSucceed(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }
        };
        // Sends the cancel request; its result is reported through isCancelSucceed, not getDetail.
        Observable<ResponseBody> mCanCel = mHttpMethods.getMeetingService().cancel_meeting(MyConfig.SESSION_ID, MyConfig.USER_ID, mMeetingAppoint_id);
        mHttpMethods.doSubscribe(mCanCel, subscriber);
    }

    /**
     * Unlike the detail handler, it checks has("EID") and has("ErrorMessage") first, so missing
     * keys give the fixed "取消失败" text. Only invalid JSON, a missing "Jaltelor" object or a
     * non-numeric EID reaches json_error.
     */
    private void handleRecallResponse(String json) {
        try {
            JSONObject products_object = new JSONObject(json).getJSONObject("Jaltelor");
            if (products_object.has("EID")) {
                if (products_object.getInt("EID") == 0) {
                    // Success returns a fixed confirmation text rather than any message from the
                    // server.
                    mView.isCancelSucceed(true, "已取消");
                } else if (products_object.has("ErrorMessage")) {
                    mView.isCancelSucceed(false, products_object.getString("ErrorMessage"));
                } else {
                    mView.isCancelSucceed(false, "取消失败");
                }
            } else {
                mView.isCancelSucceed(false, "取消失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.isCancelSucceed(false, AppContext.getInstance().getResources().getString(R.string.json_error));
        }

    }


    //参加或不参加会议预约
    @Override
    public void toConfirm(String mMeetingAppoint_id, int mAttendStatus, String content) {
        LogUtils.e("参加/不参加  会议预约--接口参数：mMeetingAppoint_id=" + mMeetingAppoint_id
                + "\n--------------AttendStatus=" + mAttendStatus +
                "\n--------------content=" + content);
        MySubscriber subscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                LogUtils.e("参加/不参加  会议预约--返回：" + response);
                handleConfirmResponse(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("参加/不参加  会议预约--返回失败：" + e.getMessage());
                mView.isSucceed(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }
        };
        // mAttendStatus is forwarded unchanged as an int, and content as given; neither is
        // validated here.
        Observable<ResponseBody> isOperate = mHttpMethods.getMeetingService().isOperate(MyConfig.SESSION_ID, MyConfig.USER_ID, mMeetingAppoint_id, mAttendStatus, content);
        mHttpMethods.doSubscribe(isOperate, subscriber);
    }

    /**
     * Same decision order as handleRecallResponse, but it reports through isSucceed, with an empty
     * message on success and "操作失败" as the fallback when EID or ErrorMessage is missing.
     */
    private void handleConfirmResponse(String json) {
        try {
            JSONObject products_object = new JSONObject(json).getJSONObject("Jaltelor");
            if (products_object.has("EID")) {
                if (products_object.getInt("EID") == 0) {
                    mView.isSucceed(true, "");
                } else if (products_object.has("ErrorMessage")) {
                    mView.isSucceed(false, products_object.getString("ErrorMessage"));
                } else {
                    mView.isSucceed(false, "操作失败");
                }
            } else {
                mView.isSucceed(false, "操作失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mView.isSucceed(false, AppContext.getInstance().getResources().getString(R.string.json_error));

        }
    }


}
