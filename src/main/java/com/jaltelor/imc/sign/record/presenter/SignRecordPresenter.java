package com.jaltelor.imc.sign.record.presenter;

public interface SignRecordPresenter {
	/**
	 * Loads the week's sign records for a user, keyed by the given date.
	 */
	void getWeekSignRecord(String userId, String date);
}
