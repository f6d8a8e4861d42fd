/*
 * Read-only account row. It has getters only and no setters or constructor arguments, so its
 * fields must keep the spelling of the reply's keys to be filled at all. Serializable lets it
 * travel in an Intent or Bundle.
 */
package com.jaltelor.imc.homepage.model;

import java.io.Serializable;

/**
 * An account bound to this device, one row "R" of User_GetListByDeviceCode3.
 */
public class BindUserBean implements Serializable {
    private String User_ID;
    private int Unit_ID;
    private String UnitUrl;
    private String UserName;
    private String UnitName;
    private String LoginID;

    public String getUser_ID() {
        return User_ID;
    }

    public int getUnit_ID() {
        return Unit_ID;
    }

    public String getUnitUrl() {
        return UnitUrl;
    }

    public String getUserName() {
        return UserName;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getLoginID() {
        return LoginID;
    }
}
