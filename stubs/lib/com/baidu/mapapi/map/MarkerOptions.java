/*
 * Stand-in for the Baidu map SDK: describes a marker.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	public enum MarkerAnimateType {
		none, drop, grow, jump
	}

	private LatLng position;
	private BitmapDescriptor icon;
	private android.os.Bundle extraInfo;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions extraInfo(android.os.Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType type) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	@Override
	Overlay create() {
		if (position == null) {
			throw new IllegalArgumentException("marker position not set");
		}
		Marker marker = new Marker(position, icon);
		marker.setExtraInfo(extraInfo);
		return marker;
	}
}
