/*
 * Holds one map point's position, name, id, image link and phone number, together with the Marker
 * made for it. Keeping the two together lets code that holds either one reach the other.
 */
package com.zendenor.fhtNative.framework.location;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的一个标注点（公司）及其添加后的 Marker
 */
public class OverlayEntity {

    private LatLng latLng;
    private String name;
    private String id;
    private String imgUrl;
    private String phoneNumber;
    /**
     * Null until a marker is stored here with setMarker.
     */
    private Marker marker;

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * imgUrl has a setter but no getter, so this class never hands the value back.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }
}
