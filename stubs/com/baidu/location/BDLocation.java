package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one fix, as LocationClient reads it from
 * this machine's settings.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres: the set position is taken as exact. */
    public float getRadius() {
        return 0;
    }

    /** The set address, or null when none is set. */
    public String getAddrStr() {
        return addrStr;
    }

    /** Null: the set address is not split into parts. */
    public String getStreet() {
        return null;
    }
}
