package com.jaltelor.imc.daily.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.view.ReportUnusualView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view and the shared HttpMethods instance for the unusual-report screen.
 */
public class ReportUnusualPresenterImp implements ReportUnusualPresenter {
    private ReportUnusualView mView;
    private HttpMethods mHttpMethods;
    /**
     * The view is kept for the presenter's whole life and is never checked for null.
     */
    public ReportUnusualPresenterImp(ReportUnusualView view){
        this.mView=view;
        mHttpMethods=HttpMethods.getInstance();
    }

    @Override
    public void getUnusualApprove(String content) {
    }

    @Override
    public void sendPostUnusual(String content,String imgPaths) {
    }

    private void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.getInt("EID")==0){
                mView.postSuccess(true,"提交成功");
            }else {
                mView.postSuccess(false,jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mView.postSuccess(false, AppContext.getInstance().getString(R.string.json_error));
        }
    }

    private void handleApproveResponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.getInt("EID")==0){
                mView.getUnusualApprove(true,jsonObject.getString("Approve"));
            }else {
                mView.getUnusualApprove(false,jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mView.getUnusualApprove(false, AppContext.getInstance().getString(R.string.json_error));
        }
    }
}
