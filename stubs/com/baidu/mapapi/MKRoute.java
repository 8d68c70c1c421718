package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's MKRoute: one route of a plan, with its length in metres.
 */
public class MKRoute {
	private int m_distance;

	public int getDistance() {
		return m_distance;
	}
}
