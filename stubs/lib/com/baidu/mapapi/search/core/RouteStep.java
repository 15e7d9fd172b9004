/*
 * Stand-in for the Baidu route-search service: one leg of a route, from its entrance to its exit.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

public class RouteStep {

	private final RouteNode entrance;
	private final RouteNode exit;
	private final int distance;
	private final String instructions;

	protected RouteStep(RouteNode entrance, RouteNode exit, int distance, String instructions) {
		this.entrance = entrance;
		this.exit = exit;
		this.distance = distance;
		this.instructions = instructions;
	}

	public RouteNode getEntrance() {
		return entrance;
	}

	public RouteNode getExit() {
		return exit;
	}

	public int getDistance() {
		return distance;
	}

	public String getInstructions() {
		return instructions;
	}

	public List<LatLng> getWayPoints() {
		return Arrays.asList(entrance.getLocation(), exit.getLocation());
	}
}
