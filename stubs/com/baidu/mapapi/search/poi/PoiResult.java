package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiResult: the places found, here always none.
 */
public class PoiResult {
    /**
     * Has no error field, unlike Baidu's.
     */
    private final List<PoiInfo> pois = new ArrayList<PoiInfo>();

    PoiResult() {
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
