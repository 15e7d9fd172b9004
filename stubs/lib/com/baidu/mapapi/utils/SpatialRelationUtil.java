/*
 * Stand-in for the Baidu map SDK: whether a point lies in a circle (radius in metres).
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class SpatialRelationUtil {

	public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
		return center != null && point != null && DistanceUtil.getDistance(center, point) <= radius;
	}
}
