/*
 * Holds one user's row in a monthly department summary: identity and login fields, a real and a
 * virtual organization, contact strings, an ordering key and three double tallies. It is a plain
 * mutable holder with no logic, serialization or validation. Every field keeps Java's default (0,
 * 0.0, false or null) until its setter runs, and each getter returns exactly what was last set.
 */
package com.jaltelor.imc.sign.record.model;

public class DepartMonthBean {
    /**
     * The int fields have no sentinel of their own, so an unset value reads as 0 and cannot be
     * told apart from a real 0.
     */
    private int User_ID;
    private String LoginID;
    private String UserName;
    /**
     * IsSystem is stored as a String, unlike the boolean IsActive and IsRelease, so it cannot be
     * swapped with them without changing its accessors too.
     */
    private String IsSystem;
    private boolean IsActive;
    private boolean IsRelease;
    private String UserTypeName;

    private String OrganizationName;
    private int Organization_ID;
    /**
     * The virtual organization ID and name sit beside the Organization_ID/OrganizationName pair
     * but are set on their own; nothing here keeps either pair consistent with the other.
     */
    private int VirOrganization_ID;
    private String VirOrganizationName;

    private String IdCode;
    private String MPhone;
    private String VMPhone;
    
    private int OrderID;
    private int DKey_ID;
  	/**
  	 * The three counts are doubles, so a fractional total such as 1.5 is kept as given; this class
  	 * does no rounding or unit conversion.
  	 */
  	private double CountTime ;
  	private double CountUnit ;
  	private double CountDay ;


    public int getUser_ID() {
        return User_ID;
    }

    public void setUser_ID(int user_ID) {
        User_ID = user_ID;
    }

    public String getLoginID() {
        return LoginID;
    }

    public void setLoginID(String loginID) {
        LoginID = loginID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getIsSystem() {
        return IsSystem;
    }

    public void setIsSystem(String isSystem) {
        IsSystem = isSystem;
    }

    /**
     * Named getIsActive rather than isActive, so under JavaBeans naming the property is isActive,
     * while IsRelease below is exposed through isRelease/setRelease as the property release.
     */
    public boolean getIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public boolean isRelease() {
        return IsRelease;
    }

    public void setRelease(boolean release) {
        IsRelease = release;
    }

    public String getUserTypeName() {
        return UserTypeName;
    }

    public void setUserTypeName(String userTypeName) {
        UserTypeName = userTypeName;
    }

    public String getOrganizationName() {
        return OrganizationName;
    }

    public void setOrganizationName(String organizationName) {
        OrganizationName = organizationName;
    }

    public int getOrganization_ID() {
        return Organization_ID;
    }

    public void setOrganization_ID(int organization_ID) {
        Organization_ID = organization_ID;
    }

    public int getVirOrganization_ID() {
        return VirOrganization_ID;
    }

    public void setVirOrganization_ID(int virOrganization_ID) {
        VirOrganization_ID = virOrganization_ID;
    }

    public String getVirOrganizationName() {
        return VirOrganizationName;
    }

    public void setVirOrganizationName(String virOrganizationName) {
        VirOrganizationName = virOrganizationName;
    }

    public String getIdCode() {
        return IdCode;
    }

    public void setIdCode(String idCode) {
        IdCode = idCode;
    }

    public String getMPhone() {
        return MPhone;
    }

    public void setMPhone(String mPhone) {
        MPhone = mPhone;
    }

    public String getVMPhone() {
        return VMPhone;
    }

    public void setVMPhone(String vMPhone) {
        VMPhone = vMPhone;
    }

	public int getOrderID() {
		return OrderID;
	}

	public void setOrderID(int orderID) {
		OrderID = orderID;
	}

	public int getDKey_ID() {
		return DKey_ID;
	}

	public void setDKey_ID(int dKey_ID) {
		DKey_ID = dKey_ID;
	}

	public double getCountTime() {
		return CountTime;
	}

	public void setCountTime(double countTime) {
		CountTime = countTime;
	}

	public double getCountUnit() {
		return CountUnit;
	}

	public void setCountUnit(double countUnit) {
		CountUnit = countUnit;
	}

	public double getCountDay() {
		return CountDay;
	}

	public void setCountDay(double countDay) {
		CountDay = countDay;
	}

}
