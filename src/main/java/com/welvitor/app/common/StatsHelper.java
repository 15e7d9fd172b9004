/*
 * Logs the number of bytes sent by this app's uid, which it gets from AppHelper, using the
 * platform TrafficStats counter. That counter returns UNSUPPORTED when the device does not track
 * per-uid traffic.
 */
package com.welvitor.app.common;

import android.content.Context;
import android.net.TrafficStats;
import android.util.Log;

/**
 * 系统资源统计
 */
public class StatsHelper {
	private static final String TAG = StatsHelper.class.getSimpleName();
	
	public static void stat(Context context) {
		int uid = AppHelper.getUid(context);
		
		//网络流量 
		long sendBytes = TrafficStats.getUidTxBytes(uid);
		Log.d(TAG, "Sent data(bytes): " + sendBytes);
		}

}
