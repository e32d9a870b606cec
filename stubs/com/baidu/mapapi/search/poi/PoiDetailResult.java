package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu search SDK's POI detail result; the app never asks for one.
 */
public class PoiDetailResult {
}
