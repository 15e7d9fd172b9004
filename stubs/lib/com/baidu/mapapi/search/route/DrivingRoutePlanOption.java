/*
 * Stand-in for the Baidu route-search service: a driving route request.
 */
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {

	public enum DrivingPolicy {
		ECAR_AVOID_JAM, ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_FEE_FIRST
	}

	public enum DrivingTrafficPolicy {
		ROUTE_PATH, ROUTE_PATH_AND_TRAFFIC
	}

	PlanNode from;
	PlanNode to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	public DrivingRoutePlanOption policy(DrivingPolicy policy) {
		return this;
	}

	public DrivingRoutePlanOption trafficPolicy(DrivingTrafficPolicy policy) {
		return this;
	}
}
