package com.welvitor.app.util;

import android.content.Context;
import android.net.TrafficStats;

import com.welvitor.app.common.AppHelper;

/**
 * 本应用产生的网络流量（字节，收发合计）
 */
public final class FlowMonitorUtils {

	private FlowMonitorUtils() {
	}

	public static Long getFlowCount(Context context) {
		int uid = AppHelper.getUid(context);
		long rx = Math.max(0, TrafficStats.getUidRxBytes(uid));
		long tx = Math.max(0, TrafficStats.getUidTxBytes(uid));
		return Long.valueOf(rx + tx);
	}
}
