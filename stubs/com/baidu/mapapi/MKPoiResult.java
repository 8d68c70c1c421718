package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's MKPoiResult, named by MKSearchListener; the app reads none of it.
 */
public class MKPoiResult {
}
