// Stand-in for the Baidu location SDK: one fix. A failed fix has locType 62, no coordinates and no address text.
package com.baidu.location;

/**
 * The SDK's BDLocation has many more accessors, such as getCity, getStreet and getSpeed; this stub
 * keeps only the values shown here.
 */
public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private int locType = TypeNone;
    private String coorType;
    private String time;
    private Address address = new Address.Builder().build();

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "gps location success";
            case TypeNetWorkLocation:
                return "network location success";
            case TypeOffLineLocation:
                return "offline location success";
            case TypeCriteriaException:
                return "no location: check the location switch and the permissions";
            case TypeNetWorkException:
                return "network exception";
            default:
                return "location failed";
        }
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddr(Address address) {
        this.address = address == null ? new Address.Builder().build() : address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getProvince() {
        return address.province;
    }

    public String getDistrict() {
        return address.district;
    }
}
