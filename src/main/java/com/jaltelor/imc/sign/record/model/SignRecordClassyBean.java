/*
 * Groups one day's sign records into a morning list and an afternoon list, and can be passed
 * between Android components as a Parcelable. add reduces each record's begin and end values to
 * times with DataTransform.getTimeFromDateTime, fills a missing begin from the submit date and a
 * missing end from the begin, and files the record by the "12:00" boundary. Two instances are
 * equal when the date part of mDateAndTime (the text before the first space) matches, so a set or
 * map holds one bucket per day. The parcel carries the date, the week and both record lists.
 */
package com.jaltelor.imc.sign.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltelor.imc.util.utils.DataTransform;

import java.util.ArrayList;
import java.util.List;

public class SignRecordClassyBean implements Parcelable {

	/**
	 * Must be non-null before equals or hashCode runs, since both split it on a space and use the
	 * first token.
	 */
	private String mDateAndTime;
	private String mWeek;
	
	private List<SignRecordBean> mMorningList;
	private List<SignRecordBean> mAfternoonList;
	
	/**
	 * Not written to the parcel; these lists are only set and read through their accessors here.
	 */
	private List<Integer> mMorningOutUnitIdList;
	private List<Integer> mAfternoonOutUnitIdList;
	
	/**
	 * All four lists start empty so add can append without null checks.
	 */
	public SignRecordClassyBean() {
		mMorningList = new ArrayList<>();
		mAfternoonList = new ArrayList<>();
		mMorningOutUnitIdList = new ArrayList<>();
		mAfternoonOutUnitIdList = new ArrayList<>();
	}
	
	/**
	 * Reads the date, the week and the two record lists, in the same order writeToParcel writes
	 * them. Changing the order on one side requires the same change on the other. The out-unit id
	 * lists start empty, as the adapter clears them on every bind.
	 */
	protected SignRecordClassyBean(Parcel in) {
		mDateAndTime = in.readString();
		mWeek = in.readString();
		mMorningList = in.createTypedArrayList(SignRecordBean.CREATOR);
		mAfternoonList = in.createTypedArrayList(SignRecordBean.CREATOR);
		mMorningOutUnitIdList = new ArrayList<>();
		mAfternoonOutUnitIdList = new ArrayList<>();
	}
	
	public List<SignRecordBean> getMorningList() {
		return mMorningList;
	}

	public void setMorningList(List<SignRecordBean> mMorningList) {
		this.mMorningList = mMorningList;
	}

	public List<SignRecordBean> getAfternoonList() {
		return mAfternoonList;
	}

	public void setAfternoonList(List<SignRecordBean> mAfternoonList) {
		this.mAfternoonList = mAfternoonList;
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

    public List<Integer> getMorningOutUnitIdList() {
        return mMorningOutUnitIdList;
    }

    public void setMorningOutUnitIdList(List<Integer> mMorningOutUnitIdList) {
        this.mMorningOutUnitIdList = mMorningOutUnitIdList;
    }

    public List<Integer> getAfternoonOutUnitIdList() {
        return mAfternoonOutUnitIdList;
    }

    public void setAfternoonOutUnitIdList(List<Integer> mAfternoonOutUnitIdList) {
        this.mAfternoonOutUnitIdList = mAfternoonOutUnitIdList;
    }

    /**
     * Mutates the bean it is given: its begin and end dates are overwritten with time-only values.
     * If the helper yields "09:30" and "13:00", the morning list gets a copy spanning 09:30-12:00
     * and the afternoon list a copy spanning 12:00-13:00, and the passed bean itself is stored in
     * neither.
     */
    public void add(SignRecordBean signBean) {
		String startTime;
		String endTime;
		// A null or empty begin date falls back to the submit date.
		if (signBean.getBeginDate() != null && !signBean.getBeginDate().equals("")) {
			startTime  = DataTransform.getTimeFromDateTime(signBean.getBeginDate());
		} else {
			startTime = DataTransform.getTimeFromDateTime(signBean.getSubmitDate());
		}
		signBean.setBeginDate(startTime);

		// A missing end takes the start time, so a record without an end is treated as a single
		// moment and lands in exactly one list.
		if (signBean.getEndDate() != null && !signBean.getEndDate().equals("")) {
			endTime = DataTransform.getTimeFromDateTime(signBean.getEndDate());
		} else {
			endTime = startTime;
		}
		signBean.setEndDate(endTime);

		if (endTime != null && !endTime.equals("")) {
			try {
				// Times are compared as strings, so the result follows clock order only for
				// two-digit hours: "09:30" < "12:00", while "9:30" > "12:00". A record that starts
				// before noon and ends at or after noon goes into both lists as two copies split at 12:00.
				if (startTime.compareTo("12:00") < 0) {
					if (endTime.compareTo("12:00") < 0) {
						mMorningList.add(signBean);
					} else {
						SignRecordBean morningBean = signBean.copy();
						morningBean.setEndDate("12:00");
						mMorningList.add(morningBean);
						SignRecordBean afternoonBean = signBean.copy();
						afternoonBean.setBeginDate("12:00");
						mAfternoonList.add(afternoonBean);
					}
				} else {
					mAfternoonList.add(signBean);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		} else {
			if (startTime.compareTo("12:00") >= 0) {
				mAfternoonList.add(0, signBean);
			} else {
				mMorningList.add(0, signBean);
			}
		}
	}

	/**
	 * Only the date token is compared; the week and all lists are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (!(o instanceof SignRecordClassyBean)) {
			return false;
		}

		SignRecordClassyBean commentClassifyBean = (SignRecordClassyBean) o;

		return this.mDateAndTime.split(" ")[0].equals(commentClassifyBean.getDateAndTime().split(" ")[0]);
	}

	/**
	 * Hashes the same date token as equals so the two stay consistent; 17 and 31 are the usual
	 * seed and multiplier.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + mDateAndTime.split(" ")[0].hashCode();
		return result;
	}

	public static final Creator<SignRecordClassyBean> CREATOR = new Creator<SignRecordClassyBean>() {
		@Override
		public SignRecordClassyBean createFromParcel(Parcel in) {
			return new SignRecordClassyBean(in);
		}

		@Override
		public SignRecordClassyBean[] newArray(int size) {
			return new SignRecordClassyBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(android.os.Parcel dest, int flags) {
		// writeTypedList writes each SignRecordBean through its own writeToParcel; flags is not
		// used here.
		dest.writeString(mDateAndTime);
		dest.writeString(mWeek);
		dest.writeTypedList(mMorningList);
		dest.writeTypedList(mAfternoonList);
	}
	
}
