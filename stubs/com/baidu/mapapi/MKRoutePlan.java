package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's MKRoutePlan: the routes of one driving or walking plan.
 */
public class MKRoutePlan {
	private final List<MKRoute> m_routes = new ArrayList<MKRoute>();

	public MKRoute getRoute(int index) {
		return index < m_routes.size() ? m_routes.get(index) : null;
	}
}
