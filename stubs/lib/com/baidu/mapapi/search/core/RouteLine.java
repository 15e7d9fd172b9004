/*
 * Stand-in for the Baidu route-search service: a route from a start to a terminal, its steps and
 * its length in metres.
 */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {

	private final RouteNode starting;
	private final RouteNode terminal;
	private final List<T> steps;

	protected RouteLine(RouteNode starting, RouteNode terminal, List<T> steps) {
		this.starting = starting;
		this.terminal = terminal;
		this.steps = steps;
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<T> getAllStep() {
		return new ArrayList<T>(steps);
	}

	public int getDistance() {
		int d = 0;
		for (T step : steps) {
			d += step.getDistance();
		}
		return d;
	}
}
