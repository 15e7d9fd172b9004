/*
 * Stand-in for the Baidu route-search service (a cloud service that can't be had here): it
 * answers a walking or driving search with one route, the straight line from the start to the
 * end node, its length the great-circle distance between them. The answer comes later on the
 * main thread, as the service's does. Without both positions nothing is found.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

public class RoutePlanSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;
	private boolean destroyed;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		RouteNode[] ends = ends(option.from, option.to, result);
		if (ends != null) {
			int d = length(ends);
			result.lines.add(new WalkingRouteLine(ends[0], ends[1], Collections.singletonList(
					new WalkingRouteLine.WalkingStep(ends[0], ends[1], d, "步行" + d + "米到达终点"))));
		}
		return answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetWalkingRouteResult(result);
			}
		});
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		RouteNode[] ends = ends(option.from, option.to, result);
		if (ends != null) {
			int d = length(ends);
			result.lines.add(new DrivingRouteLine(ends[0], ends[1], Collections.singletonList(
					new DrivingRouteLine.DrivingStep(ends[0], ends[1], d, "行驶" + d + "米到达终点"))));
		}
		return answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result);
			}
		});
	}

	/** The start and end of the route; null (nothing found) without both positions. */
	private static RouteNode[] ends(PlanNode from, PlanNode to, SearchResult result) {
		if (from == null || from.location == null || to == null || to.location == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
			return null;
		}
		return new RouteNode[] {new RouteNode(from.location), new RouteNode(to.location)};
	}

	private static int length(RouteNode[] ends) {
		return (int) Math.round(DistanceUtil.getDistance(ends[0].getLocation(), ends[1].getLocation()));
	}

	private boolean answer(final Runnable deliver) {
		if (destroyed || listener == null) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					deliver.run();
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
