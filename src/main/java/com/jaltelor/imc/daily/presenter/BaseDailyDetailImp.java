/*
 * Base for detail presenters: the constructor keeps the view and takes the shared HttpMethods
 * instance, which subclasses use for their requests.
 */
package com.jaltelor.imc.daily.presenter;

import com.jaltelor.imc.daily.view.BaseLaterDetailView;
import com.jaltelor.imc.util.rxJava.HttpMethods;

public abstract class BaseDailyDetailImp implements BaseLaterDetailPresenter {

    protected BaseLaterDetailView mView;
    protected HttpMethods mHttpMethods;

    public BaseDailyDetailImp(BaseLaterDetailView view) {
        this.mView = view;
        mHttpMethods = HttpMethods.getInstance();
    }
}
