/*
 * Holds one device entry with code, name and bind date, all kept as strings.
 * UnBindOtherDeviceAdapter reads the name and bind date for each row.
 */
package com.jaltelor.imc.main.model;

public class OtherDevice {
    /**
     * 该接口为设备接口，获取设备列表返回设备的实体类
     */
    private String DeviceCode;
    private String DeviceName;
    /**
     * Stays null until set; the adapter passes whatever string it holds straight to a TextView.
     */
    private String BindDate;

    public String getDeviceCode() {
        return DeviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        DeviceCode = deviceCode;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getBindDate() {
        return BindDate;
    }

    public void setBindDate(String bindDate) {
        BindDate = bindDate;
    }
}
