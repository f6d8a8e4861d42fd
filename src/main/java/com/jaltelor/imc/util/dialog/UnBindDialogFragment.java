/*
 * Confirms and performs unbinding of the current device. The confirm button closes the dialog and
 * sends an unbind request built from the static session values in MyConfig. The JSON reply is
 * parsed, and when its IsError field is "0", the bind info in MyConfig and the "unifyId" and
 * "checkStr" entries of the "login" preferences are cleared and the registered listener is told.
 * Any other IsError value, or a reply that fails to parse, only shows a toast. Cancel just closes
 * the dialog.
 */
package com.jaltelor.imc.util.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.application.AppContext;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class UnBindDialogFragment extends BaseDialogFragment {
    private TextView mCancelTv, mSureTv;
    /**
     * Assigned in initData and used by the confirm handler, so initData must run before any click.
     */
    private HttpMethods httpMethods;

    private OnUnBindDeviceListener mOnUnBindDeviceListener;

    public void setmOnUnBindDeviceListener(OnUnBindDeviceListener mOnUnBindDeviceListener) {
        this.mOnUnBindDeviceListener = mOnUnBindDeviceListener;
    }

    public UnBindDialogFragment() {
        super();
    }

    @Override
    protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_unbind, container);
    }

    @Override
    protected void initFindView(View view) {
        mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        mSureTv = (TextView) view.findViewById(R.id.tv_sure);
    }

    @Override
    protected void initData() {
        super.initData();
        // The shared HttpMethods instance supplies the service and the subscription handling.
        httpMethods = HttpMethods.getInstance();
    }

    @Override
    protected void initEvent() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request goes out, so the outcome is reported only
                // by toast.
                dismiss();
                MySubscriber mySubscriber = new MySubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors go only to the base subscriber's handling; nothing extra is shown
                        // here.
                        super.onError(e);
                    }

                    @Override
                    protected void onResponse(String str) {
                        handleUnBindDeviceResponse(str);
                    }
                };
                // Integer.parseInt throws NumberFormatException on the click if MyConfig.UNIT_ID
                // is not a decimal integer, before any request is made.
                Observable<ResponseBody> unBind =
                        httpMethods.getHomePageService().unBind(1,
                                Integer.parseInt(MyConfig.UNIT_ID),
                                MyConfig.USER_ID, MyConfig.CLIENT_CODE,
                                MyConfig.UNIFY_ID, MyConfig.CHECK_STR);
                httpMethods.doSubscribe(unBind, mySubscriber);
            }
        });
    }

    private void handleUnBindDeviceResponse(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            // Only the string "0" counts as success. If "Jaltelor" or "IsError" is missing, the
            // JSONException path shows a request-error toast.
            if (jaltelor.getString("IsError").equals("0")) {
                MyConfig.makeToast("解绑成功!");
                notifyUserData();
            } else {
                MyConfig.makeToast("解绑失败!");
            }
        } catch (JSONException e) {
            MyConfig.makeToast("请求错误!");
        }
    }


    private void notifyUserData() {
        try {
            // The in-memory state is cleared first, then the persisted credentials, so later reads
            // from either source see the device as unbound.
            MyConfig.setBindInfo("", "");
            MyConfig.BIND_LOGIN = false;
            SharedPreferences sp = AppContext.getInstance()
                    .getSharedPreferences("login", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();

            edit.remove("unifyId");
            edit.remove("checkStr");
            // commit writes synchronously and returns whether the write succeeded; that result is
            // not checked here.
            edit.commit();
            dismiss();
            // Reached only after a successful unbind. Any exception in this block, including one
            // raised while calling the listener, becomes a toast showing the exception text.
            mOnUnBindDeviceListener.unBindDevice();
        } catch (Exception e) {
            MyConfig.makeToast("" + e.toString());
        }
    }

    public interface OnUnBindDeviceListener {
        void unBindDevice();
    }
}
