/*
 * Holds one batch record of eight fields with getters and setters. The fields have no access
 * modifier, so other classes in this package can read and write them without the accessors.
 */
package com.jaltelor.imc.message.model;

public class GroupSendMsgBean {
	int mMsgBatchId;
	String mSendDate;
	/**
	 * Receiver ids and receiver names are each held as a single String rather than a collection,
	 * and this class does nothing to keep the two in step.
	 */
	String mReceiveUserIds;
	String mReceiveUserNames;
	int mMsgType;
	String mMsgContent;
	String mMsgUrl;
	/**
	 * mBatchCount is an independent int that is not computed from the receiver strings; it changes
	 * only through setBatchCount or direct field access.
	 */
	int mBatchCount;
	public int getMsgBatchId() {
		return mMsgBatchId;
	}
	public void setMsgBatchId(int mMsgBatchId) {
		this.mMsgBatchId = mMsgBatchId;
	}
	public String getSendDate() {
		return mSendDate;
	}
	public void setSendDate(String mSendDate) {
		this.mSendDate = mSendDate;
	}
	public String getReceiveUserIds() {
		return mReceiveUserIds;
	}
	public void setReceiveUserIds(String mReceiveUserIds) {
		this.mReceiveUserIds = mReceiveUserIds;
	}
	public String getReceiveUserNames() {
		return mReceiveUserNames;
	}
	public void setReceiveUserNames(String mReceiveUserNames) {
		this.mReceiveUserNames = mReceiveUserNames;
	}
	public int getMsgType() {
		return mMsgType;
	}
	public void setMsgType(int mMsgType) {
		this.mMsgType = mMsgType;
	}
	public String getMsgContent() {
		return mMsgContent;
	}
	public void setMsgContent(String mMsgContent) {
		this.mMsgContent = mMsgContent;
	}
	public String getMsgUrl() {
		return mMsgUrl;
	}
	public void setMsgUrl(String mMsgUrl) {
		this.mMsgUrl = mMsgUrl;
	}
	public int getBatchCount() {
		return mBatchCount;
	}
	public void setBatchCount(int mBatchCount) {
		this.mBatchCount = mBatchCount;
	}
}
