/*
 * Stand-in for the Baidu map SDK: describes a line through positions.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}

	public PolylineOptions width(int width) {
		return this;
	}

	@Override
	Overlay create() {
		if (points == null || points.size() < 2) {
			throw new IllegalArgumentException("a polyline needs two points or more");
		}
		return new Polyline(points);
	}
}
