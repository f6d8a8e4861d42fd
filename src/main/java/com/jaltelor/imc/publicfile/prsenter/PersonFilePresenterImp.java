/*
 * Loads file categories and paged file lists for personal and other files, and deletes, moves and
 * renames files, reporting every outcome to the PersonFileView given at construction. Each
 * operation gets an Observable from the HttpMethods file service and runs it through doSubscribe
 * with an anonymous subscriber. The two list loads use CacheSubscriber, so a cached reply arriving
 * through getCache and a fresh one arriving through onResponse go through the same parser. The
 * personal flag decides which category IDs are kept, and which list endpoint and query names are
 * used.
 */
package com.jaltelor.imc.publicfile.prsenter;

import android.net.Uri;

import com.jaltelor.imc.publicfile.model.FileBean;
import com.jaltelor.imc.publicfile.model.PersonFileClassify;
import com.jaltelor.imc.publicfile.view.PersonFileView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Presenter for personal and "other" files. Every server reply is read from the "Jaltelor" object,
 * where an EID of "0" means success, and every result is handed to mView.
 */
public class PersonFilePresenterImp implements PersonFilePresenter {

    /**
     * Receives every result for the presenter's lifetime; it is called only from the subscriber
     * callbacks, after the request has finished.
     */
    private PersonFileView mView;
    /**
     * Singleton from HttpMethods.getInstance(), used both to build the service calls and to
     * subscribe to them.
     */
    private HttpMethods mHttpMethods;

    public PersonFilePresenterImp(PersonFileView view){
        this.mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    /**
     * Fetches the user's categories and keeps only one half of them, chosen by personal in
     * hanldeResponse, so each call yields either the personal or the other categories.
     */
    @Override
    public void getfileClassify(int fileClassfy, int publicFile, final boolean personal) {

        Observable<ResponseBody> myObservable;

        // This URL repeats the service call's parameters, but it is only given to the
        // CacheSubscriber constructor; the request itself is made by getPersonFileClassify below.
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/UFileClassify_GetList");
        builder.appendQueryParameter("User_ID",MyConfig.USER_ID);
        builder.appendQueryParameter("UserFile_ID","0");
        builder.appendQueryParameter("FileInfo_ID","0");

        // Both the cached path and the fresh path pass the same personal flag to the same handler,
        // so either one can fill the view's category list.
        CacheSubscriber mySubscriber = new CacheSubscriber(builder.toString()) {
            @Override
            public void onError(Throwable e) {
                // The base handling runs first; then a toast and a null list follow, so the view
                // still hears back when the connection fails.
                super.onError(e);
                MyConfig.makeToast("连接失败");
                mView.getFileClassifyResponse(null);
            }

            @Override
            protected void onResponse(String result) {
                hanldeResponse(result,personal);
            }

            @Override
            protected void getCache(String result) {
                hanldeResponse(result,personal);
            }
        };

        myObservable = mHttpMethods.getFileService().getPersonFileClassify(MyConfig.SESSION_ID,
                MyConfig.USER_ID,0,0);
        // The callbacks above run only after doSubscribe starts the request.
        mHttpMethods.doSubscribe(myObservable,mySubscriber);

    }

    /**
     * Parses the Jaltelor reply: an EID of "0" gives the filtered list, while any other EID or any
     * parse error gives null to the view.
     */
    private void hanldeResponse(String result,boolean personal){
        try {
            JSONObject jsonObject = new JSONObject(result).getJSONObject("Jaltelor");
            if (jsonObject.getString("EID").equals("0")){
                // One Gson instance is shared by every element callback for this reply.
                final Gson gson = new Gson();
                final List<PersonFileClassify> list = new ArrayList<>();
                // Each JSONObject that judge hands back for key R is mapped to a
                // PersonFileClassify and then kept or dropped by its category ID.
                JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject json) throws JSONException {
                        PersonFileClassify classify = gson.fromJson(json.toString(),PersonFileClassify.class);
                        // The split is at 100: IDs of 100 and up count as personal, and IDs below
                        // 100 count as other. For IDs 5, 100 and 230, the personal call keeps 100
                        // and 230, and the other call keeps 5.
                        if (personal) {//个人文件
                            if (classify.getUFileClassify_ID()>= 100 )
                                list.add(classify);
                        }else {//其他文件
                            if (classify.getUFileClassify_ID()< 100)
                                list.add(classify);
                        }
                    }
                });
                // When EID is "0" but no element passes the filter, the view gets an empty list,
                // not null.
                mView.getFileClassifyResponse(list);
            }else {
                // The server's ErrorMessage is shown as a toast only when present; the view gets
                // null either way.
                if (jsonObject.has("ErrorMessage"))
                    MyConfig.makeToast(jsonObject.getString("ErrorMessage"));
                mView.getFileClassifyResponse(null);
            }
        }catch (JSONException e){
            // Catches a missing Jaltelor or EID key as well as malformed JSON; any categories
            // parsed before the failure are thrown away.
            MyConfig.makeToast("数据异常");
            mView.getFileClassifyResponse(null);
        }
    }

    /**
     * Loads one page of files in a category. personal picks the endpoint and the names of the page
     * and keyword parameters: nPage/Key for personal files, PageIndex/Keyword for other files.
     * User_ID, PageSize and UFileClassify_ID are sent in both cases.
     */
    @Override
    public void getfileList(int classify_id, int nPage, int pageSize, String key, final boolean personal) {
        Observable<ResponseBody> myObservable;
        Uri.Builder builder = new Uri.Builder();
        if (personal) {//个人文件
            builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/UserFile_GetList");
            builder.appendQueryParameter("nPage", nPage + "");
            builder.appendQueryParameter("Key", key);
        }else {//其他文件
            builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGMail/InterfaceJson.asmx/OtherFile_GetList");
            builder.appendQueryParameter("PageIndex", nPage + "");
            builder.appendQueryParameter("Keyword", key);
        }
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("PageSize", pageSize + "");
        builder.appendQueryParameter("UFileClassify_ID", classify_id + "");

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
        // Both service calls take the same arguments in the same order; only the endpoint differs.
        if (personal) {//个人文件
            myObservable = mHttpMethods.getFileService().getPersonfileList(MyConfig.SESSION_ID,
                    MyConfig.USER_ID, nPage, pageSize, key, classify_id);
        }else {//其他文件
            myObservable = mHttpMethods.getFileService().getOtherfileList(MyConfig.SESSION_ID,
                    MyConfig.USER_ID, nPage, pageSize, key, classify_id);
        }
        mHttpMethods.doSubscribe(myObservable, mySubscriber);
    }

    /**
     * Maps every element under R to a FileBean with no filtering and passes the server's Count
     * string along with the list. Any failure gives null and an empty count.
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
                        FileBean classify = gson.fromJson(json.toString(),FileBean.class);
                        list.add(classify);
                    }
                });
                // Count is read only after the list is built. If Count is missing, the catch
                // branch sends null and the parsed list is lost.
                mView.getFileListResponse(list, jsonObject.getString("Count"));
            }else {
                mView.getFileListResponse(null, "");
            }
        }catch (JSONException e){
            mView.getFileListResponse(null, "");
        }
    }

    /**
     * Deletes a file. Every result goes to deleteSuccess with a message, and a network error uses
     * the fixed text "删除失败".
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
                    // When the reply can't be parsed, the exception's message becomes the text
                    // shown by the view.
                    mView.deleteSuccess(false, e.getMessage().toString());
                }
            }
        };
        myObservable = mHttpMethods.getFileService().deletePerFile(MyConfig.SESSION_ID,MyConfig.USER_ID, file_id);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);
    }

    /**
     * Moves a file to another category and reports the result through setPubScopeSuccess, using
     * "移动成功" or "移动失败" as the fixed texts.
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
        // Only here is USER_ID parsed to an int, so a non-numeric value throws
        // NumberFormatException before any request is sent.
        myObservable = mHttpMethods.getFileService().updatePerClassify(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), fileId, Classify_id, User_ids);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);
    }

    /**
     * Renames a file and returns the requested title to the view with every result, whether it
     * succeeded or failed.
     */
    @Override
    public void fileRename(final int publicFile_id, String title) {
        Observable<ResponseBody> myObservable;
        // title is not final, so the anonymous subscriber captures this final copy instead.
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
        myObservable = mHttpMethods.getFileService().userFile_UpdateTitle(MyConfig.SESSION_ID,
                MyConfig.USER_ID,publicFile_id,title);
        mHttpMethods.doSubscribe(myObservable,mySubscriber);
    }


}
