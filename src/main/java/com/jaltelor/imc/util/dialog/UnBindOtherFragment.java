/*
 * Confirms and requests unbinding of another device, named by a code given to the constructor. The
 * code travels in the fragment's arguments and is read back in initData, so it survives the
 * framework re-creating the fragment through the empty constructor. Confirm closes the dialog,
 * sends the request with session values from MyConfig, and parses the JSON reply. When IsError is
 * "0", a success toast appears and the optional listener receives true; any other value shows the
 * server's ErrorMsg. Network errors show a toast with the error message, while parse errors only
 * print a stack trace.
 */
package com.jaltelor.imc.util.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * Lint is told to accept the constructor that takes the device code. It keeps the code in the
 * arguments, so the framework can re-create the dialog through the no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class UnBindOtherFragment extends BaseDialogFragment {
    private TextView mCancelTv, mSureTv;
    /**
     * Filled from the arguments in initData, not in the constructor.
     */
    private String otherDeviceCode;

    private OnUnBindOtherDeviceListener mOnUnBindOtherDeviceListener;

    public void setmOnUnBindOtherDeviceListener(OnUnBindOtherDeviceListener mOnUnBindOtherDeviceListener) {
        this.mOnUnBindOtherDeviceListener = mOnUnBindOtherDeviceListener;
    }

    private HttpMethods httpMethods;

    /**
     * Used when the framework re-creates the dialog; arguments saved by the other constructor are
     * restored at that point.
     */
    public UnBindOtherFragment() {
    }

    @SuppressLint("ValidFragment")
    public UnBindOtherFragment(String otherDeviceCode) {
        super();
        Bundle args = new Bundle();
        args.putString("otherDeviceCode", otherDeviceCode);
        setArguments(args);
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
        // Requires arguments, so the dialog must be built through the code-taking constructor or
        // be given a bundle holding this key.
        otherDeviceCode = getArguments().getString("otherDeviceCode");
        httpMethods = HttpMethods.getInstance();
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                MySubscriber mySubscriber = new MySubscriber() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base handling, this shows a visible toast with the error
                        // message.
                        MyConfig.makeToast("请求失败：" + e.getMessage());
                    }

                    @Override
                    protected void onResponse(String str) {
                        handleUnBindOtherDeviceResponse(str);
                    }
                };
                // MyConfig.UNIFY_ID is parsed as an int here, so a non-numeric value throws on the
                // click before any request is sent.
                Observable<ResponseBody> unBindOtherDevice = httpMethods.getHomePageService().unBindOtherDevice(
                        1, MyConfig.CLIENT_CODE, Integer.parseInt(MyConfig.UNIFY_ID),
                        MyConfig.CHECK_STR, otherDeviceCode, "");
                httpMethods.doSubscribe(unBindOtherDevice, mySubscriber);
            }
        });
    }

    private void handleUnBindOtherDeviceResponse(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject jaltelor = jsonObject.getJSONObject("Jaltelor");
            String isError = jaltelor.getString("IsError");
            if (isError.equals("0")) {
                MyConfig.makeToast("解绑成功");
                // The listener only ever receives true; failures are reported by toast alone.
                if (mOnUnBindOtherDeviceListener != null)
                    mOnUnBindOtherDeviceListener.UnBindOtherDevice(true);
            } else {
                // A failed reply must carry ErrorMsg; if that field is missing, the JSONException
                // path only prints the trace and no toast appears.
                String errorMsg = jaltelor.getString("ErrorMsg");
                MyConfig.makeToast(errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface OnUnBindOtherDeviceListener {
        void UnBindOtherDevice(boolean unbind);
    }
}
