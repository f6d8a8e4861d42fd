/*
 * Base for the add and edit presenters: it holds the view and HttpMethods, and turns a server
 * reply into succeed() or failed(). Subclasses supply only sendRequest.
 */
package com.jaltelor.imc.project.presenter;

import com.jaltelor.imc.project.view.AddProjectView;
import com.jaltelor.imc.util.rxJava.HttpMethods;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAddProjectPresenterImpl implements AddProjectPresenter {
    /**
     * Protected so subclass subscribers can report failed() on transport errors.
     */
    protected AddProjectView mView;
    protected HttpMethods mHttpMethods;

    public BaseAddProjectPresenterImpl(AddProjectView view) {
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void handleResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Success only when Jaltelor.EID equals "0". Any other value, a missing key or malformed
            // JSON all end in failed().
            String result = jsonObject.getJSONObject("Jaltelor").getString("EID");
            if (result.equals("0")) {
                mView.succeed();
            } else {
                mView.failed();
            }
        } catch (JSONException e) {
            // A parse error is logged and still reported, so each handled reply ends in exactly
            // one view callback.
            e.printStackTrace();
            mView.failed();
        }
    }
}
