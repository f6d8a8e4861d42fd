package com.jaltelor.imc.daily.presenter;

import com.jaltelor.imc.R;
import com.jaltelor.imc.daily.view.UnusualApproveView;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.rxJava.HttpMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the approval view and the shared HttpMethods instance. mHttpMethods is protected, so
 * subclasses can use it.
 */
public class UnusualApprovePresenterImp implements UnusualApprovePresenter {
    private UnusualApproveView mView;
    protected HttpMethods mHttpMethods;
    public UnusualApprovePresenterImp(UnusualApproveView view){
        this.mView=view;
        mHttpMethods=HttpMethods.getInstance();
    }

    @Override
    public void getUnusualApproveList() {
    }

    @Override
    public void approve(final int position, String remark) {
    }

    private void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
            if (jsonObject.getInt("EID")==0){
                mView.approveSuccess(true,"");
            }else {
                mView.approveSuccess(false,jsonObject.getString("ErrorMessage"));
            }
        } catch (JSONException e) {
            mView.approveSuccess(false, AppContext.getInstance().getString(R.string.json_error));
        }
    }

    private void handleListResponse(String response){
    }
}
