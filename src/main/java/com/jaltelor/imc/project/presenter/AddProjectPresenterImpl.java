/*
 * Creates a project from a ProjectBean: the request goes through HttpMethods, a reply is judged by
 * the inherited handleResponse, and a transport error reports failed() to the view.
 */
package com.jaltelor.imc.project.presenter;

import com.jaltelor.imc.project.model.ProjectBean;
import com.jaltelor.imc.project.view.AddProjectView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class AddProjectPresenterImpl extends BaseAddProjectPresenterImpl {

    public AddProjectPresenterImpl(AddProjectView view) {
        super(view);
    }

    @Override
    public void sendRequest(ProjectBean data) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mView.failed();
            }

            @Override
            protected void onResponse(String response) {
                handleResponse(response);
            }
        };
        // Sends the user name, session and user ID from MyConfig, then the bean's fields; Case_ID
        // is not sent, and the int fields go as strings.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .addProject(MyConfig.USER_NAME, MyConfig.SESSION_ID, MyConfig.USER_ID, data.getCaseName(), data.getIsOrg() + "", data.getLevel() + "",
                        data.getContent(), data.getInvolveIDs());
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

}
