package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's MKPlanNode: one end of a route search.
 */
public class MKPlanNode {
	public GeoPoint pt;
}
