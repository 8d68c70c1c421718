package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's MKTransitRoutePlan: the walking routes of one transit plan.
 */
public class MKTransitRoutePlan extends MKRoutePlan {
}
