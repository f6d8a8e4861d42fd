package com.jaltelor.imc.message.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaltelor.imc.R;
import com.jaltelor.imc.activity.ShootActivity;
import com.jaltelor.imc.activity.selectalbum.SelectPictureActivity;
import com.jaltelor.imc.message.MessageFlag;
import com.jaltelor.imc.message.activity.BaseMessageDetailActivity;
import com.jaltelor.imc.message.model.MessageBean;
import com.jaltelor.imc.publicfile.SelectFileActivity;
import com.jaltelor.imc.util.dialog.MessageSendFileDialogFragment;
import com.jaltelor.imc.util.dialog.ProgressBarDialogFragment;
import com.jaltelor.imc.util.utils.IntentUtil;
import com.jaltelor.imc.util.utils.LogUtils;
import com.jaltelor.imc.util.utils.MyConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class SelSendContView {
	/**
	 * Holds the list returned by the most recent picture-picker result; it is replaced on each
	 * result.
	 */
	private ArrayList<String> selectedPicture;
	/**
	 * Each code is used both for the permission request and for the activity launch, so one value
	 * routes both callbacks. They must also differ from the BaseMessageDetailActivity codes,
	 * because duplicate case labels in onActivityResult would not compile.
	 */
	private static final int REQUEST_CODE_CAMERA = 0x00;
	private static final int REQUEST_CODE_PICTURE = 0x01;
	private static final int REQUEST_CODE_FOLDER = 0x02;
	private static final int REQUEST_CODE_VIDEO = 0x03;

	private View mView;

	private Activity mActivity;
	private ViewGroup mContainer;
	private MessagePresenter mMessagePresenter;

	/**
	 * The view is inflated during construction, so getSelSendContView can be called right away.
	 */
	public SelSendContView(Activity activity, ViewGroup container,
			MessagePresenter messagePresenter) {
		super();
		this.mActivity = activity;
		this.mContainer = container;
		this.mMessagePresenter = messagePresenter;
		initView();
	}
	
	private ProgressBarDialogFragment mProgressBarDialogFragment;

	private void initView() {
		// attachToRoot is false, so the container only supplies layout params and the caller must
		// add the returned view itself.
		mView = LayoutInflater.from(mActivity).inflate(
				R.layout.message_select_view, mContainer, false);

		Button mTakePictureBtn = (Button) mView
				.findViewById(R.id.btn_take_picture);
		mTakePictureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkTakePicPermission();
			}
		});

		Button mPictureBtn = (Button) mView.findViewById(R.id.btn_picture);
		mPictureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only storage access is needed here, and it is requested under
				// REQUEST_CODE_PICTURE so a grant reopens the picker.
				if (!MyConfig
						.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					ActivityCompat
							.requestPermissions(
									mActivity,
									new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
									REQUEST_CODE_PICTURE);
				} else {
					getPicture();
				}
			}
		});

		Button mFileBtn = (Button) mView.findViewById(R.id.btn_file);
		mFileBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MyConfig
						.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					ActivityCompat
							.requestPermissions(
									mActivity,
									new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
									REQUEST_CODE_FOLDER);
				} else {
					getFile();
				}
			}
		});

		Button mVideoButton = (Button) mView.findViewById(R.id.btn_video);
		mVideoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkVideoPermission();
			}
		});
	}

	public View getSelSendContView() {
		return mView;
	}

	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Any non-zero result is treated as a denial: a toast is shown and no request code is
		// acted on.
		if (MyConfig.isAllPermit(permissions, grantResults) != 0) {
			MyConfig.makeToast("没有打开文件权限");
			return;
		}

		switch (requestCode) {
		// The camera and video cases re-enter their check methods instead of launching directly.
		// Those flows ask for one permission at a time, so each grant leads to a request for the
		// next missing one until all are held.
		case REQUEST_CODE_CAMERA:
			checkTakePicPermission();
			break;
		case REQUEST_CODE_PICTURE:
			getPicture();
			break;
		case REQUEST_CODE_FOLDER:
			getFile();
			break;
		case REQUEST_CODE_VIDEO:
			checkVideoPermission();
			break;
		// Only shows a toast and then falls into default; nothing is relaunched.
		case REQUEST_RADIO:
			MyConfig.makeToast("请重新录音");
		default:
			break;
		}
	}

	/**
	 * Set by takePicture before the camera starts. The camera result reads this field, not the
	 * returned Intent.
	 */
	private String mFilePath;
	private static final int REQUEST_RADIO = 0x04;

	public void onActivityResult(int requestCode, int resultCode, Intent data,
			MessageSendFileDialogFragment messageSendFileDialogFragment) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				mMessagePresenter.sendCompressPicMsg("file://" + mFilePath, MessageFlag.MESSAGE_PICTURE);
				break;
			case REQUEST_CODE_PICTURE:
				// Every selected path is sent as its own compressed picture message, in list
				// order.
				selectedPicture = (ArrayList<String>) data
						.getSerializableExtra("intent_selected_picture");
				LogUtils.e("相册返回--------------onActivityResult");
				for (String path : selectedPicture) {
					mMessagePresenter.sendCompressPicMsg("file://" + path, MessageFlag.MESSAGE_PICTURE);
				}
				break;
			case REQUEST_CODE_FOLDER:
				ArrayList<String> selectedFilePath = data.getStringArrayListExtra("url");
				for (int i = 0; i < selectedFilePath.size(); i++) {
					String path = selectedFilePath.get(i);
					// Integer division to whole MiB truncates. For example, 20,971,519 bytes gives
					// 20479 KiB and then 19, so it is accepted. 20,971,520 bytes gives 20480 and
					// then 20, so it is rejected.
					long fileSize = new File(path).length() / 1024 / 1024;
					if (fileSize < 20) {
						String fileName = MyConfig.getFileName(path);
						String fileType = MyConfig.getFileExtension(fileName);
						// A type containing "image" is sent as a compressed picture. A null or any
						// other type is sent as a plain file message.
						if (fileType != null && fileType.contains("image")) {
							mMessagePresenter.sendCompressPicMsg("file://"
									+ path, MessageFlag.MESSAGE_PICTURE);
						} else {
							mMessagePresenter.sendFileMsg("file://" + path, MessageFlag.MESSAGE_FILE);
						}
					} else {
						// An oversize file is skipped with a toast, and the loop goes on with the
						// remaining paths.
						MyConfig.makeToast("文件太大...");
					}
				}
				break;
			case REQUEST_CODE_VIDEO:
				String videoPath = data.getStringExtra("url");
				mMessagePresenter.sendFileMsg("file://" + videoPath, MessageFlag.MESSAGE_VIDEO);
				break;
			case REQUEST_RADIO:
				break;
			case BaseMessageDetailActivity.REQUEST_CODE_SHARE:
				MyConfig.makeToast("分享反回！！！");
				break;
			case BaseMessageDetailActivity.ADD_SINGLE_CODE:
				// The picker returns the target's "id" and "name" in a serializable map. The
				// message to forward travels back in the "extra" bundle under "bean".
				Map<String, Object> map = (Map<String, Object>) data.getSerializableExtra("map");
				Bundle extra = data.getBundleExtra("extra");
				MessageBean bean = (MessageBean) extra.getSerializable("bean");
				
				LogUtils.e("转发-----------选人返回："+map.get("id"));
				// isCurOther is true only when the target id equals the bean's current otherId. It
				// must be computed before setOtherId overwrites that id.
				boolean isCurOther = false;
				if(bean.getOtherId() == ((Integer)map.get("id")).intValue()){
					isCurOther = true;
				}else{
					isCurOther = false;
				}
				// The bean is retargeted in place before it is relayed.
				bean.setOtherId((Integer)map.get("id"));
				bean.setOtherName((String)map.get("name"));
				mMessagePresenter.relayMessage(bean, isCurOther);
				break;
			}
		}
	}

	private void getPicture() {
		Intent intent = new Intent(mActivity, SelectPictureActivity.class);
		mActivity.startActivityForResult(intent, REQUEST_CODE_PICTURE);
	}

	private void takePicture() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			MyConfig.makeToast("内存不可用");
			return;
		}
		// The path is chosen and stored before launch so the camera result can locate the photo.
		mFilePath = IntentUtil.getPicName();
		Intent intent = IntentUtil.takePicIntent(MyConfig.uriFromFile(
				new File(mFilePath), mActivity));
		mActivity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	private void getFile() {
		Intent intent = new Intent(mActivity, SelectFileActivity.class);
		intent.putExtra("is_single_selection", true);
		mActivity.startActivityForResult(intent, REQUEST_CODE_FOLDER);
	}

	private void takeVideo() {
		Intent intent = new Intent(mActivity, ShootActivity.class);
		intent.putExtra("features", 1);
		mActivity.startActivityForResult(intent, REQUEST_CODE_VIDEO);
	}

	/**
	 * Order is storage, then camera, each requested alone under REQUEST_CODE_CAMERA. The result
	 * callback calls back here to continue the chain.
	 */
	private void checkTakePicPermission() {
		if (!MyConfig
				.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			ActivityCompat.requestPermissions(mActivity,
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
					REQUEST_CODE_CAMERA);
		} else {
			if (!MyConfig.checkPermission(Manifest.permission.CAMERA)) {
				ActivityCompat.requestPermissions(mActivity,
						new String[] { Manifest.permission.CAMERA },
						REQUEST_CODE_CAMERA);
			} else {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					MyConfig.makeToast("内存不可用");
					return;
				}
				takePicture();
			}
		}
	}

	private void checkVideoPermission() {
		// Below API 23, permissions are granted at install time, so recording starts without
		// runtime checks or the storage-state check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!MyConfig
					.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
				ActivityCompat
						.requestPermissions(
								mActivity,
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
								REQUEST_CODE_VIDEO);
			} else {
				if (!MyConfig.checkPermission(Manifest.permission.CAMERA)) {
					ActivityCompat.requestPermissions(mActivity,
							new String[] { Manifest.permission.CAMERA },
							REQUEST_CODE_VIDEO);
				} else {
					// Third step of the chain: with storage and camera held, the microphone is
					// still required before recording.
					if (!MyConfig
							.checkPermission(Manifest.permission.RECORD_AUDIO)) {
						ActivityCompat.requestPermissions(mActivity,
								new String[] { Manifest.permission.RECORD_AUDIO },
								REQUEST_CODE_VIDEO);
					} else {
							if (!Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								MyConfig.makeToast("内存不可用");
								return;
							}
							takeVideo();
						
					}
				}
			}
		} else {
			takeVideo();
		}

	}

}
