// Stand-in for Huawei HMS: a sub-application id.
package com.huawei.hms.support.api.client;

public class SubAppInfo {
    private String subAppID;

    public SubAppInfo(String subAppID) {
        this.subAppID = subAppID;
    }

    public String getSubAppID() {
        return subAppID;
    }

    public void setSubAppInfo(String subAppID) {
        this.subAppID = subAppID;
    }
}
