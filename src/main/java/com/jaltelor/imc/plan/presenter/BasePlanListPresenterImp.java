/*
 * Parses the plan list response shared by the list presenters, which keep the view and the
 * HttpMethods singleton set up here and pass each response body to handleResponse. On EID 0 it
 * gathers three groups from the envelope into one list and tags each bean with the group it came
 * from. It then passes the list and Count to the view in a single onResponse call. Other outcomes
 * pass a null list and a message.
 */
package com.jaltelor.imc.plan.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.plan.model.PlanBean;
import com.jaltelor.imc.plan.view.PlanView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.utils.JudgeIsJsonArray;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePlanListPresenterImp implements PlanListPresenter {

    protected PlanView mPlanView;
    protected HttpMethods mHttpMethods;

    public BasePlanListPresenterImp(PlanView mPlanView) {

        this.mPlanView = mPlanView;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void handleResponse(String result) {
        final List<PlanBean> list = new ArrayList<>();

        int count = 0;
        final Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject Jaltelor = jsonObject.getJSONObject("Jaltelor");
            if (Jaltelor.getInt("EID") == 0) {
                count = Jaltelor.getInt("Count");
                // Groups are appended in a fixed order: Audit entries as type 1 first, then
                // Applying as type 2, then R as type 3.
                JudgeIsJsonArray.judge(Jaltelor, "Audit", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        PlanBean planBean = gson.fromJson(object.toString(), PlanBean.class);
                        planBean.setType(1);
                        list.add(planBean);
                    }
                });
                JudgeIsJsonArray.judge(Jaltelor, "Applying", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        PlanBean planBean = gson.fromJson(object.toString(), PlanBean.class);
                        planBean.setType(2);
                        list.add(planBean);
                    }
                });
                JudgeIsJsonArray.judge(Jaltelor, "R", new JudgeIsJsonArray.OnJudged() {
                    @Override
                    public void judged(JSONObject object) throws JSONException {
                        PlanBean planBean = gson.fromJson(object.toString(), PlanBean.class);
                        planBean.setType(3);
                        list.add(planBean);
                    }
                });
                // The single Count value is passed for both count arguments of onResponse.
                mPlanView.onResponse(list, "", count, count);
            } else if (Jaltelor.has("ErrorMessage")) {
                String s = Jaltelor.getString("ErrorMessage");
                mPlanView.onResponse(null, s, 0, 0);
            } else {
                // A non-zero EID without ErrorMessage falls back to the fixed failure text with
                // zero counts.
                mPlanView.onResponse(null, "推送失败", 0, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // count may already hold the parsed value here. If Count was read as 5 and a later
            // step throws, the view gets json_error with 5 and 5 rather than 0 and 0.
            mPlanView.onResponse(null, AppContext.getInstance().getResources().getString(R.string.json_error), count, count);
        }
    }
}
