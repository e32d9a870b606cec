package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's LatLng: a point, latitude first (bd09ll as the app asks for).
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
