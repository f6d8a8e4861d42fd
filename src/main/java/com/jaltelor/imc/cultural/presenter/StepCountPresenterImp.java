/*
 * Drives the step ranking screen: it uploads the local step count, loads the unit's ranking for
 * the current moment, and sends likes and follow changes. updateAndGetAllStepList chains the
 * upload into getAllStepList. addGood and changeFollow share doAction, which reports each reply to
 * StepCountView through OrganizationPresenterImp.isSuccess. Timestamps come from now(), so both
 * the upload and the ranking are tied to the device clock.
 */
package com.jaltelor.imc.cultural.presenter;

import com.google.gson.Gson;
import com.jaltelor.imc.cultural.model.StepBean;
import com.jaltelor.imc.cultural.view.StepCountView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * The unit's step ranking for today: uploads my count, lists everyone, likes and follows.
 */
public class StepCountPresenterImp {
    private StepCountView mView;
    private HttpMethods httpMethods;

    public StepCountPresenterImp(StepCountView view) {
        mView = view;
        httpMethods = HttpMethods.getInstance();
    }

    private static String now() {
        // Formats the device clock as yyyy/MM/dd HH:mm:ss with the China locale. A fresh
        // SimpleDateFormat per call avoids sharing one instance, since the class is not
        // thread-safe.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**先上传今天的步数, 再取排行*/
    public void updateAndGetAllStepList(int steps) {
        Observable<ResponseBody> update = httpMethods.getCulturalService().update_StepsNumbers(MyConfig.SESSION_ID,
                MyConfig.USER_ID, MyConfig.USER_NAME, steps, now());
        httpMethods.doSubscribe(update, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The ranking is loaded even when the upload fails, so the screen still fills with
                // whatever the server has.
                getAllStepList();
            }

            @Override
            protected void onResponse(String response) {
                getAllStepList();
            }
        });
    }

    public void getAllStepList() {
        Observable<ResponseBody> observable = httpMethods.getCulturalService().getAllStepList(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), Integer.parseInt(MyConfig.UNIT_ID), now());
        httpMethods.doSubscribe(observable, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("步数排行获取失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    final Gson gson = new Gson();
                    final List<StepBean> list = new ArrayList<>();
                    // Ranking rows are under key R, one StepBean each; a malformed reply is only
                    // logged and the view is not updated.
                    JudgeIsJsonArray.judge(jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) {
                            list.add(gson.fromJson(object.toString(), StepBean.class));
                        }
                    });
                    mView.getAllStepList(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * stepsNumbersId names the ranking entry being liked; the outcome arrives through doAction.
     */
    public void addGood(int stepsNumbersId) {
        doAction(httpMethods.getCulturalService().add_StepsGood(MyConfig.SESSION_ID, MyConfig.USER_ID,
                MyConfig.USER_NAME, stepsNumbersId));
    }

    /**isFollow 是当前的关注状态: 未关注则关注, 已关注则取消*/
    public void changeFollow(StepBean bean) {
        doAction(bean.getIsFollow() == 0
                ? httpMethods.getCulturalService().add_StepsFollow(MyConfig.SESSION_ID, MyConfig.USER_ID,
                MyConfig.USER_NAME, bean.getUser_ID(), bean.getUserName())
                : httpMethods.getCulturalService().add_StepsFollow(MyConfig.SESSION_ID, MyConfig.USER_ID,
                MyConfig.USER_NAME, bean.getUser_ID()));
    }

    /**
     * Shared reply handling for likes and follows: a network error, or an EID other than "0",
     * reaches the view as false. The result carries no action or id, so the view cannot tell which
     * request finished.
     */
    private void doAction(Observable<ResponseBody> observable) {
        httpMethods.doSubscribe(observable, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.doAction(false);
            }

            @Override
            protected void onResponse(String response) {
                mView.doAction(OrganizationPresenterImp.isSuccess(response));
            }
        });
    }
}
