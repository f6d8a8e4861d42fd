/*
 * Buckets one day's StaffSignRecordBean records into morning and afternoon lists, choosing by a
 * string comparison of the begin time that DataTransform.getTimeFromDateTime extracts against
 * "12:00". Unlike SignRecordClassyBean.add, it never splits a record across noon and never
 * rewrites the bean; each record goes whole to the front of one list.
 */
package com.jaltelor.imc.sign.record.model;

import com.jaltelor.imc.util.utils.DataTransform;

import java.util.ArrayList;
import java.util.List;

public class StaffSignRecordClassifyBean {

	private String mDateAndTime;
	private String mWeek;
	
	/**
	 * Package-private, so other classes in this package can reach the lists without the accessors.
	 */
	List<StaffSignRecordBean> mMorningList;
	List<StaffSignRecordBean> mAfternoonList;
	
	public StaffSignRecordClassifyBean() {
		mMorningList = new ArrayList<StaffSignRecordBean>();
		mAfternoonList = new ArrayList<StaffSignRecordBean>();
	}
	
	public String getDateAndTime() {
		return mDateAndTime;
	}

	public void setDateAndTime(String mDateAndTime) {
		this.mDateAndTime = mDateAndTime;
	}

	public String getWeek() {
		return mWeek;
	}

	public void setWeek(String mWeek) {
		this.mWeek = mWeek;
	}

	public List<StaffSignRecordBean> getMorningList() {
		return mMorningList;
	}

	public void setMorningList(List<StaffSignRecordBean> mMorningList) {
		this.mMorningList = mMorningList;
	}

	public List<StaffSignRecordBean> getAfternoonList() {
		return mAfternoonList;
	}

	public void setAfternoonList(List<StaffSignRecordBean> mAfternoonList) {
		this.mAfternoonList = mAfternoonList;
	}

	/**
	 * Inserts at index 0, so each list ends up in reverse call order. A begin time of "11:45" goes
	 * to the morning list, "12:00" to the afternoon. Both branches pick the list the same way,
	 * except that the second also sends a null time to the afternoon list.
	 */
	public void add(StaffSignRecordBean signBean) {
		String time  = DataTransform.getTimeFromDateTime(signBean.getBeginDate());
		if (signBean.getEndDate().equals("")) {
			if (time.compareTo("12:00") < 0) {
				mMorningList.add(0, signBean);
			} else {
				mAfternoonList.add(0, signBean);
			}
		} else {
			if (time != null && time.compareTo("12:00") < 0) {
				mMorningList.add(0, signBean);
			} else {
				mAfternoonList.add(0, signBean);
			}
		}
	}
	
}
