/*
 * Composes and publishes a notice. Picker screens for receivers, attachments, the audit person,
 * the sending organization, and camera or album photos are started with request codes.
 * onActivityResult routes each result to the view or into the shared PublishNoticeBean. getAttach
 * resets its accumulators, gathers picture and attachment names and base64 data, writes them to
 * the bean and calls sendRequest once every item is counted. sendRequest then picks the resend or
 * normal endpoint and passes the reply to handleResponse. Separate requests load the organization
 * tree and the audit-right flag for the view.
 */
package com.jaltelor.imc.notice.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.SelectMultiPersonActivity;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.notice.PublishNoticeActivity;
import com.jaltelor.imc.notice.SelAuditPersonActivity;
import com.jaltelor.imc.notice.SelSendOrgActivity;
import com.jaltelor.imc.notice.model.AuditPersonBean;
import com.jaltelor.imc.notice.model.OrgBean;
import com.jaltelor.imc.notice.model.PublishNoticeBean;
import com.jaltelor.imc.notice.view.PublishNoticeView;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.IntentUtil;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class PublishNoticePresenterImpl implements PublishNoticePresenter {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each value
     * must be distinct.
     */
    private static final int SEL_PERSON_CODE = 1;
    private static final int SEL_ATTACH_CODE = 2;
    private static final int SEL_AUDIT_PERSON_CODE = 3;
    private static final int TAKE_CAMERA = 4;
    private static final int SEL_SEND_ORG_CODE = 5;
    private static final int TAKE_ALBUM = 6;
    private static final int TAKE_PIC_CODE = 0;
    /**
     * Paths returned by the album picker. They are read only inside the TAKE_ALBUM branch of
     * onActivityResult.
     */
    private List<String> selectedPicture;
    private String mPicPath;//图片路径
    private PublishNoticeBean mBean;
    /**
     * Starts empty and is replaced as a whole by each receiver-picker result. It is also handed
     * back to that picker under "listSend".
     */
    private List<Map<String, Object>> mReceiveUserList;
    private Activity mActivity;
    private HttpMethods mHttpMethods;
    private PublishNoticeView mPublishNoticeView;
    /**
     * mFileNames, mBase64Data and mReFileNames are accumulators that getAttach resets and then
     * fills before they are copied into mBean.
     */
    private String mFileNames = "";//常规附件
    private String mReFileNames;//转发过来的附件(这是有id的附件，接口要求将这部分附件传入reFileNames)
    /**
     * Comma-joined base64 blocks, appended in step with the comma-joined names in mFileNames.
     */
    private String mBase64Data = "";
    /**
     * Counts attachment items already handled. It is compared with the attachment list size to
     * decide when to send, then set back to 0.
     */
    private int mNum = 0;

    /**
     * The bean is kept by reference, so setters called later by getAttach and onActivityResult
     * change the caller's object too.
     */
    public PublishNoticePresenterImpl(PublishNoticeBean bean, Activity activity, PublishNoticeView publishNoticeView) {
        mBean = bean;
        mActivity = activity;
        mHttpMethods = HttpMethods.getInstance();
        mReceiveUserList = new ArrayList<>();
        mPublishNoticeView = publishNoticeView;
    }

    @Override
    public void sendRequest() {
        // A network error reports "发送失败" to the view. A received body is checked by
        // handleResponse.
        MySubscriber subscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LogUtils.e("发送通知-----------发送失败："+e.getMessage());
                mPublishNoticeView.isSendSuccess(false,"发送失败");
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        //已指定审核人时 audit 置为 0
        if (mBean.getAuditUserId()>0){
            mBean.setAudit(0);
        }
        // The static isReSend flag on the activity chooses the endpoint. A resend also passes the
        // reFileNames string, while a normal send passes the sending department id and name
        // instead.
        Observable<ResponseBody> observable;
        if (PublishNoticeActivity.isReSend){
            LogUtils.e("发送通知-----------转发带附件");
            observable= mHttpMethods.getMoreService().publishNoticeRe_verify(MyConfig.SESSION_ID, mBean.
                    getTitle(),mBean.getContent(),MyConfig.USER_ID,mBean.getReply(),mBean.getAudit(),
                    mBean.getAuditUserId(),1 ,mBean.getReceiver(), mBean.getFileNames(), mBean.getBase64Data(),mBean.getmReFileNames());
        }else {
            LogUtils.e("发送通知-----------正常发送");
            observable= mHttpMethods.getMoreService().publishNoticeOrg_verify(MyConfig.SESSION_ID, mBean.
                    getTitle(),mBean.getContent(),MyConfig.USER_ID,mBean.getReply(),mBean.getAudit(),mBean.getAuditUserId()
                    ,1 ,mBean.getReceiver(),  mBean.getFileNames(), mBean.getBase64Data(),mBean.getSendDeptID(),mBean.getSendDeptName());
        }
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void handleResponse(String response) {
        try {
            // The reply must be a JSON array whose first object carries EID. A non-array body or
            // an empty array throws JSONException, which reports the json_error string.
            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
            if (jsonObject.has("EID")) {
                if (jsonObject.getInt("EID") == 0) {
                    // The result is set before finish so the launching screen receives RESULT_OK.
                    // The view callback still runs after finish.
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                    mPublishNoticeView.isSendSuccess(true,"发送成功");
                } else if (jsonObject.has("ErrorMessage")){
                    mPublishNoticeView.isSendSuccess(false,jsonObject.getString("ErrorMessage"));
                }else {
                    mPublishNoticeView.isSendSuccess(false,"发送失败");
                }
            }else {
                mPublishNoticeView.isSendSuccess(false,"发送失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mPublishNoticeView.isSendSuccess(false,mActivity.getResources().getString(R.string.json_error));
        }
    }

    /**
     * 获得接收人的userId，userName的String
     */
    @Override
    public String getReceiveUserStr() {
        // Builds an XML string from the receiver list. For example, one entry with User_ID 7 and
        // UserName Li gives <Jaltelor><R User_ID="7" UserName="Li" /></Jaltelor>.
        StringBuilder sb = new StringBuilder();
        sb.append("<Jaltelor>");
        for (Map<String, Object> map : mReceiveUserList) {
            // A missing User_ID or UserName comes out as the text "null", because String.valueOf
            // is given a null reference. An empty list yields "<Jaltelor></Jaltelor>".
            sb.append("<R User_ID=\"" + escapeXml(String.valueOf(map.get("User_ID"))) + "\"" + " " + "UserName=\""
                    + escapeXml(String.valueOf(map.get("UserName"))) + "\"" + " />");
        }
        sb.append("</Jaltelor>");
        return sb.toString();
    }

    // 转义 XML 属性值中的特殊字符
    private static String escapeXml(String value) {
        // "&" is replaced first so the entities added by the later replacements are not escaped
        // again. For example, a"b<c becomes a&quot;b&lt;c.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void takePic(int takePicPosition) {
        // Position 0 means the camera. Any other value opens the album picker.
        if (takePicPosition == 0) {
            String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
            // Permissions are requested with request code 0. onRequestPermissionsResult continues
            // to getPicture only for that code, so the two values must stay equal.
            if (!MyConfig.checkPermission(mActivity, permissions, 0)) {
                ActivityCompat.requestPermissions(mActivity, permissions, 0);
            } else {
                getPicture();
            }
        } else {//从相册选择
            Intent intent=new Intent(mActivity,SelectPictureActivity.class);
            mActivity.startActivityForResult(intent,TAKE_ALBUM);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // If any permission is denied, nothing happens and the camera is not opened.
        if (MyConfig.isAllPermit(permissions, grantResults) == 0) {
            // 所有权限都已授权
            if (requestCode == 0) {
                getPicture();
            }

        }
    }

    @Override
    public void selPerson() {//选择接收人
        // The current receiver list goes out under "listSend", and onActivityResult reads the new
        // list back under the same key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("listSend", (Serializable) mReceiveUserList);
        bundle.putString("Kind", "添加");
        Intent i = new Intent(mActivity, SelectMultiPersonActivity.class);
        i.putExtra("extra", bundle);
        mActivity.startActivityForResult(i, SEL_PERSON_CODE);
    }

    @Override
    public void selOrg(List<OrgBean> orgBeen) {//选择报送对象
        Intent intent = new Intent(mActivity, SelSendOrgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", (Serializable) orgBeen);
        // The currently chosen sending department id is passed to the organization picker with the
        // list.
        bundle.putInt("send_id", mBean.getSendDeptID());
        intent.putExtra("extra", bundle);
        mActivity.startActivityForResult(intent, SEL_SEND_ORG_CODE);
    }

    @Override
    public void selAuditPerson() {
        Intent intent = new Intent(mActivity, SelAuditPersonActivity.class);
        mActivity.startActivityForResult(intent, SEL_AUDIT_PERSON_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, are ignored. The branches that read
        // extras rely on data being non-null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The camera writes to the file chosen in getPicture, so the stored mPicPath is
                // reported and the intent data is not read.
                case TAKE_PIC_CODE:
                    mPublishNoticeView.takePic(mPicPath);
                    break;
                case TAKE_CAMERA:
                    break;
                case SEL_PERSON_CODE:
                    // Replaces the previous selection rather than merging with it.
                    mReceiveUserList = (List<Map<String, Object>>) data.getSerializableExtra("listSend");
                    //更改选择接收人界面
                    mPublishNoticeView.getSelPerson(mReceiveUserList);
                    break;
                case SEL_ATTACH_CODE:
                    ArrayList<String> urls = data.getStringArrayListExtra("url");
                    mPublishNoticeView.getSelAttach(urls);
                    break;
                case SEL_AUDIT_PERSON_CODE:
                    AuditPersonBean bean = data.getParcelableExtra("bean");
                    mPublishNoticeView.getSelAuditPerson(bean);
                    break;
                case SEL_SEND_ORG_CODE:
                    OrgBean orgBean = (OrgBean) data.getSerializableExtra("bean");
                    // Stored on the bean because the normal publish call sends the department id
                    // and name.
                    mBean.setSendDeptID(orgBean.getID());
                    mBean.setSendDeptName(orgBean.getNAME());
                    mPublishNoticeView.getSelOrg(orgBean.getNAME());
                    break;
                case TAKE_ALBUM:
                    // Each picked image is shrunk with getSmallBitmap and written out. The view
                    // receives the new path, one call per picture.
                    selectedPicture= (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
                    for (String string:selectedPicture){
                        String  s = BitmapHelper.getOutPhotoPath(BitmapHelper.getSmallBitmap(string));
                        mPublishNoticeView.takePic(s);
                    }
                    break;
            }
        }
    }

    @Override
    public List<Map<String, Object>> getReceiveUserList() {
        return mReceiveUserList;
    }

    @Override
    public void selAttach() {
        Intent intent = new Intent(mActivity, SelectFileActivity.class);
        // Asks the file picker for single selection. The result still comes back as a list under
        // "url".
        intent.putExtra("is_single_selection", true);
        mActivity.startActivityForResult(intent, SEL_ATTACH_CODE);
    }

    private void getPicture() {
        // The camera is only launched when external storage is mounted. mPicPath is set before
        // launch so the TAKE_PIC_CODE result can report it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            mPicPath = IntentUtil.getPicName();
            LogUtils.e("uriFromFile修改21");
            Intent i = IntentUtil.takePicIntent(MyConfig.uriFromFile(new File(mPicPath), mActivity));
            mActivity.startActivityForResult(i, TAKE_PIC_CODE);
        } else {
            MyConfig.makeToast("内存不可用");
        }
    }

    /**
     * 遍历所有的图片，将新添加的压缩，转成string,新添的附件转string,添加到mFileNames，将带id的附件添加到mReFileNames
     */
    @Override
    public void getAttach(ArrayList<String> attachList, List<String> picList) {
        // Resetting first keeps a repeated call from appending to the previous run's strings.
        // Pictures are processed before attachments, so their names come first.
        mBase64Data = "";
        mReFileNames = "";
        mFileNames = "";
        mNum = 0;
        getPicBase64Data(picList);
        // Items already on the server are counted at once, while local files are counted in their
        // completion callback. Whichever step brings mNum up to the list size sets the bean and
        // sends. For example, with one server path and one local file, the server path makes mNum
        // 1 and the local callback makes it 2, which triggers the send.
        if (attachList.size() > 0) {
            int size = attachList.size();
            for (int i = 0; i < size; i++) {
                String filePath = attachList.get(i);
                // Paths under /UpLoad/JALTELOR/ are already on the server. Only their names are
                // collected, "#"-joined, and nothing is encoded for them.
                if (filePath.contains("/UpLoad/JALTELOR/")) {
                    // Server-side names are joined with "#", unlike the "," used for new files.
                    // They follow any picture names already added by getPicBase64Data.
                    if (mReFileNames.equals("")) {
                        mReFileNames = MyConfig.getFileName(filePath);
                    } else {
                        mReFileNames = mReFileNames + "#" + MyConfig.getFileName(filePath);
                    }
                    mNum++;
                    if (mNum == attachList.size()) {
                        mBean.setFileNames(mFileNames);
                        mBean.setmReFileNames(mReFileNames);
                        mBean.setBase64Data(mBase64Data);
                        sendRequest();
                        mNum = 0;
                    }
                } else {
                    // Local files are encoded by FileHandle, and the result arrives through the
                    // listener. Names and data are appended in the order the callbacks arrive, not
                    // in list order.
                    final FileHandle fileHandle = new FileHandle(filePath);
                    fileHandle.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
                        @Override
                        public void onAnalyzeComplete(String base64Data) {
                            // mFileNames may already hold picture names here, in which case this
                            // file is appended with a comma.
                            if (mFileNames.equals("")) {
                                mFileNames = fileHandle.getFileName();
                                mBase64Data = base64Data;
                            } else {
                                mFileNames = mFileNames + "," + fileHandle.getFileName();
                                mBase64Data = mBase64Data + "," + base64Data;
                            }
                            mNum++;
                            if (mNum == attachList.size()) {
                                mBean.setFileNames(mFileNames);
                                mBean.setBase64Data(mBase64Data);
                                mBean.setmReFileNames(mReFileNames);
                                sendRequest();
                                mNum = 0;
                            }
                        }
                    });
                }
            }
        } else {
            // With no attachments, the request is sent right away with whatever the pictures
            // produced.
            mBean.setFileNames(mFileNames);
            mBean.setBase64Data(mBase64Data);
            mBean.setmReFileNames(mReFileNames);
            sendRequest();
        }

    }

    /**
     * 获取图片的mFileNames，base64Data字段，如果有id，则添加到mReFileNames
     *
     * @param picList 附件的完整路径集合
     */
    private void getPicBase64Data(List<String> picList) {
        // Paths under /UpLoad/JALTELOR/ only add their name to mReFileNames. Other paths add their
        // name to mFileNames and are compressed to base64 only when the path has no "/UpLoad/".
        // For example, [/a/x.jpg, /UpLoad/y.jpg] gives names "x.jpg,y.jpg" and data "<x data>,".
        for (String filePath : picList) {
            if (filePath.contains("/UpLoad/JALTELOR/")) {
                if (mReFileNames.equals("")) {
                    mReFileNames = MyConfig.getFileName(filePath);
                } else {
                    mReFileNames = mReFileNames + "#" + MyConfig.getFileName(filePath);
                }
            } else {
                if (mFileNames.equals("")) {
                    mFileNames = MyConfig.getFileName(filePath);
                    if (filePath.indexOf("/UpLoad/") < 0) {
                        mBase64Data = BitmapHelper.compressImageToBase64Data(filePath);
                    }
                } else {
                    mFileNames = mFileNames + "," + MyConfig.getFileName(filePath);
                    if (filePath.indexOf("/UpLoad/") < 0) {
                        mBase64Data = mBase64Data + "," + BitmapHelper.compressImageToBase64Data(filePath);
                    } else {
                        mBase64Data = mBase64Data + ",";
                    }
                }
            }
        }
    }

    @Override
    public void getOrgListRequest() {
        // The built URL is only handed to CacheSubscriber. The request itself goes through
        // getDeptList.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/NoticePlate/JsonNotice.asmx/Notice_DeptGetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
        // Cached text and the network reply both go through handleOrgResponse, so the view can
        // receive getOrgList twice.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            protected void getCache(String str) {
                handleOrgResponse(str);
            }

            @Override
            protected void onResponse(String str) {
                handleOrgResponse(str);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMoreService().getDeptList(MyConfig.USER_ID, MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleOrgResponse(String response) {
        LogUtils.e("发送通知选择发送部门----response=" + response);
        try {
            // The reply must be an object "Jaltelor" holding the root Organization_ID and
            // OrganizationName. Missing keys show a toast, and the view is not updated.
            JSONObject jsonObject1 = new JSONObject(response).getJSONObject("Jaltelor");
            int orgId = jsonObject1.getInt("Organization_ID");
            String orgName = jsonObject1.getString("OrganizationName");
            ArrayList<OrgBean> list = new ArrayList<>();
            handleOrgBeanResponse(jsonObject1, list);
            mPublishNoticeView.getOrgList(list, orgId, orgName);
        } catch (JSONException e) {
            MyConfig.makeToast("获取部门数据失败");
        }
    }

    private void handleOrgBeanResponse(JSONObject jsonObject, final List<OrgBean> list) {
        //递归解析下级部门 Record
        try {
            // Each entry given to judged becomes an OrgBean through Gson. This method then runs
            // again on that entry to fill its children, so the tree depth follows the nesting of
            // Record in the JSON. A parse failure in a nested call is caught there with a toast,
            // and the parent bean is still added.
            JudgeIsJsonArray.judge(jsonObject, "Record", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) throws JSONException {
                    OrgBean orgBean = new Gson().fromJson(jsonObject.toString(), OrgBean.class);
                    ArrayList<OrgBean> records = new ArrayList<OrgBean>();
                    handleOrgBeanResponse(jsonObject, records);
                    orgBean.setRecord(records);
                    list.add(orgBean);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            MyConfig.makeToast("获取部门数据失败");
        }


    }

    @Override
    public void isMustCheckAudit() {
        // The string is only given to CacheSubscriber. The same user, module and right values are
        // sent through checkGroupSendAuthority.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "/EduPlate/NoticePlate/JsonNotice.asmx/Notice_DeptGetList");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("Module_ID", "5890");
        builder.appendQueryParameter("URightID", "1");
        // No onError override here, so a failed request leaves the view without a getCheckAudit
        // call.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {

            @Override
            protected void getCache(String str) {
                handleIsMustCheckAuditResponse(str);
            }

            @Override
            protected void onResponse(String str) {
                handleIsMustCheckAuditResponse(str);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getMainService().checkGroupSendAuthority(MyConfig
                .USER_ID, "5890", "1", MyConfig.SESSION_ID);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    public void handleIsMustCheckAuditResponse(String response) {
        try {
            // A missing or null HasRight, or any parse failure, reports 0 to the view. Otherwise
            // the integer is passed on unchanged.
            JSONObject object = new JSONObject(response).getJSONObject("Jaltelor");
            if (!object.isNull("HasRight")) {
                int HasRight = object.getInt("HasRight");
                mPublishNoticeView.getCheckAudit(HasRight);
            } else {
                mPublishNoticeView.getCheckAudit(0);
            }
        } catch (JSONException e) {
            mPublishNoticeView.getCheckAudit(0);
        }
    }

}
