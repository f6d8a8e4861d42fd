/*
 * Holds one personal file classification record as a mutable bean. The constructor fixes the
 * numeric classify id and its name, and every other field (strings plus a selection flag) is
 * filled through its setter. No method checks, copies or converts a value, so each getter returns
 * exactly what was last stored, including null.
 */
package com.jaltelor.imc.publicfile.model;

public class PersonFileClassify {
	private int UFileClassify_ID;
	private String User_ID;
	private String UFileClassifyName;
	private String OrderNo;
	private String UserFile_ID;
	private String User_ID1;
	private String Title;
	private String FileInfo_ID;
	private String UFileClassify_ID1;
	private String ReMark;
	private String CreateTime;
	private boolean isSelected;

	/**
	 * This is the only constructor, so callers must supply the id and name. The other string
	 * fields start as null and isSelected as false until their setters run.
	 */
	public PersonFileClassify(int uFileClassifyId,String uFileClassifyName) {
		UFileClassify_ID = uFileClassifyId;
		this.UFileClassifyName = uFileClassifyName;
	}
	public int getUFileClassify_ID() {
		return UFileClassify_ID;
	}

	/**
	 * The id stays writable after construction, so it can differ from the value passed to the
	 * constructor.
	 */
	public void setUFileClassify_ID(int uFileClassifyId) {
		UFileClassify_ID = uFileClassifyId;
	}

	public String getUser_ID() {
		return User_ID;
	}

	public void setUser_ID(String userId) {
		User_ID = userId;
	}

	public String getUFileClassifyName() {
		return UFileClassifyName;
	}

	public void setUFileClassifyName(String uFileClassifyName) {
		this.UFileClassifyName = uFileClassifyName;
	}

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		this.OrderNo = orderNo;
	}

	public String getUserFile_ID() {
		return UserFile_ID;
	}

	public void setUserFile_ID(String userFileId) {
		UserFile_ID = userFileId;
	}

	public String getUser_ID1() {
		return User_ID1;
	}

	public void setUser_ID1(String userId1) {
		User_ID1 = userId1;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFileInfo_ID() {
		return FileInfo_ID;
	}

	public void setFileInfo_ID(String fileInfoId) {
		FileInfo_ID = fileInfoId;
	}

	public String getUFileClassify_ID1() {
		return UFileClassify_ID1;
	}

	public void setUFileClassify_ID1(String uFileClassifyId1) {
		UFileClassify_ID1 = uFileClassifyId1;
	}

	public String getReMark() {
		return ReMark;
	}

	public void setReMark(String reMark) {
		ReMark = reMark;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * With setSelected, this forms a boolean bean property named selected.
	 */
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
