/*
 * Holds one member record as seven plain fields, each with a getter and setter. Nothing validates
 * or links the values, so an unset int reads 0 and an unset String reads null.
 */
package com.jaltelor.imc.message.model;

public class DiscussMemberBean {
	private int GroupUser_ID;
    private int User_ID;
    private String IdCode;
    private String UserName;
    private int Organization_ID;
    private String OrganizationName;
    private String HeadPic;
	/**
	 * Setters in this class assign without "this." because each parameter differs from its field
	 * only in letter case, for example groupUser_ID versus GroupUser_ID. If a parameter were
	 * renamed to match its field exactly, the line would assign the parameter to itself and leave
	 * the field unchanged.
	 */
	public int getGroupUser_ID() {
		return GroupUser_ID;
	}
	public void setGroupUser_ID(int groupUser_ID) {
		GroupUser_ID = groupUser_ID;
	}
	public int getUser_ID() {
		return User_ID;
	}
	public void setUser_ID(int user_ID) {
		User_ID = user_ID;
	}
	public String getIdCode() {
		return IdCode;
	}
	public void setIdCode(String idCode) {
		IdCode = idCode;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public int getOrganization_ID() {
		return Organization_ID;
	}
	public void setOrganization_ID(int organization_ID) {
		Organization_ID = organization_ID;
	}
	public String getOrganizationName() {
		return OrganizationName;
	}
	public void setOrganizationName(String organizationName) {
		OrganizationName = organizationName;
	}
	public String getHeadPic() {
		return HeadPic;
	}
	public void setHeadPic(String headPic) {
		HeadPic = headPic;
	}
}
