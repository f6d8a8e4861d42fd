// Stand-in for the Baidu location SDK: the client's settings (scan span: ms between fixes; below 1000 one fix only).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy, Battery_Saving, Device_Sensors}

    protected boolean isNeedAddress;
    protected String coorType = "gcj02";
    /**
     * The stub client reads only isNeedAddress, coorType and scanSpan; the mode, GPS and notify
     * settings change nothing here, unlike in the SDK.
     */
    protected LocationMode locationMode = LocationMode.Hight_Accuracy;
    protected int scanSpan;
    protected boolean needDeviceDirect;
    protected boolean openGps;
    protected boolean locationNotify;
    protected boolean autoNotify;
    protected String prodName;

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setOpenAutoNotifyMode() {
        autoNotify = true;
    }

    public void setProdName(String name) {
        prodName = name;
    }
}
