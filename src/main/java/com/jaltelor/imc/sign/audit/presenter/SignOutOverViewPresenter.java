package com.jaltelor.imc.sign.audit.presenter;

import com.jaltelor.imc.sign.audit.model.AuditDateBean;

/**
 * Loads a user's leave records, either over a date range or for a single day.
 */
public interface SignOutOverViewPresenter {

	/**
	 * 根据日期来获取请假信息
	 * 
	 * @param userId
	 * @param beginDate
	 * @param endDate
	 */
	void getSignOutDay(int userId, String beginDate, String endDate);

	/**
	 * 请假按日显示dialog
	 * @param auditDate
	 * @param userId
	 */
	void getSignByDay(AuditDateBean auditDate, int userId);

}
