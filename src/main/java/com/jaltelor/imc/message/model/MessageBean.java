/*
 * Models one chat message as a Serializable bean of plain fields with getters and setters, and
 * orders messages by send date with the newest first. The fields have no access modifier, so
 * same-package code, such as FileMessageBean and compareTo itself, can reach them directly.
 * Sorting a list of these beans, for example with Collections.sort, relies on compareTo, which
 * requires every element to have a non-null send date.
 */
package com.jaltelor.imc.message.model;

import java.io.Serializable;

public class MessageBean implements Serializable,Comparable{
	
	/**
	 * 消息的id 
	 */
	int mMessageId;
	
	/**
	 * 发送者id 如果是自己 则是自己的id
	 */
	int mUserId;
	/**
	 * 发送者名字 如果是自己 则是自己的名字
	 */
	String mUserName;
	/**
	 * 发送 或 接受时间
	 */
	String mSendDate;
	/**
	 * 消息类型:
	 * 	Text = 1,  文本消息
		Picture = 2, 图片
		File = 3, 文件
		Video = 4,视频
		Audio = 5, 音频
		Other = 6 其他
	 */
	int mMsgType;
	
	/**
	 * 地址
	 */
	String mUrl;
	/**
	 * 是否已读
	 * 	Unread = 0,未读
		Read = 1,已读
	 */
	int mIsRead;
	/**
	 * No values are documented for mIsDel here. Like the other int flags, it reads 0 until it is
	 * set.
	 */
	int mIsDel;
	/**
	 * 客户端生成唯一码
	 */
	String mClientCode;
	/**
	 * 是否发送
	 * 	0 未发送 1 已发送
	 */
	int mIsSend;
	/**
	 * 0发送 1接收
	 */
	int mSendOrReceive;
	
	/**
	 * 文字 那就是纯文本 地址就是文件或图片的url地址 
	 */
	String mContent;
	
	/**
	 * 对方的id 一对一: 就是发送者或接受者id  群：就是群id  讨论组：就是讨论组id
	 */
	int mOtherId;
	/**
	 * 对方名字
	 */
	String mOtherName;
	/**
	 * The fields from here down are only stored and returned; no method derives one from another.
	 * width and height are plain ints with no range or unit checks.
	 */
	String mClientMessageId;
	int mPercent;
	String mHeadUrl;
	int mOtherId2;
	int mIsShow;
	int mTime;
	String mDiscussGroupName;
	int mUnitId;
	int mOrder;
	int mNumber;
	int width;
	int height;
	
	

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getOtherId2() {
		return mOtherId2;
	}
	public void setOtherId2(int mOtherId2) {
		this.mOtherId2 = mOtherId2;
	}
	public int getIsShow() {
		return mIsShow;
	}
	public void setIsShow(int mIsShow) {
		this.mIsShow = mIsShow;
	}
	public int getTime() {
		return mTime;
	}
	public void setTime(int mTime) {
		this.mTime = mTime;
	}
	public String getDiscussGroupName() {
		return mDiscussGroupName;
	}
	public void setDiscussGroupName(String mDiscussGroupName) {
		this.mDiscussGroupName = mDiscussGroupName;
	}
	public int getUnitId() {
		return mUnitId;
	}
	public void setUnitId(int mUnitId) {
		this.mUnitId = mUnitId;
	}
	public int getOrder() {
		return mOrder;
	}
	public void setOrder(int mOrder) {
		this.mOrder = mOrder;
	}
	public int getNumber() {
		return mNumber;
	}
	public void setNumber(int mNumber) {
		this.mNumber = mNumber;
	}
	public int getMessageId() {
		return mMessageId;
	}
	public void setMessageId(int mMessageId) {
		this.mMessageId = mMessageId;
	}
	public int getUserId() {
		return mUserId;
	}
	public void setUserId(int mUserId) {
		this.mUserId = mUserId;
	}
	public String getUserName() {
		return mUserName;
	}
	public void setUserName(String mUserName) {
		this.mUserName = mUserName;
	}
	public String getSendDate() {
		return mSendDate;
	}
	public void setSendDate(String mSendDate) {
		this.mSendDate = mSendDate;
	}
	public int getMsgType() {
		return mMsgType;
	}
	public void setMsgType(int mMsgType) {
		this.mMsgType = mMsgType;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}
	public int getIsRead() {
		return mIsRead;
	}
	public void setIsRead(int mIsRead) {
		this.mIsRead = mIsRead;
	}
	public int getIsDel() {
		return mIsDel;
	}
	public void setIsDel(int mIsDel) {
		this.mIsDel = mIsDel;
	}
	public String getClientCode() {
		return mClientCode;
	}
	public void setClientCode(String mClientCode) {
		this.mClientCode = mClientCode;
	}
	public int getIsSend() {
		return mIsSend;
	}
	public void setIsSend(int mIsSend) {
		this.mIsSend = mIsSend;
	}
	public int getSendOrReceive() {
		return mSendOrReceive;
	}
	public void setSendOrReceive(int mSendOrReceive) {
		this.mSendOrReceive = mSendOrReceive;
	}
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public int getOtherId() {
		return mOtherId;
	}
	public void setOtherId(int mOtherId) {
		this.mOtherId = mOtherId;
	}
	public String getOtherName() {
		return mOtherName;
	}
	public void setOtherName(String mOtherName) {
		this.mOtherName = mOtherName;
	}
	public String getClientMessageId() {
		return mClientMessageId;
	}
	public void setClientMessageId(String mClientMessageId) {
		this.mClientMessageId = mClientMessageId;
	}
	public int getPercent() {
		return mPercent;
	}
	public void setPercent(int mPercent) {
		this.mPercent = mPercent;
	}
	public String getHeadUrl() {
		return mHeadUrl;
	}
	public void setHeadUrl(String mHeadUrl) {
		this.mHeadUrl = mHeadUrl;
	}
	// 按发送时间倒序排列
	@Override
	public int compareTo(Object obj){
		// The raw Comparable signature accepts any Object, so passing anything other than a
		// MessageBean throws ClassCastException at this cast.
		MessageBean msg=(MessageBean) obj;
		// The argument's date is compared to this one's, which reverses natural String order. If
		// this date is "a" and the other's is "b", "b".compareTo("a") is positive, so this message
		// sorts after the other and the later text comes first. Equal dates return 0. The ordering
		// is purely textual, so it matches time order only when every date string uses the same
		// zero-padded, largest-unit-first format. A null date on either side throws
		// NullPointerException.
		return msg.mSendDate.compareTo(mSendDate) ;
	}
}
