/*
 * Holds one log record of eight ints and one String date, each with a getter and setter and with
 * no checks between them. The fields are package-private, so same-package code can set them
 * directly.
 */
package com.jaltelor.imc.message.model;

public class MessageLogBean {
	int mMessageLogId;
	int mMessageId;
	int mSendId;
	/**
	 * mSendId2 is separate from mSendId. The class never fills one from the other, so each must be
	 * set on its own.
	 */
	int mSendId2;
	int mReceiveId;
	int mLogType;
	/**
	 * mFromStat and mToStat are independent ints. Nothing here requires them to differ or to fall
	 * within any range.
	 */
	int mFromStat;
	int mToStat;
	String mLogDate;
	public String getLogDate() {
		return mLogDate;
	}
	public void setLogDate(String mLogDate) {
		this.mLogDate = mLogDate;
	}
	public int getSendId2() {
		return mSendId2;
	}
	public void setSendId2(int mSendId2) {
		this.mSendId2 = mSendId2;
	}
	public int getMessageLogId() {
		return mMessageLogId;
	}
	public void setMessageLogId(int mMessageLogId) {
		this.mMessageLogId = mMessageLogId;
	}
	public int getMessageId() {
		return mMessageId;
	}
	public void setMessageId(int mMessageId) {
		this.mMessageId = mMessageId;
	}
	public int getSendId() {
		return mSendId;
	}
	public void setSendId(int mSendId) {
		this.mSendId = mSendId;
	}
	public int getReceiveId() {
		return mReceiveId;
	}
	public void setReceiveId(int mReceiveId) {
		this.mReceiveId = mReceiveId;
	}
	public int getLogType() {
		return mLogType;
	}
	public void setLogType(int mLogType) {
		this.mLogType = mLogType;
	}
	public int getFromStat() {
		return mFromStat;
	}
	public void setFromStat(int mFromStat) {
		this.mFromStat = mFromStat;
	}
	public int getToStat() {
		return mToStat;
	}
	public void setToStat(int mToStat) {
		this.mToStat = mToStat;
	}
	
}
