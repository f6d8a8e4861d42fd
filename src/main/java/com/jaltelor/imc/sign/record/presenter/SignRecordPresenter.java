package com.jaltelor.imc.sign.record.presenter;

public interface SignRecordPresenter {
	/**
	 * Loads the week's sign records from startTime to endTime.
	 */
	void getWeekSignRecord(String startTime, String endTime);
}
