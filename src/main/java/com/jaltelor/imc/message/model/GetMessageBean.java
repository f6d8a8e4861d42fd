/*
 * Groups four int values. With no no-argument constructor, an instance can only be created by
 * supplying all four at once; the setters then change them one at a time.
 */
package com.jaltelor.imc.message.model;

public class GetMessageBean {
	int maxMessageId;
	int messageLogId;
	int maxBellLogId;
	int maxNumUpdateLogId;
	
	/**
	 * All four arguments are positional ints, so swapping two still compiles. The order here also
	 * differs from the getter order: messageLogId comes second here.
	 */
	public GetMessageBean(int maxMessageId, int messageLogId, int maxBellLogId,
			int maxNumUpdateLogId) {
		super();
		this.maxMessageId = maxMessageId;
		this.messageLogId = messageLogId;
		this.maxBellLogId = maxBellLogId;
		this.maxNumUpdateLogId = maxNumUpdateLogId;
	}
	public int getMaxMessageId() {
		return maxMessageId;
	}
	public void setMaxMessageId(int maxMessageId) {
		this.maxMessageId = maxMessageId;
	}
	public int getMaxBellLogId() {
		return maxBellLogId;
	}
	public void setMaxBellLogId(int maxBellLogId) {
		this.maxBellLogId = maxBellLogId;
	}
	public int getMessageLogId() {
		return messageLogId;
	}
	public void setMessageLogId(int messageLogId) {
		this.messageLogId = messageLogId;
	}
	public int getMaxNumUpdateLogId() {
		return maxNumUpdateLogId;
	}
	public void setMaxNumUpdateLogId(int maxNumUpdateLogId) {
		this.maxNumUpdateLogId = maxNumUpdateLogId;
	}
}
