/*
 * Fetches the dynamics of the user whose page is open, sending the signed-in user's id alongside.
 * It hands the parsed list to PersonCulturalView together with the requested page size and the
 * page's cover picture name. Failures show a toast, and malformed replies are only logged.
 */
package com.jaltelor.imc.cultural.presenter;

import com.google.gson.Gson;
import com.jaltelor.imc.cultural.model.PersonCulturalBean;
import com.jaltelor.imc.cultural.view.PersonCulturalView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.jaltelor.imc.util.utils.MyConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Loads one person's dynamics with the cover picture of that person's page.
 */
public class PersonCulturalPresenterImp implements PersonCulturalPresenter {
    private PersonCulturalView mView;
    private HttpMethods httpMethods;

    public PersonCulturalPresenterImp(PersonCulturalView view) {
        mView = view;
        httpMethods = HttpMethods.getInstance();
    }

    @Override
    public void getPersonCulturalList(int userId, final int pageSize) {
        Observable<ResponseBody> observable = httpMethods.getCulturalService().getDynamicsListByUserID(MyConfig.SESSION_ID,
                Integer.parseInt(MyConfig.USER_ID), userId, pageSize);
        httpMethods.doSubscribe(observable, new MySubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MyConfig.makeToast("动态获取失败");
            }

            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    final Gson gson = new Gson();
                    final List<PersonCulturalBean> list = new ArrayList<>();
                    // Here the entries sit under key Dynamics rather than R, one
                    // PersonCulturalBean each.
                    JudgeIsJsonArray.judge(jaltelor, "Dynamics", new JudgeIsJsonArray.OnJudged() {
                        @Override
                        public void judged(JSONObject object) {
                            list.add(gson.fromJson(object.toString(), PersonCulturalBean.class));
                        }
                    });
                    // pageSize is echoed back unchanged, and optString gives an empty string when
                    // PicUrl is absent.
                    mView.getPersonCulturalList(list, pageSize, jaltelor.optString("PicUrl"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
