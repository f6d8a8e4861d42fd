/*
 * Drives plan composing: it loads the selectable case list, submits new or reworked plans, and
 * opens plan attachments, reporting to a PushPlanView. Replies to sendRequest and to every branch
 * of reSendRequest are parsed by handResponse, so the view learns each submission result through
 * isAddSucceed. The case-list reply is turned into maps with an isSelect flag of 0. An attachment
 * is opened from a folder under external storage when it is already there; otherwise it is
 * downloaded while a progress bar is shown.
 */
package com.jaltelor.imc.plan.presenter;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.activity.detail.BasePlanDetailNewActivity;
import com.jaltelor.imc.plan.model.AddPlanBean;
import com.jaltelor.imc.plan.view.PushPlanView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.ReadFile;
import com.jaltelor.imc.util.utils.http.ReadFileFromNetBase64;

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

import static com.jaltelor.imc.util.utils.MyConfig.BASE_URL;
import static com.jaltelor.imc.util.utils.MyConfig.SESSION_ID;
import static com.jaltelor.imc.util.utils.MyConfig.USER_ID;

public class PushPlanPresenterImp implements PushPlanPresenter {
    /**
     * Receives every callback; it is set once in the constructor.
     */
    private PushPlanView mPushPlanView;
    protected HttpMethods mHttpMethods;


    public PushPlanPresenterImp(PushPlanView pushPlanView) {
        mPushPlanView = pushPlanView;
        mHttpMethods = HttpMethods.getInstance();

    }

    @Override
    public void sendProjectRequest() {
        Uri.Builder builder = new Uri.Builder();
        // The URL string is only given to the CacheSubscriber; the request is made by
        // getProjectInfo with the session and user ids.
        builder.encodedPath(BASE_URL + "/EduPlate/MSGCase/InterfaceJson.asmx/Case_ListGet");
        builder.appendQueryParameter("User_ID", USER_ID);
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                handleProjectResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                handleProjectResponse(response);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getScheduleService().getProjectInfo(SESSION_ID, USER_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }
    /**
     * Each entry under "R" becomes a map of Case_ID, CaseName and an Integer isSelect of 0, in
     * reply order; there is no EID check. On a parse error the stack trace is printed and the view
     * receives nothing, not even an empty list.
     */
    public void handleProjectResponse(String response) {
        final List<Map<String, Object>> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    Map<String, Object> map = new HashMap<>();
                    map.put("Case_ID", jsonObject.getString("Case_ID"));
                    map.put("CaseName", jsonObject.getString("CaseName"));
                    map.put("isSelect", 0);
                    list.add(map);
                }
            });
            mPushPlanView.getCaseList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void sendRequest(AddPlanBean addPlanBean) {
        // A network error reaches the view as a failure carrying the connect_error string, after
        // MySubscriber's own onError has run.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mPushPlanView.isAddSucceed(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handResponse(response);
            }
        };


            // sendPlan2 takes the sender name from MyConfig.USER_NAME and every other field from
            // the bean, including audit user ids and the attachment names and Base64 data.
            Observable<ResponseBody> observable = mHttpMethods.getPlanService().sendPlan2(SESSION_ID, USER_ID, MyConfig.USER_NAME,
                    addPlanBean.getWork(), addPlanBean.getContent(), addPlanBean.isPublic(),
                    addPlanBean.getStartTime(), addPlanBean.getEndDate(), addPlanBean.isAutoFinish(), addPlanBean.getCase_ID(),
                    addPlanBean.getCaseName(), addPlanBean.getSource(), addPlanBean.getLocation(), addPlanBean.getAuditUserIDs(),
                    addPlanBean.getReceiveUserIds(), addPlanBean.getReceiveUserNames(), addPlanBean.getFileNames(), addPlanBean.getBase64Data());

        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * Shared by new and reworked submissions; each path ends in exactly one isAddSucceed call.
     */
    public void handResponse(String response) {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            // isNull is true for a missing key as well as a JSON null, so a reply without EID goes
            // to the failure branch instead of throwing. A non-numeric EID still throws and lands
            // in the catch block.
            if (!jsonObject.isNull("EID") && jsonObject.getInt("EID") == 0) {
                mPushPlanView.isAddSucceed(true, "");
            } else {
                // The failure text is the server's ErrorMessage when present, otherwise a fixed
                // fallback.
                if (jsonObject.has("ErrorMessage")) {
                    mPushPlanView.isAddSucceed(false, jsonObject.getString("ErrorMessage"));
                } else {
                    mPushPlanView.isAddSucceed(false, "推送失败");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mPushPlanView.isAddSucceed(false, AppContext.getInstance().getResources().getString(R.string.json_error));
        }

    }

    @Override
    public void checkAttach(final String attach_id, String fileName, final ProgressBar progressBar, final int planId) {
        // folder and file are built from the same base path string, so file is the folder path
        // plus fileName.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/");
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/IMC/file/" + fileName);
        // Stops with no callback when the canonical target is outside the folder. For example,
        // fileName "../x.pdf" resolves to .../IMC/x.pdf and is refused. An empty fileName resolves
        // to the folder itself, which lacks the trailing separator and is refused too.
        if (!isInsideFolder(folder, file)) {
            return;
        }
        // A file already on disk is opened with ReadFile and no request is made; the progress bar
        // is shown only when a download is needed.
        if (file.exists()) {
            ReadFile.readFile(file.getAbsolutePath(), AppContext.getInstance());
            return;
        } else {
            progressBar.setVisibility(View.VISIBLE);

        }

        // Unlike the list URLs, this one is passed to the downloader, so it carries SessionID.
        // ReMark_ID is fixed at 0, and Plan_ID comes from the planId argument.
        Uri.Builder uriString = new Uri.Builder();
        uriString.encodedPath(BASE_URL + "/EduPlate/MSGSchedule/InterfaceJson.asmx/File_Download");
        uriString.appendQueryParameter("User_ID", USER_ID);
        uriString.appendQueryParameter("SessionID", SESSION_ID);
        uriString.appendQueryParameter("Plan_ID", "" + planId);
        uriString.appendQueryParameter("ReMark_ID", "0");
        uriString.appendQueryParameter("Attach_ID", attach_id);
        String uri = uriString.toString();
        try {
            // An IOException from the download is only printed; the view gets no callback from
            // here.
            ReadFileFromNetBase64.readFileFromNet(uri, fileName, AppContext.getInstance(), progressBar);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appending File.separator keeps a sibling such as .../IMC/file2/a from matching the prefix
     * .../IMC/file. If either canonical path cannot be resolved, the result is false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void reSendRequest(AddPlanBean addPlanBean, String exAttachIds, int itemId, int type) {
        // Network errors and replies are handled exactly as in sendRequest.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mPushPlanView.isAddSucceed(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                handResponse(response);
            }
        };
        Observable<ResponseBody> observable = null;
        // The type codes are: PLAN_TYPE_SEND releaseWithEditPlan, PLAN_TYPE_FORWARD forwardPlan,
        // PLAN_TYPE_RESEND reSendPlan, PLAN_TYPE_EDIT editPlan. PLAN_TYPE_RESEND and PLAN_TYPE_EDIT
        // send itemId as a string, PLAN_TYPE_SEND as an int.
        switch (type) {
            // None of the three itemId-based calls (send, resend, edit) passes the bean's audit
            // user ids, and among them only resend passes MyConfig.USER_NAME.
            case BasePlanDetailNewActivity.PLAN_TYPE_SEND:
                observable = mHttpMethods.getPlanService().releaseWithEditPlan(SESSION_ID, USER_ID, itemId, addPlanBean.getWork(),
                        addPlanBean.getContent(), addPlanBean.isPublic(), addPlanBean.getStartTime(), addPlanBean.getEndDate(),
                        addPlanBean.isAutoFinish(), addPlanBean.getCase_ID(), addPlanBean.getCaseName(), addPlanBean.getSource(),
                        addPlanBean.getLocation(), addPlanBean.getReceiveUserIds(), addPlanBean.getReceiveUserNames(),
                        exAttachIds, addPlanBean.getFileNames(), addPlanBean.getBase64Data());
                break;
            case BasePlanDetailNewActivity.PLAN_TYPE_FORWARD:
                // Forwarding does not use itemId. It sends the bean's audit ids as well as the
                // exAttachIds argument.
                observable = mHttpMethods.getPlanService().forwardPlan(SESSION_ID, USER_ID, MyConfig.USER_NAME,
                        addPlanBean.getWork(), addPlanBean.getContent(), addPlanBean.isPublic(),
                        addPlanBean.getStartTime(), addPlanBean.getEndDate(), addPlanBean.isAutoFinish(), addPlanBean.getCase_ID(),
                        addPlanBean.getCaseName(), addPlanBean.getSource(), addPlanBean.getLocation(), addPlanBean.getAuditUserIDs(),
                        addPlanBean.getReceiveUserIds(), addPlanBean.getReceiveUserNames(), exAttachIds, addPlanBean.getFileNames(),
                        addPlanBean.getBase64Data());
                break;
            case BasePlanDetailNewActivity.PLAN_TYPE_RESEND:
                observable = mHttpMethods.getPlanService().reSendPlan(SESSION_ID, USER_ID, itemId + "", MyConfig.USER_NAME,
                        addPlanBean.getWork(), addPlanBean.getContent(),
                        addPlanBean.isPublic(), addPlanBean.getStartTime(), addPlanBean.getEndDate(),
                        addPlanBean.isAutoFinish(), addPlanBean.getCase_ID(), addPlanBean.getCaseName(),
                        addPlanBean.getSource(), addPlanBean.getLocation(), addPlanBean.getReceiveUserIds(),
                        addPlanBean.getReceiveUserNames(), exAttachIds, addPlanBean.getFileNames(),
                        addPlanBean.getBase64Data());
                break;
            case BasePlanDetailNewActivity.PLAN_TYPE_EDIT:
                observable = mHttpMethods.getPlanService().editPlan(SESSION_ID, USER_ID, itemId + "", addPlanBean.getWork(),
                        addPlanBean.getContent(), addPlanBean.isPublic(), addPlanBean.getStartTime(), addPlanBean.getEndDate(),
                        addPlanBean.isAutoFinish(), addPlanBean.getCase_ID(), addPlanBean.getCaseName(), addPlanBean.getSource(),
                        addPlanBean.getLocation(), addPlanBean.getReceiveUserIds(), addPlanBean.getReceiveUserNames(), exAttachIds,
                        addPlanBean.getFileNames(), addPlanBean.getBase64Data());
                break;
        }

        mHttpMethods.doSubscribe(observable, subscriber);
    }


}
