package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption. The set position needs no GPS,
 * cache or coordinate conversion, so the options are only kept.
 */
public class LocationClientOption {
    boolean openGps;
    boolean cacheDisabled;
    int priority;
    String coorType;
    String addrType;
    String prodName;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
