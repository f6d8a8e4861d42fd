package com.jaltelor.imc.sign.record.presenter;

import android.net.Uri;

import com.jaltelor.imc.R;
import com.jaltelor.imc.sign.record.model.NewCommentMsgBean;
import com.jaltelor.imc.sign.record.model.NewMemoMsgBean;
import com.jaltelor.imc.sign.record.view.SignNewMsgView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Loads unread sign-in comments and memos, and marks single items as read; all results go back
 * through SignNewMsgView.
 */
public class SignNewMsgPresenterImpl implements SignNewMsgPresenter {

    private HttpMethods mHttpMethods;
    /**
     * Sent both as the IsComment query parameter and to getUnReadSignComment2, so the cache key
     * and the request stay in step.
     */
    private static final int IS_COMMENT = 2;
    private SignNewMsgView mView;

    public SignNewMsgPresenterImpl(SignNewMsgView view) {
        this.mView = view;
        this.mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getNewMsg(int pageSize) {
        Uri.Builder builder = new Uri.Builder();
        builder.encodedPath(MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Comment_GetListTop2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("IsComment", IS_COMMENT + "");
        builder.appendQueryParameter("PageSize", pageSize + "");
        builder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
        // This URI string only goes to CacheSubscriber; keep its parameters matched to the
        // getUnReadSignComment2 call below.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String json_local) {
                handleNewMegResponse(json_local);
            }

            @Override
            protected void onResponse(String json_remote) {
                handleNewMegResponse(json_remote);
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getUnReadSignComment2(MyConfig.SESSION_ID, MyConfig.USER_ID, IS_COMMENT, pageSize, Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    /**
     * A missing Jaltelor key or non-JSON input reaches the JSONException branch, where the view gets
     * two nulls and false.
     */
    private void handleNewMegResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // One Gson and both lists are final so the anonymous callbacks can capture them.
            final Gson gson = new Gson();
            final List<NewCommentMsgBean> list = new ArrayList<>();
            JudgeIsJsonArray.judge(jaltelor, "Comment", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) {
                    NewCommentMsgBean newCommentMsgBean = null;
                    try {
                        newCommentMsgBean = gson.fromJson(jsonObject.toString(), NewCommentMsgBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        MyConfig.makeToast(e.toString()+"");
                    }
                    // Entries without content are left out, so the view never gets a comment with
                    // null content.
                    if (newCommentMsgBean != null && newCommentMsgBean.getContent() != null) {
                        list.add(newCommentMsgBean);
                    }
                }
            });

            final List<NewMemoMsgBean> listMemo = new ArrayList<>();
            JudgeIsJsonArray.judge(jaltelor, "Memo", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject jsonObject) {
                    NewMemoMsgBean newMemoMsgBean = null;
                    try {
                        newMemoMsgBean = gson.fromJson(jsonObject.toString(), NewMemoMsgBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        MyConfig.makeToast(e.toString()+"");

                    }
                    if (newMemoMsgBean != null && newMemoMsgBean.getContent() != null) {
                        listMemo.add(newMemoMsgBean);
                    }
                }
            });
            // On success both lists are passed, either of them possibly empty.
            mView.getNewMsgList(list, listMemo, true);

        } catch (JSONException e) {
            e.printStackTrace();
            mView.getNewMsgList(null, null, false);
            MyConfig.makeToast("数据异常！");
        }

    }

    @Override
    public void readMsg(String commentId) {
        // readMsg and readMsgMemo handle the answer the same way; only the service call differs.
        MySubscriber subscriber = new MySubscriber() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.readSuccess(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
                    int eid = jsonObject1.getInt("EID");
                    // EID 0 is success and comes with an empty message.
                    if (eid == 0) {
                        mView.readSuccess(true, "");
                    } else {
                        mView.readSuccess(true, jsonObject1.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    // A non-JSON body or a missing Jaltelor or EID reports false with the JSON error
                    // string.
                    mView.readSuccess(false, AppContext.getInstance().getResources().getString(R.string.json_error));
                    e.printStackTrace();
                }

            }
        };
        // parseInt throws NumberFormatException when UNIT_ID is not numeric.
        Observable<ResponseBody> observable = mHttpMethods.getSignService().unReadMsgToRead2(MyConfig.SESSION_ID, MyConfig.USER_ID, commentId, Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    @Override
    public void readMsgMemo(String MemoId) {
        MySubscriber subscriber = new MySubscriber() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.readSuccess(false, AppContext.getInstance().getResources().getString(R.string.connect_error));
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Jaltelor");
                    int eid = jsonObject1.getInt("EID");
                    if (eid == 0) {
                        mView.readSuccess(true, "");
                    } else {
                        mView.readSuccess(true, jsonObject1.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    mView.readSuccess(false, AppContext.getInstance().getResources().getString(R.string.json_error));
                    e.printStackTrace();
                }

            }

        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService().unReadMsgMemoToRead2(MyConfig.SESSION_ID, MyConfig.USER_ID, MemoId, Integer.parseInt(MyConfig.UNIT_ID));
        mHttpMethods.doSubscribe(observable, subscriber);
    }




}
