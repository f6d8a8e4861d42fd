/*
 * Sends one message to several recipients at once, passing the recipient IDs and names given at
 * construction with every request. Text goes through the Rx message service, and EID 0 in the
 * reply counts as success. Images and files are Base64-encoded and packed by getFileUrl into a
 * form-encoded body. That body is posted with upload progress forwarded to the view. sendRadioMsg
 * stores a duration in time, which sendFileMsg then appends to the file name.
 */
package com.jaltelor.imc.message.presenter;

import android.net.Uri;

import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.message.view.MasMsgView;
import com.jaltelor.imc.util.rxJava.HttpMethods;
import com.jaltelor.imc.util.rxJava.MySubscriber;
import com.jaltelor.imc.util.utils.FileHandle;
import com.jaltelor.imc.util.utils.MyConfig;
import com.jaltelor.imc.util.utils.http.AsyncProgressHttpPost;
import com.jaltelor.imc.util.utils.picture.BitmapHelper;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MasMsgPresenterImpl implements MessagePresenter {
	private String mReceiveIds;
	private String mReceiveNames;
	private MasMsgView mMasMsgView;
	/**
	 * Holds 0 until sendRadioMsg sets it, then keeps the last value; sendFileMsg reads it on every
	 * call.
	 */
	private int time;
	private HttpMethods mHttpMethods;

	public MasMsgPresenterImpl(String receiveIds, String receiveNames,
			MasMsgView masMsgView) {
		mReceiveIds = receiveIds;
		mReceiveNames = receiveNames;
		mMasMsgView = masMsgView;
		mHttpMethods = HttpMethods.getInstance();
		time = 0;
	}

	@Override
	public void sendTextMsg(String content) {
		MySubscriber subscriber = new MySubscriber() {
			@Override
			protected void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response)
							.getJSONObject("Jaltelor");
					int code = jsonObject.getInt("EID");
					// EID is read as an int under the Jaltelor object. Any nonzero code is passed
					// to sendFail together with the server's ErrorMessage.
					if (code == 0) {
						mMasMsgView.sendSucceed();
					} else {
						mMasMsgView.sendFail(code,
								jsonObject.getString("ErrorMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		Observable<ResponseBody> observable = mHttpMethods.getMessageService()
				.sendMasTextMessage(MyConfig.USER_ID, MyConfig.SESSION_ID,
						MyConfig.USER_NAME, mReceiveIds, mReceiveNames,
						content, MyConfig.UNIT_ID);
		mHttpMethods.doSubscribe(observable, subscriber);
	}

	@Override
	public void sendCompressPicMsg(String filePath, int msgType) {
		String imageData2Base64 = BitmapHelper
				.compressImageToBase64Data(filePath.replace("file://", ""));
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		String param = getFileUrl(fileName, imageData2Base64, msgType);
		String url = MyConfig.BASE_URL
				+ "/BasePlate/Interface/IInterfaceJson.asmx/Message_SendBatchFile";
		AsyncProgressHttpPost post = new AsyncProgressHttpPost(url, param);
		post.setOnSendProgressUpDate(new AsyncProgressHttpPost.OnSendProgressUpdate() {
			@Override
			public void onSendProgressUpdate(int percent) {
				mMasMsgView.sendPercent(percent);
			}
		});
		post.setOnPostFinish(new AsyncProgressHttpPost.OnPostFinish() {
			@Override
			public void onPostFinish(String response) throws JSONException {
				mMasMsgView.sendSucceed();
			}
		});
		post.execute();
	}

	@Override
	public boolean deleteMsg(MessageBean messageBean) {
		return false;
	}

	@Override
	public void relayMessage(MessageBean messageBean, boolean isCurOther) {

	}

	@Override
	public void unRegisterObserver() {
	}

	@Override
	public void sendFileMsg(final String filePath, final int msgType) {
		final FileHandle fileHandle = new FileHandle(filePath.replace(
				"file://", ""));
		fileHandle
				.setOnAnalyzeCompleteListener(new FileHandle.OnAnalyzeCompleteListener() {
					@Override
					public void onAnalyzeComplete(String base64Data) {
						// The name is sent as "name|time". For example, "rec.amr" with time 12
						// becomes "rec.amr|12", and plain files get "|0" until a radio message has
						// set time.
						String fileName = fileHandle.getFileName() + "|"
								+ time;
						// The upload is built only inside this callback, once FileHandle has
						// produced the Base64 data.
						String param = getFileUrl(fileName, base64Data, msgType);
						String url = MyConfig.BASE_URL
								+ "/BasePlate/Interface/IInterfaceJson.asmx/Message_SendBatchFile";
						AsyncProgressHttpPost post = new AsyncProgressHttpPost(
								url, param);
						post.setOnSendProgressUpDate(new AsyncProgressHttpPost.OnSendProgressUpdate() {
							@Override
							public void onSendProgressUpdate(int percent) {
								mMasMsgView.sendPercent(percent);
							}
						});
						post.setOnPostFinish(new AsyncProgressHttpPost.OnPostFinish() {
							@Override
							public void onPostFinish(String response)
									throws JSONException {
								mMasMsgView.sendSucceed();
							}
						});
						post.execute();
					}
				});
	}

	/**
	 * Builds an application/x-www-form-urlencoded body. Uri.Builder percent-encodes each value, so
	 * Base64 characters such as '+' and '/' survive the POST.
	 */
	public String getFileUrl(String fileName, String base64Data, int msgType) {
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.appendQueryParameter("User_ID", MyConfig.USER_ID);
		uriBuilder.appendQueryParameter("SessionID", MyConfig.SESSION_ID);
		uriBuilder.appendQueryParameter("UserName", MyConfig.USER_NAME);
		uriBuilder.appendQueryParameter("ReceiveUserIDs", mReceiveIds);
		uriBuilder.appendQueryParameter("ReceiveUserNames", mReceiveNames);
		uriBuilder.appendQueryParameter("MsgType", msgType + "");
		uriBuilder.appendQueryParameter("FileName", fileName);
		uriBuilder.appendQueryParameter("Base64Data", base64Data);
		uriBuilder.appendQueryParameter("Unit_ID", MyConfig.UNIT_ID);
		String param = uriBuilder.toString();
		// drop the leading '?' of the query string
		return param.substring(1);
	}

	@Override
	public void sendRadioMsg(final String filePath, final int msgType,
			final int time) {
		// time must be stored before sendFileMsg runs, because the analysis callback reads the
		// field, not this parameter.
		this.time = time;
		sendFileMsg(filePath, msgType);
	}

}
