/*
 * Fetches a user's sign records for one week and reshapes them before handing them to a
 * SignRecordView. getWeekSignRecord builds a query string for CacheSubscriber and subscribes it,
 * through HttpMethods, to the service's getWeekSignRecord2 call. The cached-body callback and the
 * fresh-body callback both pass the body to handleWeekResponse. That method reads the "Jaltelor"
 * object and turns each day under "Time" into a SignDayRecordBean. It then folds day-level
 * comments and additionals into the sign and memo lists, reverses their order in place, and sends
 * the unread count and the list to the view.
 */
package com.jaltelor.imc.sign.record.presenter;

import android.net.Uri;

import com.jaltelor.imc.sign.record.model.SignDayRecordBean;
import com.jaltelor.imc.sign.record.view.SignRecordView;
import com.jaltelor.imc.util.rxJava.CacheSubscriber;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SignRecordPresenterImpl implements SignRecordPresenter {

    private SignRecordView mRecordView;
    private HttpMethods mHttpMethods;

    public SignRecordPresenterImpl(SignRecordView recordView) {
        mRecordView = recordView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getWeekSignRecord(String startTime, String endTime) {
        Uri.Builder builder = new Uri.Builder();
        // The built URI string goes only to CacheSubscriber, and the request itself is made by
        // getWeekSignRecord2 below. Putting BeginTime and EndTime in it gives each week range a
        // different string.
        builder.encodedPath(
                MyConfig.BASE_URL + "EduPlate/MSGSignOut/MSGSignOut.asmx/Sign_GetListWeek2");
        builder.appendQueryParameter("User_ID", MyConfig.USER_ID);
        builder.appendQueryParameter("BeginTime", startTime);
        builder.appendQueryParameter("EndTime", endTime);

        // Cached and fresh bodies go through the same parser, so the view can be called once for
        // each callback that fires.
        CacheSubscriber subscriber = new CacheSubscriber(builder.toString()) {
            @Override
            protected void getCache(String response) {
                handleWeekResponse(response);
            }

            @Override
            protected void onResponse(String response) {
                handleWeekResponse(response);
            }
        };

        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .getWeekSignRecord2(MyConfig.SESSION_ID, MyConfig.USER_ID, startTime, endTime);
        mHttpMethods.doSubscribe(observable, subscriber);
    }

    private void handleWeekResponse(String response) {
        // Final so that the anonymous callback below can append to it. Days are added in the order
        // the helper hands them over.
        final List<SignDayRecordBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject = jsonObject.getJSONObject("Jaltelor");
            // Stays 0 when the response has no NoReadCount key.
            int noReadCount =0;
            if (jsonObject.has("NoReadCount")) {
                noReadCount = jsonObject.getInt("NoReadCount");
            }
            final Gson gson = new Gson();
            // Each JSONObject the helper passes for "Time" is mapped by Gson to one day bean.
            JudgeIsJsonArray.judge(jsonObject, "Time", new JudgeIsJsonArray.OnJudged() {
                @Override
                public void judged(JSONObject object) throws JSONException {
                    SignDayRecordBean bean = gson.fromJson(object.toString(),
                            SignDayRecordBean.class);
                    list.add(bean);
                }
            });
            //把外面的评论添加进去
            for (int m = 0; m < list.size(); m++) {
                SignDayRecordBean signDayRecordBean = list.get(m);
                List<SignDayRecordBean.SignBean> sign = signDayRecordBean.getSign();
                List<SignDayRecordBean.SignBean.CommentBean> commentWu = signDayRecordBean
                        .getCommentWu();
                // Day-level comments (commentWu) become a SignBean that holds only those comments.
                // It is appended and then moved to the front by the reverse: sign [A, B] plus
                // wrapper W gives [A, B, W], which reverses to [W, B, A]. A day without commentWu
                // keeps its sign order.
                if (commentWu != null && commentWu.size() > 0) {
                    if (sign != null && sign.size() > 0) {
                        SignDayRecordBean.SignBean signBean = new SignDayRecordBean.SignBean();
                        signBean.setComment(commentWu);
                        sign.add(signBean);
                    } else {
                        // A day with no signs gets a new list, set back on the bean so the wrapper
                        // is kept.
                        sign = new ArrayList<>();
                        SignDayRecordBean.SignBean signBean = new SignDayRecordBean.SignBean();
                        signBean.setComment(commentWu);
                        sign.add(signBean);
                        signDayRecordBean.setSign(sign);
                    }
                    Collections.reverse(sign);
                }
                // Every sign, the wrapper included, has its comments and memos reversed in place,
                // so the parsed beans themselves change.
                if (sign != null && sign.size() > 0) {
                    for (int i = 0; i < sign.size(); i++) {
                        SignDayRecordBean.SignBean signBean = sign.get(i);
                        List<SignDayRecordBean.SignBean.CommentBean> comment = signBean.getComment();
                        if (comment != null && comment.size() > 0) {
                            Collections.reverse(comment);
                        }
                        List<SignDayRecordBean.SignBean.MemoBean> memo = signBean.getMemo();
                        if (memo != null && memo.size() > 0) {
                            Collections.reverse(memo);
                            for (int k = 0; k < memo.size(); k++) {
                                // Original memos are marked -1. Memos built from additionals below
                                // copy isRead from the server instead.
                                memo.get(k).setIsRead(-1);
                            }
                        }
                        // Additionals are reversed and appended after the already reversed memos:
                        // memo [m1, m2] with additional [a1, a2] ends as [m2, m1, a2, a1].
                        if (signBean.getAdditional() != null) {
                            List<SignDayRecordBean.SignBean.Additional> additional = signBean
                                    .getAdditional();
                            Collections.reverse(additional);
                            // Created when absent so the appends below have a list to add to.
                            if (signBean.getMemo() == null) {
                                signBean.setMemo(new ArrayList<SignDayRecordBean.SignBean.MemoBean>());
                            }
                            for (int j = 0; j < additional.size(); j++) {
                                String content = additional.get(j).getContent();
                                String time = additional.get(j).getSubmitDate();
                                //补充内容封装成备忘的格式
                                SignDayRecordBean.SignBean.MemoBean memoBean = new SignDayRecordBean.SignBean.MemoBean();
                                memoBean.setContent(content);
                                memoBean.setSubmitDate(time);
                                memoBean.setIsRead(additional.get(j).getIsRead());
                                signBean.getMemo().add(memoBean);
                            }
                        }
                    }
                }
            }
            // The count and list reach the view only after every day has been reshaped.
            mRecordView.getSignRecordByWeek(noReadCount, list);

        } catch (JSONException e) {
            // On a JSONException, including a missing "Jaltelor", the view gets 0 and null instead
            // of the partly built list.
            mRecordView.getSignRecordByWeek(0, null);
        }
    }
}
