/*
 * Loads shared-file categories, paged file lists and a file's sharing scope, and deletes, moves,
 * renames and re-scopes files, reporting each result to the PublicFileView passed in. Each
 * operation gets an Observable from the HttpMethods file service and runs it through doSubscribe
 * with an anonymous subscriber. The category and list loads use CacheSubscriber, so a cached reply
 * and a fresh reply share one parser. Every request carries the global SESSION_ID and USER_ID, and
 * the category and list calls also send UNIT_ID. delPubScope chains into setPubScope, so a scope
 * is removed first and the new range is written afterwards.
 */
package com.jaltelor.imc.publicfile.prsenter;

import android.net.Uri;

import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.model.PublicFileClassify;
import com.jaltelor.imc.publicfile.view.PublicFileView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Presenter for shared files. Replies use the same "Jaltelor"/EID format, where "0" means success,
 * and results go to mView.
 */
public class PublicFilePresenterImp implements PublicFilePresenter {

    /**
     * Receives every result for the presenter's lifetime, always from the subscriber callbacks.
     */
    private PublicFileView mView;
    /**
     * Singleton from HttpMethods.getInstance(), shared by all the operations below.
     */
    private HttpMethods mHttpMethods;

    public PublicFilePresenterImp(PublicFileView view){
        this.mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * Fetches the shared categories for the current user and unit; unlike the personal presenter,
     * the parser keeps every category.
     */
    @Override
    public void getfileClassify(int classify_id, int publicFile_id) {

        Observable<ResponseBody> myObservable;

        // This URL repeats the service call's parameters and is only given to the CacheSubscriber
        // constructor; getfileClassify below makes the request itself.
        Uri.Builder builder = new Uri.Builder();
        LogUtils.e("获取共享文件列表***********MyConfig.USER_ID="+MyConfig.USER_ID+"*****MyConfig.UNIT_ID="+ MyConfig.UNIT_ID);
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/PFileClassify_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        builder.appendQueryParameter("PublicFile_ID","0");
        builder.appendQueryParameter("FileInfo_ID","0");

        // A network error sends "连接异常" to the view along with a null list; unlike the personal
        // presenter, no toast is shown here.
        CacheSubscriber mySubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.getFileClassifyResponse(null, "连接异常");
            }

            @Override
            protected void getCache(String result) {
                hanldeResponse(result);
            }

            @Override
            protected void onResponse(String result) {
                hanldeResponse(result);
            }
        };

        myObservable = mHttpMethods.getFileService().getfileClassify(MyConfig.SESSION_ID,
                MyConfig.USER_ID,MyConfig.UNIT_ID,0,0);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);

    }

    /**
     * An EID of "0" gives every category under R. Any other EID and any parse failure both give
     * null with the same "数据异常" text, so the view can't tell these two cases apart.
     */
    private void hanldeResponse(String result){
        try {
            JSONObject jsonObject = new JSONObject(result).getJSONObject("Jaltelor");
            if (jsonObject.getString("EID").equals("0")){
                final Gson gson = new Gson();
                final List<PublicFileClassify> list = new ArrayList<>();
                // Each JSONObject that judge hands back for key R becomes one PublicFileClassify,
                // in the order received.
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject json) throws JSONException {
                        PublicFileClassify classify = gson.fromJson(json.toString(),PublicFileClassify.class);
                        list.add(classify);
                    }
                });
                mView.getFileClassifyResponse(list, "");
            }else
                mView.getFileClassifyResponse(null, "数据异常");
        }catch (JSONException e){
            mView.getFileClassifyResponse(null, "数据异常");
        }
    }

    /**
     * Loads one page of shared files. It uses the same nPage/Key parameter names as the personal
     * list, but sends the category as PFileClassify_ID and adds Unit_ID.
     */
    @Override
    public void getfileList(int classify_id, int nPage, int pageSize, String key) {
        Observable<ResponseBody> myObservable;
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/PublicFile_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("Unit_ID",MyConfig.UNIT_ID);
        builder.appendQueryParameter("nPage",nPage+"");
        builder.appendQueryParameter("PageSize",pageSize+"");
        builder.appendQueryParameter("Key",key);
        builder.appendQueryParameter("PFileClassify_ID",classify_id+"");

        // Failures reach the base subscriber and are then reported to the view with a null list,
        // unless the cached list is already shown.
        CacheSubscriber mySubscriber = new CacheSubscriber(builder.toString()) {
            // Each call builds a new subscriber, so this flag starts false for every request and
            // only getCache sets it.
            private boolean mCached;

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (!mCached) {
                    mView.getFileListResponse(null, "");
                }
            }

            @Override
            protected void onResponse(String s) {
                hanldeFileListResponse(s);
            }

            @Override
            protected void getCache(String s) {
                mCached = true;
                hanldeFileListResponse(s);
            }
        };
        // The arguments follow the order session, user, unit, page, page size, keyword, category.
        myObservable = mHttpMethods.getFileService().getfileList(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.UNIT_ID, nPage, pageSize, key, classify_id);
        mHttpMethods.doSubscribe(myObservable, mySubscriber);
    }

    /**
     * Maps every element under R to a FileBean with no filtering and forwards the server's Count
     * string. If Count is missing, the JSONException sends null and the whole page is dropped.
     */
    private void hanldeFileListResponse(String result){
        try {
            JSONObject jsonObject = new JSONObject(result).getJSONObject("Jaltelor");
            if (jsonObject.getString("EID").equals("0")){
                final Gson gson = new Gson();
                final List<FileBean> list = new ArrayList<>();
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject json) throws JSONException {
                        FileBean bean = gson.fromJson(json.toString(), FileBean.class);
                        list.add(bean);
                    }
                });
                mView.getFileListResponse(list, jsonObject.getString("Count"));
            }else {
                mView.getFileListResponse(null, "");
            }
        }catch (JSONException e){
            mView.getFileListResponse(null, "");
        }
    }

    /**
     * Deletes a shared file through the service's deletePuFile. Every result goes to
     * deleteSuccess, and a network error uses "删除失败".
     */
    @Override
    public void deletePuFile(int file_id) {

        Observable<ResponseBody> myObservable;
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mView.deleteSuccess(false, "删除失败");
            }

            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0")){
                        mView.deleteSuccess(true, "删除成功");
                    }else {
                        if (jsonObject.has("ErrorMessage"))
                            mView.deleteSuccess(false, jsonObject.getString("ErrorMessage"));
                    }
                }catch (JSONException e){
                    mView.deleteSuccess(false, e.getMessage().toString());
                }
            }
        };
        myObservable = mHttpMethods.getFileService().deletePuFile(MyConfig.SESSION_ID,MyConfig.USER_ID, file_id);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);
    }

    /**
     * Replaces a file's scope in two requests: first it removes the current scope, and only when
     * the server returns EID "0" does it call setPubScope with rangeUserIds to write the new one.
     */
    @Override
    public void delPubScope(final int publicFile_id, final String rangeUserIds) {
        Observable<ResponseBody> myObservable;
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mView.setPubScopeSuccess(false, "删除范围失败");
            }

            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0")){
                        // setPubScope is started before this success callback, and its own result
                        // later reaches setPubScopeSuccess as well. One call can therefore give
                        // the view two reports, for example "删除范围成功" and then "设置成功", or a success
                        // followed by "设置失败".
                        setPubScope(publicFile_id,rangeUserIds);
                        mView.setPubScopeSuccess(true, "删除范围成功");
                    }else {
                        if (jsonObject.has("ErrorMessage"))
                            mView.setPubScopeSuccess(false, jsonObject.getString("ErrorMessage"));
                    }
                }catch (JSONException e){
                    mView.setPubScopeSuccess(false, e.getMessage().toString());
                }
            }
        };
        // Only the file ID is sent here; rangeUserIds is used only in the follow-up setPubScope
        // request.
        myObservable = mHttpMethods.getFileService().delPublicScope(MyConfig.SESSION_ID,MyConfig.USER_ID, publicFile_id);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);
    }

    /**
     * Public but not declared in the interface. It writes range_id as the file's scope and reports
     * through the same setPubScopeSuccess callback as delPubScope.
     */
    public void setPubScope(int File_id, String range_id){
        Observable<ResponseBody> myObservable;
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mView.setPubScopeSuccess(false, "设置失败");
            }

            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0")){
                        mView.setPubScopeSuccess(true, "设置成功");
                    }else {
                        if (jsonObject.has("ErrorMessage"))
                            mView.setPubScopeSuccess(false, jsonObject.getString("ErrorMessage"));
                    }
                }catch (JSONException e){
                    mView.setPubScopeSuccess(false, e.getMessage().toString());
                }
            }
        };
        // An empty string fills the service's fourth parameter, and the range IDs go in the fifth.
        myObservable = mHttpMethods.getFileService().setPublicScope(MyConfig.SESSION_ID, MyConfig.USER_ID, File_id, "", range_id);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);
    }

    /**
     * Moves a shared file to another category and reports "移动成功" or "移动失败" through
     * setPubScopeSuccess.
     */
    @Override
    public void updateClassify(final int fileId, final int Classify_id, String User_ids) {
        Observable<ResponseBody> myObservable;
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mView.setPubScopeSuccess(false, "移动失败");
            }

            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0")){
                        mView.setPubScopeSuccess(true, "移动成功");
                    }else {
                        if (jsonObject.has("ErrorMessage"))
                            mView.setPubScopeSuccess(false, jsonObject.getString("ErrorMessage"));
                    }
                }catch (JSONException e){
                    mView.setPubScopeSuccess(false, e.getMessage().toString());
                }
            }
        };
        // USER_ID is parsed to an int here, so a non-numeric value throws NumberFormatException
        // before the request is sent.
        myObservable = mHttpMethods.getFileService().updateClassify(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), fileId, Classify_id, User_ids);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);
    }

    /**
     * Renames a shared file through publicFile_UpdateTitle, and returns the requested title to the
     * view with every result.
     */
    @Override
    public void fileRename(int Classify_id, final int publicFile_id, String title) {
        Observable<ResponseBody> myObservable;
        final String newName = title;
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mView.renameSuccess(false, "重命名失败",newName);
            }

            @Override
            protected void onResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s).getJSONObject("Jaltelor");
                    if (jsonObject.getString("EID").equals("0"))
                        mView.renameSuccess(true, "重命名成功",newName);
                    else{
                        if (jsonObject.has("ErrorMessage"))
                            mView.renameSuccess(false, jsonObject.getString("ErrorMessage"),newName);
                    }
                }catch (JSONException e){
                    mView.renameSuccess(false, e.getMessage().toString(),newName);
                }
            }
        };
        myObservable = mHttpMethods.getFileService().publicFile_UpdateTitle(MyConfig.SESSION_ID,
                MyConfig.USER_ID,publicFile_id,title);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);
    }

    /**
     * Loads the list of users a file is shared with. It uses a plain MySubscriber, so only a fresh
     * reply can reach the parser.
     */
    @Override
    public void getPublicScopeList(int file_id) {

        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                mView.getPublicScopeListResponse(null, "连接出错");
            }

            @Override
            protected void onResponse(String s) {
                hanldePublicScopeResponse(s);
            }
        };

        Observable<ResponseBody> myObservable = mHttpMethods.getFileService().getPublicScope(
                MyConfig.SESSION_ID, MyConfig.USER_ID, file_id);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);
    }
    
    /**
     * Turns each element under R into a map whose User_ID comes from Object_ID and whose from is
     * always "unitGroup". A non-zero EID passes the server's ErrorMessage to the view.
     */
    private void hanldePublicScopeResponse(String result){
        try {
            JSONObject root = new JSONObject(result).getJSONObject("Jaltelor");
            if (root.getString("EID").equals("0")){
                final List<Map<String,Object>> list = new ArrayList<>();
                JudgeIsJsonArray.judge(root, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject json) throws JSONException {
                        Map<String,Object> map = new HashMap<>();
                        // An element without Object_ID makes getString throw, which sends the
                        // whole reply to the catch and gives the view null.
                        map.put("User_ID",json.getString("Object_ID"));
                        map.put("from","unitGroup");
                        list.add(map);
                    }
                });
                mView.getPublicScopeListResponse(list,"");
            }else {
                // If ErrorMessage is missing, getString throws here and the catch sends "数据异常"
                // instead.
                mView.getPublicScopeListResponse(null,root.getString("ErrorMessage"));
            }
        }catch (JSONException e){
            mView.getPublicScopeListResponse(null,"数据异常");
        }
    }
    
}
