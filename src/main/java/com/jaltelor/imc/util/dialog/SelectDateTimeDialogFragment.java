/*
 * Shows a dialog with a DatePicker and a 24-hour TimePicker, initialised to today at 09:00.
 * Confirming formats the picked values into one date-time string through DataTransform, passes it
 * to the listener, and dismisses the dialog. Cancelling only dismisses.
 */
package com.jaltelor.imc.util.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jaltelor.imc.R;
import com.jaltelor.imc.util.base.BaseDialogFragment;
import com.jaltelor.imc.util.utils.DataTransform;

import java.util.Calendar;

public class SelectDateTimeDialogFragment extends BaseDialogFragment {
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	private TextView mCancelTv, mSureTv;
	private OnSureListener mSureListener;

	@Override
	protected View getDialogView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.dialog_select_date_time, container, false);
	}

	@Override
	protected void initFindView(View view) {
		mSureTv = (TextView) view.findViewById(R.id.tv_sure);
		mCancelTv = (TextView) view.findViewById(R.id.tv_cancel);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		mTimePicker = (TimePicker) view.findViewById(R.id.timepicker);
		mTimePicker.setIs24HourView(true);

	}

	@Override
	protected void initData() {
		Calendar c = Calendar.getInstance();
		// No date-change listener is attached. The picked values are read only when the user
		// confirms.
		mDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		mTimePicker.setCurrentHour(9);
		mTimePicker.setCurrentMinute(0);
	}

	@Override
	protected void initEvent() {
		mSureTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so setOnSureListener must be called before the
				// user can confirm.
				mSureListener.onSureListener(getDateTime());
				dismiss();
			}
		});
		mCancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	public void setOnSureListener(OnSureListener sureListener) {
		mSureListener = sureListener;
	}

	private String getDateTime() {
		// DatePicker months are zero-based, hence the +1. The parts are unpadded, so the ninth
		// month's fifth day yields "-9-5" before DataTransform.transform formats it.
		String date = mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-" + mDatePicker.getDayOfMonth();
		// The hour and minute are concatenated unpadded, so 9:05 gives "9:5" before transformTime.
		String time = mTimePicker.getCurrentHour() + ":" + mTimePicker.getCurrentMinute();
		date = DataTransform.transform(date) + " " + DataTransform.transformTime(time);
		return date;
	}

	public interface OnSureListener {
		void onSureListener(String dateTime);
	}
}
