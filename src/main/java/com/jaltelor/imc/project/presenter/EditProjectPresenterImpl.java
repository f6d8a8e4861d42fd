/*
 * Saves changes to an existing project from a ProjectBean; replies are judged by the inherited
 * handleResponse, and a transport error reports failed() to the view.
 */
package com.jaltelor.imc.project.presenter;

import com.jaltelor.imc.project.model.ProjectBean;
import com.jaltelor.imc.project.view.AddProjectView;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import rx.Observable;

public class EditProjectPresenterImpl extends BaseAddProjectPresenterImpl {

    public EditProjectPresenterImpl(AddProjectView view) {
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
        // Unlike the add request, the first argument is the bean's Case_ID in place of the user
        // name, so Case_ID must be set; IsOrg and Level go as strings.
        Observable<ResponseBody> observable = mHttpMethods.getMoreService()
                .editProject(data.getCase_ID(), MyConfig.SESSION_ID, MyConfig.USER_ID, data.getCaseName(), data.getIsOrg() + "", data.getLevel() + "",
                        data.getContent(), data.getInvolveIDs());
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }

}
