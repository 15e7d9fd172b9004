/*
 * Three distinct int codes, 0 to 2, naming the states a point can be in.
 */
package com.welvitor.app.common;

public class Constants {
	/** 点的状态正常 */
	public static final int POINT_STATE_NORMAL = 0;
	/** 点被选中 */
	public static final int POINT_STATE_SELECTED = 1;
	/** 点画错了 */
	public static final int POINT_STATE_WRONG = 2;
}
