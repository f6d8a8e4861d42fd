/*
 * Plain data holder for one staff sign record: the out unit id and name, the user id, an address,
 * and submit, begin and end date strings. StaffSignRecordClassifyBean.add reads BeginDate and
 * EndDate from it to choose the morning or afternoon list. Field names are capitalised; any
 * mapping that works by field name depends on them staying as they are.
 */
package com.jaltelor.imc.sign.record.model;

public class StaffSignRecordBean {

	private int OutUnit_ID;
	private int OutUser_ID;
	private String OutUnitName;
	private String Address;
	private String SubmitDate;
	private String BeginDate;
	/**
	 * Must be non-null when passed to StaffSignRecordClassifyBean.add, which calls equals on it.
	 */
	private String EndDate;

	public int getOutUser_ID() {
		return OutUser_ID;
	}

	public void setOutUser_ID(int outUser_ID) {
		OutUser_ID = outUser_ID;
	}

	public int getOutUnit_ID() {
		return OutUnit_ID;
	}

	public void setOutUnit_ID(int outUnit_ID) {
		OutUnit_ID = outUnit_ID;
	}

	public String getOutUnitName() {
		return OutUnitName;
	}

	public void setOutUnitName(String outUnitName) {
		OutUnitName = outUnitName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getSubmitDate() {
		return SubmitDate;
	}

	public void setSubmitDate(String submitDate) {
		SubmitDate = submitDate;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	
}
