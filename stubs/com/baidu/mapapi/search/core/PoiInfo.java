package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu search SDK's PoiInfo: one place found by a POI search.
 */
public class PoiInfo {
    public String name;
    public String address;
}
