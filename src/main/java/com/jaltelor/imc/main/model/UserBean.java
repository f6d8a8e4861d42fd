/*
 * Holds one user's details as plain fields with a getter and setter for each, doing no validation
 * or conversion. IDs and counters are ints and default to 0, strings default to null, and flags
 * default to false until set. The field names begin with capitals and keep their underscores, and
 * the accessors follow them, so callers must use names such as getUser_ID and isIsActive exactly.
 */
package com.jaltelor.imc.main.model;

/**
 * 该类为用户详情实体类
 */
public class UserBean {
    /**
     * An int here, while the account list's BindUserBean returns its user ID as a string that
     * ChangeAccountAdapter parses with Integer.parseInt.
     */
    private int User_ID;
    private String LoginID;
    private String IdCode;
    private String UserName;
    private int UserType_ID;
    private int Organization_ID;
    /**
     * Also an int, so comparing it with a string ID needs a conversion first, as
     * ChangeAccountAdapter does with +"".
     */
    private int Unit_ID;
    private String Sex;
    private String Nick;
    /**
     * Stored as given. The shown avatar code reads HeadPic from raw JSON instead of from this
     * class.
     */
    private String HeadPic;
    private String PersonalSign;
    private String PersonalExplain;
    private String QQ;
    private String MSN;
    private String Email;
    /**
     * Kept as a string and never parsed into a time value here.
     */
    private String LastLoginTime;
    private String LastLoginIP;
    /**
     * Plain int counters that default to 0; nothing here bounds or increments them.
     */
    private int LoginTime;
    private int LoginFaileTime;
    /**
     * All four flags are primitive booleans, so an unset flag reads as false, not null.
     */
    private boolean IsSystem;
    private boolean IsUpdateCache;
    private boolean IsActive;
    private boolean IsRelease;
    private String MPhone;
    private String VMPhone;
    private String Tel;
    private int DKey_ID;
    private String Seed;
    private String UserTypeName;
    private String OrganizationName;
    private int EID;

    public int getUser_ID() {
        return User_ID;
    }

    /**
     * The parameter differs from the field in case, and Java is case-sensitive, so the assignment
     * reaches the field without this.
     */
    public void setUser_ID(int user_ID) {
        User_ID = user_ID;
    }

    public String getLoginID() {
        return LoginID;
    }

    public void setLoginID(String loginID) {
        LoginID = loginID;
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

    public int getUserType_ID() {
        return UserType_ID;
    }

    public void setUserType_ID(int userType_ID) {
        UserType_ID = userType_ID;
    }

    public int getOrganization_ID() {
        return Organization_ID;
    }

    public void setOrganization_ID(int organization_ID) {
        Organization_ID = organization_ID;
    }

    public int getUnit_ID() {
        return Unit_ID;
    }

    public void setUnit_ID(int unit_ID) {
        Unit_ID = unit_ID;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getNick() {
        return Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public String getHeadPic() {
        return HeadPic;
    }

    public void setHeadPic(String headPic) {
        HeadPic = headPic;
    }

    public String getPersonalSign() {
        return PersonalSign;
    }

    public void setPersonalSign(String personalSign) {
        PersonalSign = personalSign;
    }

    public String getPersonalExplain() {
        return PersonalExplain;
    }

    public void setPersonalExplain(String personalExplain) {
        PersonalExplain = personalExplain;
    }

    public String getQQ() {
        return QQ;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the setter
     * would assign the parameter to itself.
     */
    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getMSN() {
        return MSN;
    }

    public void setMSN(String MSN) {
        this.MSN = MSN;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getLastLoginTime() {
        return LastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        LastLoginTime = lastLoginTime;
    }

    public String getLastLoginIP() {
        return LastLoginIP;
    }

    public void setLastLoginIP(String lastLoginIP) {
        LastLoginIP = lastLoginIP;
    }

    public int getLoginTime() {
        return LoginTime;
    }

    public void setLoginTime(int loginTime) {
        LoginTime = loginTime;
    }

    public int getLoginFaileTime() {
        return LoginFaileTime;
    }

    public void setLoginFaileTime(int loginFaileTime) {
        LoginFaileTime = loginFaileTime;
    }

    /**
     * The doubled "is" comes from combining the boolean getter prefix with a field name that
     * already starts with Is.
     */
    public boolean isIsSystem() {
        return IsSystem;
    }

    public void setIsSystem(boolean isSystem) {
        IsSystem = isSystem;
    }

    public boolean isIsUpdateCache() {
        return IsUpdateCache;
    }

    public void setIsUpdateCache(boolean isUpdateCache) {
        IsUpdateCache = isUpdateCache;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public boolean isIsRelease() {
        return IsRelease;
    }

    public void setIsRelease(boolean isRelease) {
        IsRelease = isRelease;
    }

    public String getMPhone() {
        return MPhone;
    }

    public void setMPhone(String MPhone) {
        this.MPhone = MPhone;
    }

    public String getVMPhone() {
        return VMPhone;
    }

    public void setVMPhone(String VMPhone) {
        this.VMPhone = VMPhone;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public int getDKey_ID() {
        return DKey_ID;
    }

    public void setDKey_ID(int DKey_ID) {
        this.DKey_ID = DKey_ID;
    }

    public String getSeed() {
        return Seed;
    }

    public void setSeed(String seed) {
        Seed = seed;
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

    public int getEID() {
        return EID;
    }

    public void setEID(int EID) {
        this.EID = EID;
    }
}
