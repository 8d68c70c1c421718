package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's MKTransitRouteResult. Baidu's route server sits behind the
 * refused map key, so MKSearch hands its listener none of these.
 */
public class MKTransitRouteResult {
	private MKPlanNode m_start;
	private final List<MKTransitRoutePlan> m_plans = new ArrayList<MKTransitRoutePlan>();

	public MKPlanNode getStart() {
		return m_start;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return index < m_plans.size() ? m_plans.get(index) : null;
	}
}
