/*
 * Stand-in for the Baidu map SDK: the map's on-screen controls.
 */
package com.baidu.mapapi.map;

public final class UiSettings {

	boolean compassEnabled;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
