package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu search SDK's address-to-point result; the app never asks for one.
 */
public class GeoCodeResult {
}
