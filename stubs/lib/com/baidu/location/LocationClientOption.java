/*
 * Stand-in for the Baidu location SDK: how often to locate and whether to look up an address.
 */
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;
	boolean needAddress;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
