/*
 * Handles the edit form for an existing sign unit and reports to a SignAddUnitView. getUnitDetail
 * starts a two-step chain: it fetches the unit's stored detail and merges the form's name and
 * address into it. Only then does it send the edit request, so the unchanged contact, phone,
 * remark and id come from the server copy. addUnit and addSignRecordContact both post a contact
 * record to the same addOutSignContact endpoint and differ only in how they report results. The
 * request date is fixed when the presenter is built.
 */
package com.jaltelor.imc.sign.sign.presenter;

import com.jaltelor.imc.sign.sign.model.AddSignRecordContactBean;
import com.jaltelor.imc.sign.sign.model.AddUnitBean;
import com.jaltelor.imc.sign.sign.model.UnitBean;
import com.jaltelor.imc.sign.sign.view.SignAddUnitView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.MyDateFormat;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SignEditUnitPresenterImpl implements SignAddUnitPresenter {
    private SignAddUnitView mView;
    private HttpMethods mHttpMethods;
    private SimpleDateFormat mDateFormat;
    private final String chooseDate;

    public SignEditUnitPresenterImpl(SignAddUnitView view, UnitBean unitBean) {
        Calendar calendar = Calendar.getInstance();
        mView = view;
        mHttpMethods = HttpMethods.getInstance();
        mDateFormat = MyDateFormat.getDateFormat();
        chooseDate = mDateFormat.format(calendar.getTime());
    }

    @Override
    public void addUnit(AddUnitBean addUnitBean) {
        String mUnitAddress = addUnitBean.getUnitAddress();
        String mPerson = addUnitBean.getPerson();
        String mPersonPhone = addUnitBean.getPersonPhone();
        String mRemark = addUnitBean.getRemark();

        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject R = new JSONObject(response).getJSONObject("Jaltelor");
                    int EID = R.getInt("EID");
                    int ID = R.getInt("ID");
                    // The view gets EID == 0 as the success flag and the ID as text in both cases.
                    // If either key is missing, getInt throws and no callback is made.
                    mView.addSuccess(EID == 0, String.valueOf(ID));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the base class handles stream errors here; mView gets no callback.
                super.onError(e);
            }
        };

        Observable<ResponseBody> responseBodyObservable = mHttpMethods.getSignService()
                .addOutSignContact(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME,
                        addUnitBean.getOutUnitId(), mPerson, mPersonPhone, mRemark, chooseDate);
        mHttpMethods.doSubscribe(responseBodyObservable, mySubscriber);
    }

    @Override
    public void addSignRecordContact(AddUnitBean addUnitBean) {
        AddSignRecordContactBean info = new AddSignRecordContactBean();
        // Makes the same request as addUnit, but failures surface as toasts rather than view
        // callbacks.
        info.setPhone(addUnitBean.getPersonPhone() + "");
        info.setContacts(addUnitBean.getPerson());
        info.setOutUnitId(addUnitBean.getOutUnitId());
        info.setRemark(addUnitBean.getRemark());
        info.setChooseDate(chooseDate);
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject R = new JSONObject(response).getJSONObject("Jaltelor");
                    // A non-zero EID is passed over without any callback; only success reaches
                    // addContactSuccess, with the new contact ID.
                    if (R.getInt("EID") == 0) {
                        int ID = R.getInt("ID");
                        mView.addContactSuccess(true, ID);
                    }
                } catch (JSONException e) {
                    MyConfig.makeToast(e.toString() + "");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Unlike the other subscribers in this class, this one does not call super.onError
                // before showing its toast.
                MyConfig.makeToast("添加失败！");
            }
        };
        Observable<ResponseBody> signUnitContact = mHttpMethods.getSignService()
                .addOutSignContact(MyConfig.SESSION_ID, MyConfig.USER_ID, MyConfig.USER_NAME, info.getOutUnitId(),
                        info.getContacts(), info.getPhone(), info.getRemark(), info.getChooseDate());
        mHttpMethods.doSubscribe(signUnitContact, mySubscriber);
    }

    @Override
    public void getUnitDetail(final AddUnitBean addUnitBean) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                // The bean is captured so that the form's name and address can override the
                // fetched detail.
                handleUnitDetailResponse(response, addUnitBean);
            }
        };
        Observable<ResponseBody> outUnitDetail = mHttpMethods.getSignService()
                .getOutUnitDetail(MyConfig.SESSION_ID, MyConfig.USER_ID, addUnitBean.getOutUnitId());
        mHttpMethods.doSubscribe(outUnitDetail, mySubscriber);
    }

    /**
     * Parses the R field of the Jaltelor object into a UnitBean with Gson, swaps in the edited
     * name and address, and passes the bean on. A JSON error stops the chain with only a stack
     * trace, so editUnit is not called.
     */
    private void handleUnitDetailResponse(String response, AddUnitBean addUnitBean) {
        Gson gson = new Gson();
        try {
            JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
            UnitBean unitBean = gson.fromJson(jaltelor.getString("R"), UnitBean.class);
            unitBean.setOutUnitName(addUnitBean.getUnitName());
            unitBean.setAddress(addUnitBean.getUnitAddress());
            editUnit(unitBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the merged bean to editSignUnit; its outUnit id, contacts, phone and remark are the
     * values fetched in the first step.
     */
    private void editUnit(final UnitBean unitBean) {
        MySubscriber mySubscriber = new MySubscriber() {
            @Override
            protected void onResponse(String response) {
                try {
                    JSONObject jaltelor = new JSONObject(response).getJSONObject("Jaltelor");
                    int eid = jaltelor.getInt("EID");
                    // EID 0 reports success with a fixed message, and any other value passes on
                    // the server's ErrorMessage. A malformed reply reports a failure with a fixed
                    // message.
                    if (eid == 0) {
                        mView.editUnitSuccess(true, "编辑成功");
                    } else {
                        mView.editUnitSuccess(false, jaltelor.getString("ErrorMessage"));
                    }
                } catch (JSONException e) {
                    mView.editUnitSuccess(false, "数据异常");
                }
            }

            @Override
            public void onError(Throwable e) {
                // Stream errors only show a toast; the view's editUnitSuccess is not called on
                // this path.
                MyConfig.makeToast("编辑失败！");
            }
        };
        Observable<ResponseBody> observable = mHttpMethods.getSignService()
                .editSignUnit(MyConfig.SESSION_ID, MyConfig.USER_ID, unitBean.getOutUnit_ID(),
                        unitBean.getOutUnitName(), unitBean.getAddress(), unitBean.getContacts(), unitBean.getPhone(),
                        unitBean.getRemark());
        mHttpMethods.doSubscribe(observable, mySubscriber);
    }
}
