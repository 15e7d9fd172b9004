package com.welvitor.app.util.bdoverlayutil;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.welvitor.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线覆盖物：各节点标记（附带节点序号 index，点击时交给 onRouteNodeClick）、起终点标记和路线折线
 */
abstract class RouteOverlay extends OverlayManager {

	private RouteLine<?> mRouteLine;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	void setRoute(RouteLine<?> line) {
		mRouteLine = line;
	}

	/** 点击路线节点：i 为节点序号 */
	public boolean onRouteNodeClick(int i) {
		return false;
	}

	@Override
	public final boolean onMarkerClick(Marker marker) {
		Bundle info = marker.getExtraInfo();
		if (mOverlayList.contains(marker) && info != null && info.containsKey("index")) {
			return onRouteNodeClick(info.getInt("index"));
		}
		return false;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (mRouteLine == null) {
			return options;
		}
		List<? extends RouteStep> steps = mRouteLine.getAllStep();
		for (int i = 0; i < steps.size(); i++) {
			Bundle b = new Bundle();
			b.putInt("index", i);
			options.add(new MarkerOptions().position(steps.get(i).getEntrance().getLocation())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.route_node_icon)).extraInfo(b));
		}
		options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_place)));
		options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_order_icon)));
		List<LatLng> points = getPoints();
		if (points.size() >= 2) {
			options.add(new PolylineOptions().points(points).width(10).color(Color.argb(178, 0, 78, 255)));
		}
		return options;
	}

	@Override
	protected List<LatLng> getPoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		if (mRouteLine == null) {
			return points;
		}
		for (RouteStep step : mRouteLine.getAllStep()) {
			for (LatLng p : step.getWayPoints()) {
				LatLng last = points.isEmpty() ? null : points.get(points.size() - 1);
				if (last == null || last.latitude != p.latitude || last.longitude != p.longitude) {
					points.add(p);
				}
			}
		}
		return points;
	}
}
