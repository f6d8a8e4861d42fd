/*
 * Requests one page of unread footprint messages using the session, user, page and unit id. It
 * parses the "R" entries of the "Jaltelor" object into FootPrintNewMsgBean objects and passes the
 * list to the view.
 */
package com.jaltelor.imc.sign.footprint.presenter;

import com.jaltelor.imc.sign.footprint.model.FootPrintNewMsgBean;
import com.jaltelor.imc.sign.footprint.view.FootprintNewMsgView;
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

public class FootprintNewMsgPresenterImpl implements FootprintNewMsgPresenter {
    private FootprintNewMsgView mNewMsgView;
    private HttpMethods mHttpMethods;

    public FootprintNewMsgPresenterImpl(FootprintNewMsgView view) {
        mNewMsgView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getNewMsg(int page) {
        // There is no onError override, so network failures get only MySubscriber's default
        // handling and the view is not told. A JSONException is printed and also leaves the view
        // uncalled.
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String jsonString) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("Jaltelor");
                    final List<FootPrintNewMsgBean> list = new ArrayList<>();
                    Gson gson = new Gson();
                    // Beans are appended in the order judge passes them, so the view receives the
                    // server's order.
                    JudgeIsJsonArray.judge(jsonObject, "R", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) throws JSONException {
                            FootPrintNewMsgBean bean = gson.fromJson(object.toString(), FootPrintNewMsgBean.class);
                            list.add(bean);
                        }
                    });
                    mNewMsgView.getNewMsgList(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Parsed before subscribing; a non-numeric UNIT_ID throws NumberFormatException and no
        // request is made.
        int unitId = Integer.parseInt(MyConfig.UNIT_ID);
        Observable<ResponseBody> observable = mHttpMethods.getSignService().getFootprintUnReadInfoList2(MyConfig.SESSION_ID,
                MyConfig.USER_ID, page, unitId);

        mHttpMethods.doSubscribe(observable, mySubscriber);
    }
}
