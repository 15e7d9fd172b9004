/*
 * Stand-in for the Baidu map SDK: a marker image, here an app drawable.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
