package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's MKDrivingRouteResult. Baidu's route server sits behind the
 * refused map key, so MKSearch hands its listener none of these.
 */
public class MKDrivingRouteResult {
	private MKPlanNode m_start;
	private final List<MKRoutePlan> m_plans = new ArrayList<MKRoutePlan>();

	public MKPlanNode getStart() {
		return m_start;
	}

	public MKRoutePlan getPlan(int index) {
		return index < m_plans.size() ? m_plans.get(index) : null;
	}
}
