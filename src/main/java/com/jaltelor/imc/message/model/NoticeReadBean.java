/*
 * Holds eight String fields with getters and setters. Every value, including ids and counts, is
 * text, so callers must parse any numbers themselves, and an unset field reads null rather than 0.
 */
package com.jaltelor.imc.message.model;

public class NoticeReadBean {
	private String RemindName;
	private String Remind_ID;
	private String NumKey;
    /**
     * Num, UpdateType and SubPlate_ID are Strings here but ints in InnerEmailNumUpdateBean and
     * OuterMailNumUpdateBean, and Remind_ID is an int in NoticeRemind. Copying values between
     * these classes therefore needs a conversion, which can fail on non-numeric text.
     */
    private String Num;
    private String IsCount;
    private String UpdateType;
    private String UpdateIDs;
    private String SubPlate_ID;
    
    
	public String getRemindName() {
		return RemindName;
	}
	public void setRemindName(String remindName) {
		RemindName = remindName;
	}
	public String getSubPlate_ID() {
		return SubPlate_ID;
	}
	public void setSubPlate_ID(String subPlate_ID) {
		SubPlate_ID = subPlate_ID;
	}
	public String getRemind_ID() {
		return Remind_ID;
	}
	public void setRemind_ID(String remind_ID) {
		Remind_ID = remind_ID;
	}
	public String getNumKey() {
		return NumKey;
	}
	public void setNumKey(String numKey) {
		NumKey = numKey;
	}
	public String getNum() {
		return Num;
	}
	public void setNum(String num) {
		Num = num;
	}
	public String getIsCount() {
		return IsCount;
	}
	public void setIsCount(String isCount) {
		IsCount = isCount;
	}
	public String getUpdateType() {
		return UpdateType;
	}
	public void setUpdateType(String updateType) {
		UpdateType = updateType;
	}
	public String getUpdateIDs() {
		return UpdateIDs;
	}
	public void setUpdateIDs(String updateIDs) {
		UpdateIDs = updateIDs;
	}
}
