/*
 * Mirrors InnerEmailNumUpdateBean field for field, except that OuterMailAddr_ID takes the place of
 * ReceiveClassify_ID. The two classes share no parent type, so a change to one is not carried over
 * to the other.
 */
package com.jaltelor.imc.message.model;

public class OuterMailNumUpdateBean {
	private int SubPlate_ID;
    private int OuterMailAddr_ID;
    private int Num;
    private int UpdateType;
    /**
     * As in the other update bean, setters assign through parameter names that differ from the
     * fields only in case, and UpdateIDs is stored as given without parsing.
     */
    private String UpdateIDs;
	public int getSubPlate_ID() {
		return SubPlate_ID;
	}
	public void setSubPlate_ID(int subPlate_ID) {
		SubPlate_ID = subPlate_ID;
	}
	public int getOuterMailAddr_ID() {
		return OuterMailAddr_ID;
	}
	public void setOuterMailAddr_ID(int outerMailAddr_ID) {
		OuterMailAddr_ID = outerMailAddr_ID;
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
