/*
 * Stand-in for the Baidu location SDK (a device service that can't be had here): a position fix
 * as the app reads it. Only the members the app calls.
 */
package com.baidu.location;

public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkException = 63;
	public static final int TypeCriteriaException = 62;
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String addrStr;
	private final float radius;
	private final String city;

	public BDLocation(int locType, double latitude, double longitude, String addrStr) {
		this(locType, latitude, longitude, addrStr, 0f, null);
	}

	public BDLocation(int locType, double latitude, double longitude, String addrStr, float radius, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
		this.radius = radius;
		this.city = city;
	}

	/** The fix's accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** The city of the address, when the address was asked for and found. */
	public String getCity() {
		return city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
