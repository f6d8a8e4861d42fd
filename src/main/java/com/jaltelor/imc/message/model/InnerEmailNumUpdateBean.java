/*
 * Holds four int fields and one String, each with a getter and setter. Num, UpdateType and
 * SubPlate_ID are ints here, while NoticeReadBean keeps fields with the same names as Strings.
 */
package com.jaltelor.imc.message.model;

public class InnerEmailNumUpdateBean {
	private int SubPlate_ID;
    private int ReceiveClassify_ID;
    private int Num;
    private int UpdateType;
    /**
     * UpdateIDs is the only String field, and the class stores it exactly as given without
     * splitting or parsing it.
     */
    private String UpdateIDs;
	public int getSubPlate_ID() {
		return SubPlate_ID;
	}
	public void setSubPlate_ID(int subPlate_ID) {
		SubPlate_ID = subPlate_ID;
	}
	public int getReceiveClassify_ID() {
		return ReceiveClassify_ID;
	}
	public void setReceiveClassify_ID(int receiveClassify_ID) {
		ReceiveClassify_ID = receiveClassify_ID;
	}
	public int getNum() {
		return Num;
	}
	public void setNum(int num) {
		Num = num;
	}
	public int getUpdateType() {
		return UpdateType;
	}
	public void setUpdateType(int updateType) {
		UpdateType = updateType;
	}
	public String getUpdateIDs() {
		return UpdateIDs;
	}
	public void setUpdateIDs(String updateIDs) {
		UpdateIDs = updateIDs;
	}
}
