/*
 * Pairs an int Remind_ID with a name. NoticeReadBean holds the same two fields, but keeps
 * Remind_ID as a String.
 */
package com.jaltelor.imc.message.model;

public class NoticeRemind {
	private int Remind_ID;
    private String RemindName;
	public int getRemind_ID() {
		return Remind_ID;
	}
	public void setRemind_ID(int remind_ID) {
		Remind_ID = remind_ID;
	}
	public String getRemindName() {
		return RemindName;
	}
	public void setRemindName(String remindName) {
		RemindName = remindName;
	}
}
