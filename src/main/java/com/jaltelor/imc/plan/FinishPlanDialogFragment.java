/*
 * Shows a dialog where the user types a note and confirms finishing a plan, then posts that note
 * with the plan id and a sender/receiver flag taken from the fragment arguments. The confirm
 * button calls sendFinishRequest, whose subscriber passes the reply body to handleFinishRequest.
 * Network errors show a toast, run the cancel listener and close the dialog. An "EID" of "0" fires
 * the ClickSure callback, so setClickSureListener must be called before a success reply arrives;
 * every other reply shows a toast and runs the cancel listener.
 */
package com.jaltelor.imc.plan;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.interfaces.ClickSure;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

/**
 * @Description 完成计划的时候输入备注的提示框
 */
public class FinishPlanDialogFragment extends BaseDialogFragment {
	private EditText mEditText;
	private TextView mSureTv;
	private int mPlanId;
	private boolean mIsSenderOrReceiver;
	private HttpMethods mHttpMethods;
	private ClickSure mClickSure;
	
	@Override
	protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_notice_plan, container, false);
	}

	@Override
	protected void initFindView(View view) {
		mEditText = (EditText) view.findViewById(R.id.edt);
		mSureTv = (TextView) view.findViewById(R.id.tv_sure);
	}

	@Override
	protected void initData() {
		mEditText.setHint("备注");
		mSureTv.setText("完成");
		mSureTv.setBackground(getResources().getDrawable(R.drawable.corner_plan_pass_8dp));
		// Arguments holding "id" and "isSenderOrReceiver" must be set before the dialog is shown,
		// because getArguments() is used directly.
		mPlanId = getArguments().getInt("id");
		mIsSenderOrReceiver = getArguments().getBoolean("isSenderOrReceiver");
		mHttpMethods = HttpMethods.getInstance();
	}

	@Override
	protected void initEvent() {
		mSureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFinishRequest(mIsSenderOrReceiver);
			}
		});
	}
	
	@Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtils.e("/*/*/*/*/*/*/*/*/*/*/mOnCancelListener");
        if (mOnCancelListener != null) {
        	mOnCancelListener.cancel();
        }
    }

	/**
	 * 完成事务的请求
	 */
	public void sendFinishRequest(boolean isSenderOrReceiver) {
		MySubscriber subscriber = new MySubscriber() {
			
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				MyConfig.makeToast(getResources().getString(R.string.connect_error));
				if (mOnCancelListener != null) {
					mOnCancelListener.cancel();
				}
				dismiss();
			}
			
			@Override
			protected void onResponse(String response) {
				handleFinishRequest(response);
			}
		};
		// The note is read when the button is clicked, so an empty field sends an empty string.
		Observable<ResponseBody> observable = mHttpMethods.getPlanService().finishPlan2(MyConfig.SESSION_ID, MyConfig.USER_ID, mPlanId, isSenderOrReceiver, mEditText.getText().toString());
		mHttpMethods.doSubscribe(observable, subscriber);
	}
	
	/**
	 * 处理完成事务的请求的结果
	 */
	public void handleFinishRequest(String response) {
		try {
			// The reply is expected as {"Jaltelor": {"EID": ..., "ErrorMessage": ...}}, and a
			// missing wrapper or EID goes to the JSONException branch.
			JSONObject jsonObject = new JSONObject(response).getJSONObject("Jaltelor");
			String string = jsonObject.getString("EID");
			if (string.equals("0")) {
				mClickSure.clickSure();
				dismiss();
				// Returning here skips the explicit cancel call below, which the failure paths
				// still make.
				return;
			} else {
				if (jsonObject.has("ErrorMessage")) {
					MyConfig.makeToast(jsonObject.getString("ErrorMessage"));
				} else {
					MyConfig.makeToast("完成失败");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MyConfig.makeToast(getResources().getString(R.string.json_error));
		}
		if (mOnCancelListener != null) {
			mOnCancelListener.cancel();
		}
		dismiss();
	}
	
	public void setClickSureListener(ClickSure clickSure) {
		mClickSure = clickSure;
	}
}
