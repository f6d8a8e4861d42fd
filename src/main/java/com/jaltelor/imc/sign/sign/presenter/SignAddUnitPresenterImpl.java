/*
 * Sends new-unit and new-contact requests for the sign module and reports results to a
 * SignAddUnitView. Each call builds a MySubscriber that reads the Jaltelor object of the reply,
 * where EID 0 means success. It then hands the observable from the sign service to
 * HttpMethods.doSubscribe. The date sent with both requests is formatted once, when the presenter
 * is built.
 */
package com.jaltelor.imc.sign.sign.presenter;

import com.jaltelor.imc.sign.sign.model.AddSignRecordContactBean;
import com.jaltelor.imc.sign.sign.model.AddUnitBean;
import com.jaltelor.imc.sign.sign.view.SignAddUnitView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SignAddUnitPresenterImpl implements SignAddUnitPresenter {
    private SignAddUnitView mView;
    private SimpleDateFormat mDateFormat;
    /**
     * Fixed at construction, so every request from this instance carries that same date.
     */
    private final String chooseDate;
    private HttpMethods mHttpMethods;

    public SignAddUnitPresenterImpl(SignAddUnitView view) {
        Calendar calendar = Calendar.getInstance();
        mView = view;
        mDateFormat = MyDateFormat.getDateFormat();
        chooseDate = mDateFormat.format(calendar.getTime());
        mHttpMethods = HttpMethods.getInstance();
    }

    @Override
    public void addUnit(AddUnitBean addUnitBean) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject eid = new JSONObject(response).getJSONObject("Jaltelor");
                    // On success the view gets the new ID as text; otherwise it gets the server's
                    // ErrorMessage. A reply without the expected keys lands in the catch and is
                    // reported as a failure with a fixed message.
                    if (eid.getInt("EID") == 0) {
                        mView.addSuccess(eid.getInt("EID") == 0, String.valueOf(eid.getInt("ID")));
                    } else {
                        mView.addSuccess(eid.getInt("EID") == 0, eid.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    mView.addSuccess(false, "数据异常！");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stream errors also end in a failed addSuccess carrying the throwable's text,
                // after the base class has handled them.
                super.onError(e);
                mView.addSuccess(false, "" + e.toString());
            }
        };

        String mPerson = addUnitBean.getPerson();
        String mPersonPhone = addUnitBean.getPersonPhone();
        String mRemark = addUnitBean.getRemark();
        String mUnitName = addUnitBean.getUnitName();
        String mUnitAddress = addUnitBean.getUnitAddress();

        // The session and user fields are read from MyConfig at the moment of the call.
        Observable<ResponseBody> responseBodyObservable = mHttpMethods.getSignService()
                .addSignUnit2(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, mUnitName, mUnitAddress,
                        mPerson, mPersonPhone, mRemark, chooseDate);
        mHttpMethods.doSubscribe(responseBodyObservable, mySubscriber);
    }

    @Override
    public void addSignRecordContact(final AddUnitBean addUnitBean) {
        // Copies the form fields into a request bean whose getters then feed the service call
        // below, together with the fixed chooseDate.
        AddSignRecordContactBean info = new AddSignRecordContactBean();
        info.setPhone(addUnitBean.getPersonPhone() + "");
        info.setContacts(addUnitBean.getPerson());
        info.setOutUnitId(addUnitBean.getOutUnitId());
        info.setRemark(addUnitBean.getRemark());
        info.setChooseDate(chooseDate);
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject eid = new JSONObject(response).getJSONObject("Jaltelor");
                    // Only EID 0 reaches the view, with the new contact ID; a non-zero EID or a
                    // malformed reply produces no callback.
                    if (eid.getInt("EID") == 0) {
                        int id = eid.getInt("ID");
                        mView.addContactSuccess(true, id);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A stream error is reported as a failure with ID 0.
                mView.addContactSuccess(false, 0);
            }
        };
        Observable<ResponseBody> signUnitContact = mHttpMethods.getSignService()
                .addOutSignContact(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, info.getOutUnitId(),
                        info.getContacts(), info.getPhone(), info.getRemark(), info.getChooseDate());
        mHttpMethods.doSubscribe(signUnitContact, mySubscriber);
    }

    @Override
    public void getUnitDetail(AddUnitBean addUnitBean) {

    }
}
